package com.calvivik.m.data.bean;

/**
 * What a brand filter row reads beside its brand: whether it shows a divider, and the brand now
 * selected.
 */
public class TempDividerBrand {
    private boolean showDivider;
    private Brand selectedBrand;

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public Brand getSelectedBrand() {
        return selectedBrand;
    }

    public void setSelectedBrand(Brand selectedBrand) {
        this.selectedBrand = selectedBrand;
    }
}
