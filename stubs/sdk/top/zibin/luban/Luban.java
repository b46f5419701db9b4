/*
 * Stand-in for the Luban image compressor (top.zibin:Luban, not served by Maven Central), with the
 * members the app calls. It really compresses: a picture over the ignoreBy size (KB) is scaled down
 * by a power of two until its long side is at most 1280 px and written as a JPEG (quality 60) into
 * the target folder; a smaller one is handed back as it is. launch() works on a background thread
 * and reports on the main thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Luban {
    private static final int MAX_SIDE = 1280;

    private File file;
    private int ignoreBy = 100;
    private String targetDir;
    private OnCompressListener listener;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final Luban luban = new Luban();

        public Builder load(File file) {
            luban.file = file;
            return this;
        }

        public Builder ignoreBy(int sizeKb) {
            luban.ignoreBy = sizeKb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            luban.targetDir = dir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            luban.listener = listener;
            return this;
        }

        public void launch() {
            luban.launch();
        }
    }

    private void launch() {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onStart);
        new Thread(() -> {
            try {
                File result = compress();
                main.post(() -> listener.onSuccess(result));
            } catch (IOException e) {
                main.post(() -> listener.onError(e));
            }
        }).start();
    }

    private File compress() throws IOException {
        if (file.length() <= ignoreBy * 1024L) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + file);
        }
        File out = new File(targetDir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        }
        bitmap.recycle();
        return out;
    }
}
