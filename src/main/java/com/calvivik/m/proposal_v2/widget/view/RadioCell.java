/*
 * A selectable cell that shows a label and reflects its checked state through its background, its
 * text colour and the visibility of an image. Its views come from the radio_cell layout through
 * the field bindings. The attribute constructor seeds the label and checked state from XML, and
 * getTag exposes the label as the cell's value.
 */
package com.calvivik.m.proposal_v2.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.AppResources;
import com.calvivik.m.proposal_v2.helper.ThemeHelper;
import com.calvivik.m.proposal_v2.utils.ViewUtils;
import com.calvivik.m.proposal_v2.widget.base.RadioView;

public class RadioCell extends RadioView {

    @BindView(R.id.radioText)
    TextView radioText;
    @BindView(R.id.radioCell)
    RelativeLayout radio;
    @BindView(R.id.radioSub)
    ImageView radioSub;

    public RadioCell(Context context) {
        super(context);
    }

    public RadioCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 1 of this array is read as the label and index 0 as the initial checked flag,
        // which defaults to false. radioText must already be bound when the super constructor
        // returns.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.RadioCell);

        String text = a.getString(1);
        radioText.setText(text);

        boolean check = a.getBoolean(0, false);
        setCheck(check);
        a.recycle();
    }

    @Override
    protected int setContentView() {
        return R.layout.radio_cell;
    }

    @Override
    protected void onBindView() {

    }

    @Override
    public void updateCheck(boolean check) {

        // Checked uses the check background, shows radioSub and the theme colour. Unchecked uses
        // the normal background and the content colour, and hides radioSub with GONE so it takes
        // no space.
        Drawable radioBg = check ? ThemeHelper.getDrawable(getViewContext(), R.drawable.bg_radio_check) : ThemeHelper.getDrawable(getViewContext(), R.drawable.bg_radio_normal);
        ViewUtils.setBackgroundDrawable(radio, radioBg);
        radioSub.setVisibility(check ? VISIBLE : GONE);

        int themeColor = ThemeHelper.getColor(getContext(), R.color.PrimaryThemeColor);
        int normalColor = ThemeHelper.getColor(getContext(), R.color.PrimaryContentColor);
        radioText.setTextColor(check ? themeColor : normalColor);
    }

    public void setText(String text) {
        // A null text is ignored and the current label stays.
        if(text != null)
        radioText.setText(text);
    }

    @Override
    public Object getTag() {
        // Returns the trimmed label, not any tag set through setTag; a label " Yes " gives "Yes".
        return radioText.getText().toString().trim();
    }
}
