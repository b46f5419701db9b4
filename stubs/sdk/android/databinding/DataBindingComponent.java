/*
 * Stand-in for the Android data-binding runtime (not served by any registry): the component that
 * generated bindings take; the app has no binding adapters, so it is empty.
 */
package android.databinding;

public interface DataBindingComponent {
}
