/*
 * A compound view that shows one share target as an icon and a label. It inflates share_unit into
 * itself and reads the icon and text from XML attributes. It keeps both values in fields that the
 * setters update together with the views.
 */
package com.calvivik.m.share;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.cibaobao.R;

public class ShareUnit extends LinearLayout {

    Context mContext;
    private TextView textView;
    private ImageView imageView;

    private int imageResId;
    private String text;

    public ShareUnit(Context context) {
        // The constructors chain to the three-argument one, so every creation path inflates the
        // layout and reads attributes. Null attrs yield no indices, so neither field is set.
        this(context, null);
    }

    public ShareUnit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareUnit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        View v = this.inflate(context, R.layout.share_unit, this);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.shareUnit);
        // Iterating only the indices present in XML leaves absent attributes at their defaults:
        // imageResId 0 and text null.
        int n = ta.getIndexCount();

        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case R.styleable.shareUnit_shareUnitIcon:
                    imageResId = ta.getResourceId(attr, 0);
                    break;
                case R.styleable.shareUnit_shareUnitText:
                    text = ta.getString(attr);
                    break;
            }
        }
        ta.recycle();
        textView = (TextView) v.findViewById(R.id.share_unit_text);
        imageView = (ImageView) v.findViewById(R.id.share_unit_image);
        // The text is always set to black, whatever the theme or layout says.
        textView.setTextColor(Color.BLACK);
        // An empty or missing text keeps the layout's own label, and an icon id of 0 keeps the
        // layout's own image.
        if ((text != null) && (text.length() > 0))
            textView.setText(text);
        if (imageResId > 0)
            imageView.setImageResource(imageResId);
    }

    public void setShareUnitText(String text) {
        this.text = text;
        if (textView != null)
            textView.setText(this.text);
    }

    public void setShareUnitImage(int imageResId) {
        this.imageResId = imageResId;
        if (imageView != null)
            imageView.setImageResource(this.imageResId);
    }

    /**
     * Returns the stored value, which is null when no text came from XML or the setter, even if
     * the layout shows a label.
     */
    public String getShareUnitText() {
        return this.text;
    }

    public int getShareUnitImage() {
        return this.imageResId;
    }

    public TextView getShareUnitTextView() {
        return textView;
    }

    public ImageView getShareUnitImageButton() {
        return imageView;
    }

}
