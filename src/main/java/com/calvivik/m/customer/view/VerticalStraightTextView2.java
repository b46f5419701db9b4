/*
 * Draws each letter of ConstantConfig.AlphabetSections.LETTERS in an equal slice of the view's
 * height and maps a touch's y to the slice under it. touchedIndex remembers the slice last
 * reported in the current gesture, so moving inside one slice raises no new char events. Lifting
 * the finger reports onCharSelected and onTouchReleased and resets touchedIndex to -1.
 */
package com.calvivik.m.customer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calvivik.m.customer.config.ConstantConfig;

/**
 * The A–Z bar: the letters of ConstantConfig.AlphabetSections top to bottom; touching it reports
 * the letter under the finger.
 */
public class VerticalStraightTextView2 extends View {

    public interface OnTouchedCharListener {
        void onCharTouched(String touchedChar, int touchedIndex);

        void onTouchReleased(String touchedChar, int touchedIndex);

        void onTouchMoved(float movePosition);

        void onCharChanged(String previousChar, int previousIndex, String touchedChar, int touchedIndex);

        void onCharSelected(String touchedChar, int touchedIndex);
    }

    private static final char[] LETTERS = ConstantConfig.AlphabetSections.LETTERS;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchedCharListener listener;
    private int touchedIndex = -1;

    public VerticalStraightTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchedCharListener(OnTouchedCharListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal cell; the text is 80 % of the cell tall and its baseline sits
        // 0.8 of the way down the cell.
        float cell = getHeight() / (float) LETTERS.length;
        paint.setTextSize(cell * 0.8f);
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A height of 0 would divide by zero below; without a listener the touch is declined.
        if (listener == null || getHeight() == 0) {
            return false;
        }
        // y is scaled to a slot and clamped, so dragging above or below the bar gives the first or
        // last letter. Example: with 26 letters on a 520 px bar, y = 130 gives (int)(130 / 520 *
        // 26) = 6, and y = -20 gives 0.
        int index = Math.max(0, Math.min(LETTERS.length - 1, (int) (event.getY() / getHeight() * LETTERS.length)));
        String letter = String.valueOf(LETTERS[index]);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                listener.onTouchMoved(event.getY());
                // onCharChanged is skipped for the first letter of a gesture, since touchedIndex
                // is -1 after a release.
                if (index != touchedIndex) {
                    if (touchedIndex >= 0) {
                        listener.onCharChanged(String.valueOf(LETTERS[touchedIndex]), touchedIndex, letter, index);
                    }
                    touchedIndex = index;
                    listener.onCharTouched(letter, index);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // UP reports the letter under the finger as it lifts, then shares the release
                // steps with CANCEL.
                listener.onCharSelected(letter, index);
                // fall through: the finger is lifted
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                listener.onTouchReleased(letter, index);
                return true;
            default:
                return true;
        }
    }
}
