package com.calvivik.m.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Camera photos (where they go, how they are named, turning them upright) and the gallery.
 */
public class FileUtil {

    /** The camera's folder on the shared storage, made when missing; null without storage. */
    public static String getCameraDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        return dir.isDirectory() || dir.mkdirs() ? dir.getAbsolutePath() : null;
    }

    /** A name from the time: type 0 a photo (IMG_…jpg); else the given suffix. */
    public static String generateFileName(int type, String suffix) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());
        return type == 0 ? "IMG_" + time + ".jpg" : time + (suffix == null ? "" : suffix);
    }

    public static File createFile(String dir, String name) {
        return new File(dir, name);
    }

    /** Opens the camera to write its photo into the file; the result comes under requestCode. */
    public static void startCamera(Activity activity, File file, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
    }

    /** The rotation the photo's EXIF data asks for, in degrees. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            com.calvivik.m.commons.utils.Logger.error(e);
        }
    }

    public static void openGallery(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), requestCode);
    }
}
