package com.calvivik.m.cloud.downloader.callback;

import android.content.Context;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.cloud.db.DBController;
import com.calvivik.m.cloud.downloader.domain.DownloadInfo;
import com.calvivik.m.cloud.event.DownloadStatusChanged;
import com.calvivik.m.commons.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads course files over HTTP into their paths, two at a time. Each download's state is kept
 * in DBController's store, and every change of state posts a {@link DownloadStatusChanged}.
 */
public class DownloadManager {
    private final Context context;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(ApiProvider.toServer(chain.request().url())).build()))
            .build();
    private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "course-download");
        thread.setDaemon(true);
        return thread;
    });
    /** Downloads queued or running, by id; a removed one is taken out and stops. */
    private final Map<Integer, DownloadInfo> active = new ConcurrentHashMap<>();

    public DownloadManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Queues a download; one already on its way under the same id is left to finish. */
    public void download(DownloadInfo info) {
        if (active.putIfAbsent(info.getId(), info) != null) {
            return;
        }
        info.setStatus(DownloadInfo.STATUS_WAIT);
        info.setProgress(0);
        info.setCreateAt(System.currentTimeMillis());
        save(info);
        executor.execute(() -> fetch(info));
    }

    private void fetch(DownloadInfo info) {
        info.setStatus(DownloadInfo.STATUS_DOWNLOADING);
        save(info);
        try (Response response = client.newCall(new Request.Builder().url(info.getUrl()).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + info.getUrl());
            }
            info.setSize(response.body().contentLength());
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(new File(info.getPath()))) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1 && active.get(info.getId()) == info; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    info.setProgress(done);
                }
            }
            info.setStatus(DownloadInfo.STATUS_COMPLETED);
        } catch (IOException e) {
            Logger.error(e);
            info.setStatus(DownloadInfo.STATUS_ERROR);
        }
        save(info);
        active.remove(info.getId(), info);
    }

    /** Stores the state unless the download was removed meanwhile, and tells the screens. */
    private void save(DownloadInfo info) {
        DBController db = DBController.getInstance();
        synchronized (db) {
            if (active.get(info.getId()) != info) {
                return;
            }
            db.createOrUpdateDownloadInfo(info);
        }
        EventBus.getDefault().post(new DownloadStatusChanged());
    }

    /** Stops the download if it runs and drops its record; the caller deletes the file. */
    public void remove(DownloadInfo info) {
        DBController db = DBController.getInstance();
        synchronized (db) {
            active.remove(info.getId());
            db.delete(info);
        }
        EventBus.getDefault().post(new DownloadStatusChanged());
    }

    public List<DownloadInfo> findAllDownloaded() {
        return DBController.getInstance().findAllDownloaded();
    }

    public List<DownloadInfo> findAllDownloading() {
        return DBController.getInstance().findAllDownloading();
    }

    public DownloadInfo getDownloadById(int id) {
        return DBController.getInstance().findDownloadedInfoById(id);
    }

    public DownloadInfo getDownloadBySourceId(int sourceId) {
        return DBController.getInstance().findDownloadedInfoBySourceId(sourceId);
    }
}
