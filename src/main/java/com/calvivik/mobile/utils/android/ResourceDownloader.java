/*
 * Runs one HTTP download of a FileTypeBean's URL to a target path chosen in the constructor,
 * streaming the body in 8 KB chunks. It exposes running, completed, failed and progress through
 * volatile fields that other threads poll. cancel only raises a flag that the copy loop checks
 * between chunks; after the loop stops, the partial file is deleted.
 */
package com.calvivik.mobile.utils.android;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.data.entity.FileTypeBean;
import com.calvivik.m.utils.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one product file. Files ProductDownloader2 post-processes land in "<path>.temp" (an
 * interpretation with index n other than "0" in "<path>.temp<n>"); the others land at the path.
 */
public class ResourceDownloader extends DownloadTask {
    /** Types kept as downloaded. */
    private static final List<String> KEPT_TYPES = Arrays.asList("other", "catloguePictureURL", "thumbnail",
            "AreaBenefit", "companyPic", "companyVid", "logo", "card_thumbnail");
    /**
     * One client shared by every download, so they reuse its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final FileTypeBean bean;
    private final String target;
    /**
     * True from construction until run returns, so a task that has not started yet already reports
     * running.
     */
    private volatile boolean running = true;
    private volatile boolean completed;
    private volatile boolean failed;
    private volatile boolean cancelled;
    private volatile double progress;

    public ResourceDownloader(FileTypeBean bean, String localPath, String companyId, String productId) {
        this.bean = bean;
        String type = bean.getFileType();
        // The type match ignores case, so Logo and LOGO are also kept at the path itself.
        boolean kept = false;
        for (String keptType : KEPT_TYPES) {
            kept |= keptType.equalsIgnoreCase(type);
        }
        if (kept) {
            target = localPath;
        } else if ("interpretation".equalsIgnoreCase(type) && !"0".equals(bean.getIndex())) {
            target = localPath + ".temp" + bean.getIndex();
        } else {
            target = localPath + ".temp";
        }
    }

    @Override
    public void run() {
        try {
            // Creates the parent directories first so that FileOutputStream can open the target.
            FileUtils.createDirs(FileUtils.getParentDir(target));
            Request request = new Request.Builder().url(ApiProvider.toServer(HttpUrl.get(bean.getStrUrl()))).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body becomes an exception, so the catch below
                // marks the task failed.
                if (!response.isSuccessful() || body == null) {
                    throw new IllegalStateException("HTTP " + response.code() + " for " + bean.getStrUrl());
                }
                // This is -1 when the server sends no length; progress then stays 0 until the
                // download finishes and sets it to 1.
                long length = body.contentLength();
                long read = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                    int size;
                    // cancelled is checked before each read, so a cancel takes effect at the next
                    // chunk boundary, not during a blocked read.
                    while (!cancelled && (size = in.read(buffer)) != -1) {
                        out.write(buffer, 0, size);
                        read += size;
                        progress = length > 0 ? (double) read / length : 0;
                    }
                }
            }
            // The streams are closed by now, so the partial file can be deleted; a cancelled task
            // ends neither completed nor failed.
            if (cancelled) {
                new File(target).delete();
            } else {
                progress = 1;
                completed = true;
            }
        } catch (Exception e) {
            // Any exception, whether from HTTP, I/O or URL parsing, marks the task failed; the
            // cause is not kept.
            failed = true;
        } finally {
            // Cleared in finally so that pollers see the task end on every path.
            running = false;
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public boolean isFailed() {
        return failed;
    }

    /** The part downloaded, 0 to 1. */
    @Override
    public double getProgress() {
        return progress;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
