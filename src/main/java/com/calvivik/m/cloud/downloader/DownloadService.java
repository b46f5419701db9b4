package com.calvivik.m.cloud.downloader;

import android.content.Context;

import com.calvivik.m.cloud.downloader.callback.DownloadManager;

/**
 * Hands out the application's one download manager.
 */
public class DownloadService {
    private static DownloadManager downloadManager;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        Context app = context.getApplicationContext();
        if (downloadManager == null || downloadManager.getContext() != app) {
            downloadManager = new DownloadManager(app);
        }
        return downloadManager;
    }
}
