/*
 * Toast helpers, short by default, on the application context or a given one. The error helpers
 * show a BaseDataResult's server message, with fixed fallback text for each case.
 */
package com.calvivik.m.customer.util;

import android.content.Context;
import android.widget.Toast;

import com.calvivik.m.AppContext;
import com.calvivik.m.commons.model.data.BaseDataResult;

public class ToastUtils {

    public static void showToast(String message) {
        Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The resource id is resolved through the given context before showing.
     */
    public static void show(Context context, int messageId) {
        show(context, context.getString(messageId));
    }

    /**
     * Shows nothing when show is false, so callers can pass their own condition inline.
     */
    public static void showToastIf(boolean show, String message) {
        if (show) {
            showToast(message);
        }
    }

    /** As showToastIf: the text that something came back empty. */
    public static void showEmptyToastIf(boolean show, String message) {
        showToastIf(show, message);
    }

    public static void showTip(String message) {
        showToast(message);
    }

    public static void showMessage(String message) {
        // The only helper that uses LENGTH_LONG.
        Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_LONG).show();
    }

    public static void showAccountError(BaseDataResult result) {
        showError(result, "账户验证失败，请稍后重试");
    }

    public static void showSendCodeError(BaseDataResult result) {
        showError(result, "验证码发送失败，请稍后重试");
    }

    public static void showCheckCodeError(BaseDataResult result) {
        showError(result, "验证码错误");
    }

    /**
     * The server's error message, else the fallback.
     */
    private static void showError(BaseDataResult result, String fallback) {
        // Each link of result.getError().message is checked, so a null result, no error or no
        // message gives the fallback text.
        if (result != null && result.getError() != null && result.getError().message != null) {
            showToast(result.getError().message);
        } else {
            showToast(fallback);
        }
    }
}
