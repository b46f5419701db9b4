/*
 * A TextView that turns one touch gesture into a recording for the OnRecordListener: ACTION_DOWN
 * makes a fresh uuid and starts it, and each move across the view's top edge switches between the
 * two cancel hints. ACTION_UP or ACTION_CANCEL then finishes or cancels it. recordUuid is non-null
 * only while a gesture is recording, and cancelArmed tracks whether the finger was last above the
 * top.
 */
package com.calvivik.m.customer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.UUID;

/**
 * The hold-to-record button. Pressing starts a recording (named by a new uuid); sliding up past
 * the button's top arms cancel; releasing finishes or cancels it.
 */
public class RecorderView extends TextView {

    public interface OnRecordListener {
        boolean onRecordStart(String recordUuid);

        boolean onRecordCancel(String recordUuid, int reason);

        void onReleaseToCancelHint(String recordUuid);

        void onSwipeUpCancelHint(String recordUuid);

        boolean onRecordFinish(String recordUuid);
    }

    private OnRecordListener listener;
    private String recordUuid;
    private boolean cancelArmed;

    public RecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("按住 说话");
    }

    public void setOnRecoderClickListener(OnRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the view declines the touch, so no later events of that gesture reach
        // it.
        if (listener == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordUuid = UUID.randomUUID().toString();
                cancelArmed = false;
                setText("松开 结束");
                // The listener's boolean answers are not consulted; the view treats the recording
                // as started either way.
                listener.onRecordStart(recordUuid);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Hints fire only when the finger crosses the top edge: moving y from 10 to -5
                // calls onReleaseToCancelHint once, and moving back to 3 calls onSwipeUpCancelHint
                // once.
                if (recordUuid != null && (event.getY() < 0) != cancelArmed) {
                    cancelArmed = event.getY() < 0;
                    if (cancelArmed) {
                        listener.onReleaseToCancelHint(recordUuid);
                    } else {
                        listener.onSwipeUpCancelHint(recordUuid);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (recordUuid != null) {
                    String uuid = recordUuid;
                    // Cleared before calling out, so a second UP or CANCEL in the same gesture
                    // does nothing.
                    recordUuid = null;
                    setText("按住 说话");
                    // A system cancel counts as a cancel even when the finger is below the top;
                    // the reason passed is always 0.
                    if (cancelArmed || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        listener.onRecordCancel(uuid, 0);
                    } else {
                        listener.onRecordFinish(uuid);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
