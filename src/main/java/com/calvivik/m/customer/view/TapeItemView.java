/*
 * Shows one tape of a CustomerTapeJsonWrapper with a play/pause toggle and a delete button, and
 * leaves the actual playing to the TapeOperateListener. The view keeps only a local playing flag:
 * each tap flips it and reports play or pause, and showStopped resets it when playback ends.
 * bindTape and setTapeOperate must both run before the buttons are tapped, because the click
 * handlers use tape and listener without checks.
 */
package com.calvivik.m.customer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.customer.model.CustomerTapeJsonWrapper;

/**
 * A voice tape of a note: play/pause, its length, and delete, each told to the operate listener.
 */
public class TapeItemView extends LinearLayout {

    public interface TapeOperateListener {
        void onTapeDelete(TapeItemView v, CustomerTapeJsonWrapper entity);

        void onTapePlay(TapeItemView v, CustomerTapeJsonWrapper entity, float seekbarProgress);

        void onTapePause(TapeItemView v, CustomerTapeJsonWrapper entity, float seekbarProgress);
    }

    private final TextView playView;
    private final TextView durationView;
    private TapeOperateListener listener;
    private CustomerTapeJsonWrapper tape;
    private boolean playing;

    public TapeItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_tape_item, this, true);
        playView = findViewById(R.id.tape_play);
        durationView = findViewById(R.id.tape_duration);
        playView.setOnClickListener(v -> {
            // The progress passed is always 0; the view keeps no seek position of its own.
            playing = !playing;
            playView.setText(playing ? "暂停" : "播放");
            if (playing) {
                listener.onTapePlay(this, tape, 0);
            } else {
                listener.onTapePause(this, tape, 0);
            }
        });
        findViewById(R.id.tape_delete).setOnClickListener(v -> listener.onTapeDelete(this, tape));
    }

    public void setTapeOperate(TapeOperateListener listener) {
        this.listener = listener;
    }

    /** Shows the tape, the row width px wide. */
    public void bindTape(CustomerTapeJsonWrapper tape, int width) {
        this.tape = tape;
        // The length shown is tapeDuration divided by 1000, followed by a double quote.
        durationView.setText(tape.getTape().tapeDuration / 1000 + "\"");
        ViewGroup.LayoutParams params = durationView.getLayoutParams();
        // The width goes to the duration view, which lets the caller size each tape's bar.
        params.width = width;
        durationView.setLayoutParams(params);
    }

    /** Playback ended. */
    public void showStopped() {
        // Resets the toggle so that the next tap reports play again.
        playing = false;
        playView.setText("播放");
    }
}
