/*
 * Wraps a ProgressDialog behind a builder. build applies the recorded cancel flags, the optional
 * 提示 title and the message to a new dialog on each call, and the caller then shows it.
 */
package com.calvivik.m.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message over the screen while something runs.
 */
public class MaterialishProgressDialog extends ProgressDialog {

    private MaterialishProgressDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * Both default to true, so a bare Builder yields a dialog that the back key and outside
         * taps can close.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean showTitle;
        private String message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder showTitle(boolean show) {
            showTitle = show;
            return this;
        }

        /** The dialog has no buttons. */
        public Builder showButtons(boolean show) {
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public MaterialishProgressDialog build() {
            MaterialishProgressDialog dialog = new MaterialishProgressDialog(context);
            dialog.setCancelable(cancelable);
            // Applied exactly as given, not combined with cancelable the way ActionSheetDialog
            // combines them.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (showTitle) {
                dialog.setTitle("提示");
            }
            // message stays null unless message(...) was called.
            dialog.setMessage(message);
            return dialog;
        }
    }
}
