/*
 * Dialog in R.style.dialog whose negative button only dismisses it. The message and the action
 * button are set through setters that return the dialog, so calls chain.
 */
package com.calvivik.m.customer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calvivik.cibaobao.R;

/**
 * A question with 取消 and one action button.
 */
public class ConfirmDialog extends Dialog {
    private final TextView message;
    private final TextView positive;

    public ConfirmDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_confirm);
        message = findViewById(R.id.tv_confirm_message);
        positive = findViewById(R.id.btn_confirm_positive);
        findViewById(R.id.btn_confirm_negative).setOnClickListener(v -> dismiss());
    }

    public ConfirmDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener) {
        positive.setText(text);
        // The dialog does not close on this tap by itself; the listener must call dismiss() if it
        // should.
        positive.setOnClickListener(listener);
        return this;
    }
}
