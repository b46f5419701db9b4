package com.calvivik.m.customer.view;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.CountDownTimer;

import com.calvivik.m.customer.config.CustomerConfig;

import java.io.File;
import java.io.IOException;

/**
 * Records and plays a customer's voice tapes, one at a time. A recording lasts at most 60 s;
 * the tick listener hears the time left each second and when it runs out.
 */
public class AudioPlayer {
    private static final long MAX_RECORD_MILLIS = 60000;
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    public interface RecordTickListener {
        /** Milliseconds of recording left. */
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private MediaPlayer player;
    private MediaRecorder recorder;
    private CountDownTimer recordTimer;
    private RecordTickListener recordTickListener;
    private String recordFilePath;
    private TapeItemView tapeItemView;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Plays the file from its start, or where it was paused. */
    public void startPlay(String path) {
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setDataSource(path);
                player.setOnCompletionListener(mp -> stopPlay());
                player.prepare();
            }
            player.start();
        } catch (IOException e) {
            stopPlay();
        }
    }

    public void pausePlay() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (tapeItemView != null) {
            tapeItemView.showStopped();
            tapeItemView = null;
        }
    }

    /** The tape row whose tape is playing; it is shown stopped when playback ends. */
    public void setTapeItemView(TapeItemView view) {
        tapeItemView = view;
    }

    public void setRecordTickListener(RecordTickListener listener) {
        recordTickListener = listener;
    }

    /** Records into <tape folder>/<name>.amr. */
    public void startRecord(String name) throws IOException {
        File dir = new File(CustomerConfig.TapeConfig.TAPE_DIR);
        dir.mkdirs();
        recordFilePath = new File(dir, name + ".amr").getPath();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(recordFilePath);
        recorder.prepare();
        recorder.start();
        recordTimer = new CountDownTimer(MAX_RECORD_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (recordTickListener != null) {
                    recordTickListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (recordTickListener != null) {
                    recordTickListener.onFinish();
                }
            }
        }.start();
    }

    public void stopRecord() {
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Stopped before any audio was taken: the file is empty.
            }
            recorder.release();
            recorder = null;
        }
    }

    public String getRecordFilePath() {
        return recordFilePath;
    }

    public void deleteRecord(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /** Ends playback and recording. */
    public void release() {
        stopRecord();
        stopPlay();
    }
}
