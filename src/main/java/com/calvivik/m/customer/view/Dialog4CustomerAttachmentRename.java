/*
 * A DialogFragment whose name field starts with the file name given to newInstance, cut at its
 * last dot, and whose two buttons show the texts and call the listeners set on it. The file name
 * travels in the arguments, but onCreateView reads the button texts and listeners from plain
 * fields once. So setNegativeButton and setPositiveButton must be called before the dialog's view
 * is created. Callers read the typed values through getContentView.
 */
package com.calvivik.m.customer.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvivik.cibaobao.R;

/**
 * Names an attachment before it is uploaded: the file's name (without its suffix) and a remark.
 * The buttons only call their listeners; the caller dismisses.
 */
public class Dialog4CustomerAttachmentRename extends DialogFragment {
    private View mContentView;
    private String negativeText;
    private String positiveText;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    /**
     * The file name goes through the arguments Bundle so onCreateView can read it back.
     */
    public static Dialog4CustomerAttachmentRename newInstance(String fileName) {
        Bundle args = new Bundle();
        args.putString("fileName", fileName);
        Dialog4CustomerAttachmentRename dialog = new Dialog4CustomerAttachmentRename();
        dialog.setArguments(args);
        return dialog;
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.dialog_customer_attachment_rename, container, false);
        String fileName = getArguments().getString("fileName");
        // Only the last dot ends the kept part: "report.v2.pdf" becomes "report.v2", a name with
        // no dot stays whole, and ".hidden" becomes empty.
        int dot = fileName.lastIndexOf('.');
        ((EditText) mContentView.findViewById(R.id.customer_add_attachment_dialog_file_name_et))
                .setText(dot < 0 ? fileName : fileName.substring(0, dot));
        TextView negative = mContentView.findViewById(R.id.btn_rename_negative);
        TextView positive = mContentView.findViewById(R.id.btn_rename_positive);
        negative.setText(negativeText);
        negative.setOnClickListener(negativeListener);
        positive.setText(positiveText);
        positive.setOnClickListener(positiveListener);
        return mContentView;
    }

    /**
     * Null until onCreateView has run; callers find the edit fields in it.
     */
    public View getContentView() {
        return mContentView;
    }
}
