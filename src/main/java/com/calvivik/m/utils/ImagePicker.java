/*
 * Runs a pick in up to three steps. pick stores the size and cache folder and starts the album or
 * the camera, and each result comes back through a fragment with no view to onResult. onResult
 * either starts the system crop screen or copies the chosen image into the cache, and the crop
 * result ends the flow. A cancelled step ends it with no call; otherwise the listener gets one
 * path, or "" when the copy fails.
 */
package com.calvivik.m.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes an image from the album or the camera, cropped to a size when crop is on, and hands its
 * file path to the listener. The screen needs no onActivityResult: the results come back to a
 * small fragment this picker adds to it.
 */
public class ImagePicker {
    private static final String TAG = "ImagePicker";
    /**
     * Tell onResult which of the three steps has returned.
     */
    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_CROP = 3;

    public interface OnImageSelectedListener {
        void onImageSelected(String path);
    }

    private final FragmentActivity activity;
    private boolean crop;
    private OnImageSelectedListener listener;
    private int width;
    private int height;
    private String cachePath;
    private File cameraFile;
    private File cropFile;

    public ImagePicker(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setOnImageSelectedListener(OnImageSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * source 0 the album, 1 the camera; width and height are the cropped size; the files are
     * written under cachePath.
     */
    public void pick(int source, int width, int height, String cachePath) {
        // Kept in fields because the crop step and newFile use them later, from onResult.
        this.width = width;
        this.height = height;
        this.cachePath = cachePath;
        if (source == 0) {
            resultFragment().startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM);
        } else {
            // onResult takes the photo from this field rather than from the returned intent.
            cameraFile = newFile("camera");
            resultFragment().startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CAMERA);
        }
    }

    private void onResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The crop screen wrote straight into cropFile, so its path is reported without a copy.
        if (requestCode == REQUEST_CROP) {
            listener.onImageSelected(cropFile.getAbsolutePath());
            return;
        }
        // A camera result is read from the file it was told to write; an album result carries the
        // image's URI in the intent.
        Uri image = requestCode == REQUEST_CAMERA ? Uri.fromFile(cameraFile) : data.getData();
        if (crop) {
            cropFile = newFile("crop");
            // Aspect and output both use width and height, so a 300 by 200 pick gives a 3:2 crop
            // scaled to 300x200, saved as JPEG into cropFile and returned as REQUEST_CROP.
            resultFragment().startActivityForResult(new Intent("com.android.camera.action.CROP")
                    .setDataAndType(image, "image/*")
                    .putExtra("crop", "true")
                    .putExtra("aspectX", width)
                    .putExtra("aspectY", height)
                    .putExtra("outputX", width)
                    .putExtra("outputY", height)
                    .putExtra("scale", true)
                    .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile)), REQUEST_CROP);
        } else {
            listener.onImageSelected(copy(image));
        }
    }

    /** The image copied into the cache folder; "" when it can't be read. */
    private String copy(Uri image) {
        // An album URI need not be a plain file, so its bytes are streamed through the content
        // resolver into a new cache file.
        File file = newFile("pick");
        try (InputStream in = activity.getContentResolver().openInputStream(image);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }

    private File newFile(String kind) {
        // The kind prefix and the current milliseconds keep the files of separate steps and picks
        // apart.
        return new File(cachePath, kind + "_" + System.currentTimeMillis() + ".jpg");
    }

    private ResultFragment resultFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Looked up by tag so repeated picks reuse one fragment per activity instead of adding
        // another.
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // commitNow attaches the fragment at once, since it must be attached before it can
            // start an activity for a result.
            manager.beginTransaction().add(fragment, TAG).commitNow();
        }
        // Set on every call, so results go to the picker that asked last.
        fragment.picker = this;
        return fragment;
    }

    /** Receives the album, camera and crop results for the picker. */
    public static class ResultFragment extends Fragment {
        ImagePicker picker;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // picker is a plain field, null until a picker has reached this fragment; results
            // arriving then are ignored.
            if (picker != null) {
                picker.onResult(requestCode, resultCode, data);
            }
        }
    }
}
