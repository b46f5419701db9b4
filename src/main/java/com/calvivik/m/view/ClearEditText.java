/*
 * Forwards each finished text change of an AppCompatEditText to one settable callback, from a
 * TextWatcher added in the constructor.
 */
package com.calvivik.m.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field that reports each change of its text to one callback.
 */
public class ClearEditText extends AppCompatEditText {

    public interface TextWatcherCallback {
        void onTextChanged(EditText editText, Editable editable);
    }

    /**
     * Only one callback is held; setting another replaces it, and null stops the reports.
     */
    private TextWatcherCallback callback;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Called after the change is applied, also for setText, so the callback sees the new
            // content; the other two watcher methods stay empty.
            @Override
            public void afterTextChanged(Editable s) {
                if (callback != null) {
                    callback.onTextChanged(ClearEditText.this, s);
                }
            }
        });
    }

    public void setTextWatcherCallback(TextWatcherCallback callback) {
        this.callback = callback;
    }
}
