/*
 * Builds a dialog fragment that shows one message with a negative and a positive button. Callers
 * fill it through chained setters before the dialog is shown, because onCreateView reads the
 * fields only once, when it inflates the layout. Both buttons are set up the same way by
 * bindButton: text, click behaviour and visibility.
 */
package com.calvivik.m.commons.widgets.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calvivik.cibaobao.R;

/**
 * A message with up to two buttons. Each button shows once its text and listener are set.
 */
public class EBTDialog extends DialogFragment {
    private String message;
    private String negativeText;
    private String positiveText;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    public EBTDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public EBTDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public EBTDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the dialog fragment adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.dialog_ebt, container, false);
        ((TextView) view.findViewById(R.id.ebt_dialog_message)).setText(message);
        // A button whose text was never set stays hidden, so a dialog built with only
        // setPositiveButton shows a single button.
        bindButton(view.findViewById(R.id.ebt_dialog_negative), negativeText, negativeListener);
        bindButton(view.findViewById(R.id.ebt_dialog_positive), positiveText, positiveListener);
        return view;
    }

    private void bindButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        // A button closes the dialog, then does its job.
        button.setOnClickListener(v -> {
            dismiss();
            listener.onClick(v);
        });
        // GONE rather than INVISIBLE, so a hidden button takes up no space in the layout.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
