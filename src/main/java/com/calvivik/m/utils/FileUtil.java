package com.calvivik.m.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.calvivik.m.commons.utils.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Photo files, and the camera and gallery asked for a picture.
 */
public class FileUtil {

    /** Where photos are taken to; made when missing. */
    public static String getPhotoDir() {
        File dir = new File(AppPaths.ROOT_DIR, "photo");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A new file name of a kind (0 a photo) with the extension given (".jpg" when null). */
    public static String createFileName(int kind, String extension) {
        return (kind == 0 ? "IMG_" : "FILE_") + System.currentTimeMillis() + (extension == null ? ".jpg" : extension);
    }

    public static File createFile(String dir, String name) {
        File file = new File(dir, name);
        try {
            file.createNewFile();
        } catch (IOException e) {
            Logger.error(e);
        }
        return file;
    }

    /** The camera writes its picture to the file; the result comes to the activity under the code. */
    public static void openCamera(Activity activity, File file, int requestCode) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)), requestCode);
    }

    public static void openGallery(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), requestCode);
    }
}
