/*
 * Inflates a composite item with an icon, a text label and an optional count badge, and configures
 * it from custom XML attributes. The three-argument constructor does all the work; the shorter
 * ones pass null attributes and a zero default style. After construction, callers change only the
 * badge, through setNum, which records the badge kind in badgeType and toggles the number and
 * position views.
 */
package com.calvivik.m.homepage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.cibaobao.R;

public class ActionItemView extends RelativeLayout {
    private ImageView iconView;
    private TextView nameView;
    private int backgroundRes = R.drawable.ic_avatar;
    private int layoutMode;
    private int mTextColor;
    private String label;
    private TextView numView;
    private ImageView posView;
    /**
     * Mirrors which badge view setNum last made visible.
     */
    private BadgeType badgeType = BadgeType.NONE;

    private static enum BadgeType {
        NUMBER, POS, NONE
    }

    public ActionItemView(Context context) {
        this(context, null);
    }

    public ActionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_action_item, this);
        iconView = (ImageView) findViewById(R.id.action_image);
        nameView = (TextView) findViewById(R.id.action_name);
        numView = (TextView) findViewById(R.id.circle_num);
        posView = (ImageView) findViewById(R.id.circle_pos);
        // Indexes 0 to 3 follow the attribute order of the ActionItemView styleable, which comes
        // from com.calvivik.m.R while drawables and layouts come from com.calvivik.cibaobao.R;
        // reordering the styleable changes what each getter reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.calvivik.m.R.styleable.ActionItemView, defStyleAttr, 0);
        // Without the attribute the icon falls back to ic_avatar, the same value the field starts
        // with.
        backgroundRes = typedArray.getResourceId(0, R.drawable.ic_avatar);
        label = typedArray.getString(1);
        layoutMode = typedArray.getInteger(2,0);
        mTextColor = typedArray.getColor(3,Color.parseColor("#333333"));
        // recycle hands the array back for reuse, so every read must come before it.
        typedArray.recycle();
        iconView.setBackgroundResource(backgroundRes);
        nameView.setText(label);
        nameView.setTextColor(mTextColor);
        iconView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Zero hides both badges; any other value, negative included, is shown as text, e.g.
     * setNum(12) shows "12" and hides the position image.
     */
    public void setNum(int num) {
        if (num == 0) {
            badgeType = BadgeType.NONE;
            numView.setVisibility(GONE);
            posView.setVisibility(GONE);
        } else {
            badgeType = BadgeType.NUMBER;
            numView.setVisibility(VISIBLE);
            posView.setVisibility(GONE);
            numView.setText(num+"");
        }
    }
}
