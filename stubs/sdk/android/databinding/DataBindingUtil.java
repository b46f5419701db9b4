/*
 * Stand-in for the Android data-binding runtime (not served by any registry): the default
 * component, which the app never sets.
 */
package android.databinding;

public class DataBindingUtil {
    private static DataBindingComponent defaultComponent;

    public static DataBindingComponent getDefaultComponent() {
        return defaultComponent;
    }
}
