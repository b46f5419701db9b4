package com.calvivik.m.utils;

import android.os.CountDownTimer;

/**
 * The one SMS-code countdown of the app (60 s), shared so that leaving and reopening a screen
 * does not allow another code before it ends.
 */
public class CountDownHelper {
    private static final long COUNT_DOWN_MILLIS = 60_000;
    private static final CountDownHelper INSTANCE = new CountDownHelper();

    public interface CountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private CountDownListener listener;
    private boolean counting;
    private final CountDownTimer timer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (listener != null) {
                listener.onTick(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            counting = false;
            if (listener != null) {
                listener.onFinish();
            }
        }
    };

    public static CountDownHelper getInstance() {
        return INSTANCE;
    }

    public boolean isCounting() {
        return counting;
    }

    public void start() {
        counting = true;
        timer.start();
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /** Drops the listener unless another screen has set its own since. */
    public void removeCountDownListener(CountDownListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }
}
