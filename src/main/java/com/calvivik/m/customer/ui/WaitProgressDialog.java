/*
 * A title-less loading dialog in the loading_dialog style, whose text can be replaced before it is
 * first created.
 */
package com.calvivik.m.customer.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.calvivik.cibaobao.R;

public class WaitProgressDialog extends Dialog {
    private long openTime;
    private String title;

    public WaitProgressDialog(Context context) {
        super(context, R.style.loading_dialog);
        // Android requires the no-title request before content is set, which onCreate does later.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    public void setTitle(String text){
        // The text is only stored here and applied in onCreate, so a call after the dialog was
        // first created has no effect.
        title=text;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_customer_wait_progress);
        if(title!=null){
            TextView textView = (TextView) findViewById(R.id.text);
            textView.setText(title);
        }
        openTime = System.currentTimeMillis();
    }
}
