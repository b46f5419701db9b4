/*
 * Abstract Thread base for downloads that report running, completed and failed state and a
 * progress value, and that can be cancelled.
 */
package com.calvivik.mobile.utils.android;

public abstract  class  DownloadTask extends Thread{
    public abstract boolean isRunning() ;

    public abstract boolean isCompleted() ;

    public abstract boolean isFailed() ;

    public abstract double getProgress();

    public abstract void cancel();
}
