/*
 * Builds a bottom-anchored dialog in code through a fluent builder. The setters only record
 * choices; build then assembles the views, wires each click to dismiss the dialog before calling
 * the caller's listener, and applies the cancel flags. The constructor is private, so build is the
 * only way to get an instance, and each call to build makes a fresh dialog from the builder's
 * current state.
 */
package com.calvivik.m.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Choices in a sheet at the bottom of the screen: an optional title, one row per item and a
 * 取消 row (确定 beside it when a confirm listener is set). A tapped item is reported by its index
 * and closes the sheet.
 */
public class ActionSheetDialog extends Dialog {

    /**
     * Receives the tapped item's index in the array given to setItems, counting from 0.
     */
    public interface OnSheetItemClickListener {
        void onItemClick(int which);
    }

    private ActionSheetDialog(Context context) {
        super(context);
    }

    public static class ActionSheetBuilder {
        private final Context context;
        private String title;
        /**
         * Empty by default, so build adds no item rows when setItems is never called; a null array
         * passed to setItems makes build throw on items.length.
         */
        private String[] items = new String[0];
        private View.OnClickListener cancelListener;
        private View.OnClickListener confirmListener;
        private OnSheetItemClickListener itemClickListener;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public ActionSheetBuilder(Context context) {
            this.context = context;
        }

        public ActionSheetBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ActionSheetBuilder setItems(String[] items) {
            this.items = items;
            return this;
        }

        public ActionSheetBuilder setCancelListener(View.OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        public ActionSheetBuilder setConfirmListener(View.OnClickListener listener) {
            confirmListener = listener;
            return this;
        }

        public ActionSheetBuilder setOnItemClickListener(OnSheetItemClickListener listener) {
            itemClickListener = listener;
            return this;
        }

        public ActionSheetBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ActionSheetBuilder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        /** Whether back closes the sheet. */
        public ActionSheetBuilder setBackPressCancelable(boolean cancelable) {
            return setCancelable(cancelable);
        }

        public ActionSheetDialog build() {
            ActionSheetDialog dialog = new ActionSheetDialog(context);
            // Requested before setContentView, since Android requires window features to be set
            // before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout sheet = new LinearLayout(context);
            sheet.setOrientation(LinearLayout.VERTICAL);
            sheet.setBackgroundColor(Color.WHITE);
            // A null title adds no row, while an empty string still adds an empty grey row.
            if (title != null) {
                sheet.addView(row(title, Color.GRAY));
            }
            for (int i = 0; i < items.length; i++) {
                // Copies the loop index into a final local so that each lambda reports its own
                // row.
                final int which = i;
                TextView item = row(items[i], Color.BLACK);
                item.setOnClickListener(v -> {
                    // Dismisses first, so the sheet closes even when no item listener is set.
                    dialog.dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(which);
                    }
                });
                sheet.addView(item);
            }
            LinearLayout buttons = new LinearLayout(context);
            // Width 0 with weight 1 splits the bar evenly: 取消 takes the full width when alone and
            // half of it beside 确定.
            buttons.addView(button(dialog, "取消", cancelListener), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            // 确定 appears only with a confirm listener; 取消 always appears, and without a cancel
            // listener it just dismisses.
            if (confirmListener != null) {
                buttons.addView(button(dialog, "确定", confirmListener), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            sheet.addView(buttons);
            dialog.setContentView(sheet);
            // Anchors the dialog window to the bottom of the screen, after the content has been
            // set.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.setCancelable(cancelable);
            // Outside taps close the sheet only when it is cancelable at all; for example,
            // setCancelable(false) with setCanceledOnTouchOutside(true) yields false here.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            return dialog;
        }

        private TextView button(Dialog dialog, String text, View.OnClickListener listener) {
            TextView button = row(text, Color.rgb(0x15, 0x65, 0xC0));
            button.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            });
            return button;
        }

        private TextView row(String text, int color) {
            TextView row = new TextView(context);
            row.setText(text);
            row.setTextColor(color);
            row.setTextSize(17);
            row.setGravity(Gravity.CENTER);
            // The padding is in pixels rather than dp, so the row height varies with screen
            // density; the text size of 17 is in sp.
            row.setPadding(0, 36, 0, 36);
            return row;
        }
    }
}
