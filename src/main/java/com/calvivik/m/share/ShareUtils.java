/*
 * Sharing helpers: writing image data to a fresh cache file, and checking whether a package is
 * installed.
 */
package com.calvivik.m.share;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.calvivik.m.utils.ImageFileUtils;
import com.calvivik.m.utils.AppPaths;
import com.calvivik.m.utils.file.DirCleaner;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ShareUtils {

    /**
     * Creates the file first and then saves the data into it. On an IOException the trace is
     * printed and the File is still returned, so a non-null result does not show that the write
     * succeeded.
     */
    public static File saveShareImage(Context context, String data) {

        File output = null;
        try {
            output = createShareImageFile(context);
            ImageFileUtils.save(data, output.getAbsolutePath());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return output;

    }

    public static File createShareImageFile(Context context) {
        File targetDir = new File(AppPaths.ROOT_DIR + File.separator + "shareImgsCache");
        // Clears shareImgsCache under the app root and recreates it. The returned file is instead
        // placed in the external cache directory, named by the current millis plus ".png".
        DirCleaner.clean(targetDir);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }

        String fileName = System.currentTimeMillis() + ".png";
        File externalShareImageDir = context.getExternalCacheDir();
        return new File(externalShareImageDir, fileName);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Scans the installed packages for an exact name match; a null list gives false.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals(packageName))
                    return true;
            }
        }
        return false;
    }
}
