package com.calvivik.m.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.cibaobao.R;

/**
 * Shows an agent's verification status: its name on a text, the avatar greyed until verified.
 */
public class ViewStatusUtils {
    private static final String[] STATUS_NAMES = {"未认证", "认证中", "已认证", "认证失败"};

    public static void setValidateStatus(View view, int status) {
        if (view instanceof TextView) {
            ((TextView) view).setText(status >= 0 && status < STATUS_NAMES.length ? STATUS_NAMES[status] : STATUS_NAMES[0]);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(R.drawable.ic_avatar);
            view.setAlpha(status == 2 ? 1f : 0.5f);
        }
    }
}
