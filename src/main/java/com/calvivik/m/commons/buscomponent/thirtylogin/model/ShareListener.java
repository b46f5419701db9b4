package com.calvivik.m.commons.buscomponent.thirtylogin.model;

import com.calvivik.m.share.ShareDialog;

/**
 * What became of a share. The share helpers report the app's answer through complete, cancel or
 * error: the panel it was shared from (when handed one) closes and the hook runs with the platform.
 */
public abstract class ShareListener {
    private String platform;
    private ShareDialog dialog;

    public abstract void onShareError(String platform, String error);

    public abstract void onShareComplete(String platform);

    public abstract void onShareCancel(String platform);

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDialog(ShareDialog dialog) {
        this.dialog = dialog;
    }

    public void complete() {
        closeDialog();
        onShareComplete(platform);
    }

    public void cancel() {
        closeDialog();
        onShareCancel(platform);
    }

    public void error(String message) {
        closeDialog();
        onShareError(platform, message);
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
