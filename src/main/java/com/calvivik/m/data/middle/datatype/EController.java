package com.calvivik.m.data.middle.datatype;

/**
 * An option field: its item values, the selected one, which items are enabled (1) and how the
 * calculator moves off an item without a rate ("L" towards the first item, else towards the last).
 */
public class EController {
    private double[] items;
    private int selectedIndex;
    private int[] enabled;
    private String autoSelLogic;
    private int displayWeight;

    public double[] getItems() {
        return items;
    }

    /** The items as text, whole numbers without ".0" (as they stand in rate keys). */
    public String[] getItemsStr() {
        String[] texts = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            texts[i] = items[i] == Math.rint(items[i]) ? String.valueOf((long) items[i]) : String.valueOf(items[i]);
        }
        return texts;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public double getSelectedValue() {
        return items[selectedIndex];
    }

    public void setEnabled(int[] enabled) {
        this.enabled = enabled;
    }

    public String getAutoSelLogic() {
        return autoSelLogic;
    }

    public int getDisplayWeight() {
        return displayWeight;
    }

    @Override
    public String toString() {
        return String.valueOf(getSelectedValue());
    }
}
