/*
 * Starts a download of a business item and records it in the local database. beginDownload makes
 * sure the download folder exists and builds a target path from the source id and the item's file
 * name. It then queues a DownloadInfo on the shared DownloadManager and stores a
 * MyBusinessInfLocal record keyed by the URL's hash code.
 */
package com.calvivik.m.cloud;

import android.content.Context;

import com.calvivik.m.cloud.bean.MyBusinessInfLocal;
import com.calvivik.m.cloud.bean.MyBusinessInfo;
import com.calvivik.m.cloud.db.DBController;
import com.calvivik.m.cloud.downloader.DownloadService;
import com.calvivik.m.cloud.downloader.callback.DownloadManager;
import com.calvivik.m.cloud.downloader.domain.DownloadInfo;
import com.calvivik.m.utils.AppPaths;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.sql.SQLException;

/**
 * 下载器
 */
public class DownLoader {
    private Context context;

    /**
     * Static, so all instances share one manager; each constructor replaces it with the one
     * fetched for the application context.
     */
    private static DownloadManager downloadManager;

    public DownLoader(Context context) {
        this.context = context;
        downloadManager = DownloadService.getDownloadManager(context.getApplicationContext());
    }

    /**
     * 开始下载
     */
    public void beginDownload(int sourceId, MyBusinessInfo bean) {
        downloadManager.getDownloadById(bean.getUrl().hashCode());

        //创建存放下载文件的文件夹
        File downloadDir = new File(AppPaths.DOWNLOAD_DIR);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        //文件路径
        String fileName = new File(bean.getName()).getName();
        String filePath = downloadDir.getAbsolutePath().concat("/").concat(sourceId + "_").concat(fileName);


        DownloadInfo downloadInfo = new DownloadInfo.Builder().setSourceId(sourceId).setUrl(bean.getUrl()).setPath(filePath).build();
        downloadManager.download(downloadInfo);

        // 实体化下载
        MyBusinessInfLocal course = new MyBusinessInfLocal(bean.getUrl().hashCode(), bean.getName(), bean.getIcon(), bean.getUrl());
        // A database failure is only printed; the download has already been queued by then.
        try {
            DBController.getInstance().createOrUpdateMyDownloadInfo(course);
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
