package com.calvivik.m.utils.file;

import com.calvivik.m.data.bean.EbtFile;
import com.calvivik.m.utils.ArchiveHelper;
import com.calvivik.mobile.utils.android.CipherUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File and folder helpers.
 */
public class FileUtils {

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    public static boolean delete(File file) {
        return deleteFile(file);
    }

    /** Extracts a zip archive into a folder. */
    public static void extract(String archive, String folder) throws IOException {
        ArchiveHelper.unzip(new File(archive), folder);
    }

    public static boolean createDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createDir(String path) {
        return createDirs(path);
    }

    public static String getParentDir(String path) {
        return new File(path).getParent();
    }

    /** The extension a file of that type is stored under, so the stored files don't show their type. */
    public static String mapExtension(String extension) {
        return CipherUtils.hashName(extension.toLowerCase()).substring(0, 3);
    }

    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from)) {
            return writeToFile(in, to);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isDirectory(File file) {
        return file.isDirectory();
    }

    /** Writes the stream to the file and closes the stream. */
    public static boolean writeToFile(InputStream in, String path) {
        createDirs(getParentDir(path));
        try (InputStream input = in; OutputStream out = new FileOutputStream(path)) {
            input.transferTo(out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFile(File from, File to) {
        return copyFile(from.getPath(), to.getPath());
    }

    /** The name's suffix with its dot (".jpg"), or "" without one. */
    public static String getSuffix(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /** The file's path, size and kind (by suffix); null for no file. */
    public static EbtFile getEbtFile(File file) {
        if (file == null) {
            return null;
        }
        EbtFile ebtFile = new EbtFile();
        ebtFile.path = file.getAbsolutePath();
        ebtFile.size = file.length();
        String suffix = getSuffix(file.getName()).toLowerCase(Locale.ROOT);
        if (suffix.matches("\\.(jpg|jpeg|png|gif|bmp|webp)")) {
            ebtFile.type = EbtFile.FileType.IMAGE;
        } else if (suffix.matches("\\.(mp3|amr|wav|aac|m4a)")) {
            ebtFile.type = EbtFile.FileType.AUDIO;
        } else if (suffix.matches("\\.(mp4|3gp|avi|mov)")) {
            ebtFile.type = EbtFile.FileType.VIDEO;
        } else if (suffix.matches("\\.(txt|pdf|doc|docx|xls|xlsx|ppt|pptx)")) {
            ebtFile.type = EbtFile.FileType.DOCUMENT;
        } else {
            ebtFile.type = EbtFile.FileType.OTHER;
        }
        return ebtFile;
    }
}
