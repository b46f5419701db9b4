/*
 * Lists the external storage directory and walks it: opening a folder replaces the list with its
 * children, and opening a file ends the screen with that file as the result. current tracks the
 * folder on screen so back can climb to its parent. files and the adapter are rebuilt together in
 * the same order, so a tapped row maps back to its File.
 */
package com.calvivik.m.fileExplore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chooses a file from the device's storage: folders first, then files, by name; a folder opens,
 * a file is returned as the result's "file"; back goes up a folder, and leaves at the top.
 */
public class ActivityFileExplore extends Activity {
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * Index-aligned with the adapter's rows: row i shows files.get(i).
     */
    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Null before the first open; it is set only when a folder is opened.
     */
    private File current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择文件");
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // The click position indexes files directly, which only works because the adapter is
        // filled from files in the same order.
        listView.setOnItemClickListener((parent, view, position, id) -> open(files.get(position)));
        setContentView(listView);
        open(root);
    }

    private void open(File file) {
        // Anything that is not a directory, including a path that does not exist, is returned as
        // the picked file.
        if (!file.isDirectory()) {
            setResult(RESULT_OK, new Intent().putExtra("file", file));
            finish();
            return;
        }
        current = file;
        files.clear();
        // listFiles returns null when the folder can't be read, and the list then shows empty.
        File[] children = file.listFiles();
        if (children != null) {
            // Folders come before files, and each group is sorted by name ignoring case, for
            // example docs/, Music/, a.txt, B.jpg.
            Arrays.sort(children, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            files.addAll(Arrays.asList(children));
        }
        adapter.clear();
        for (File child : files) {
            adapter.add(child.isDirectory() ? child.getName() + "/" : child.getName());
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen at root or before any folder was opened. Otherwise it opens the
        // parent of the current folder.
        if (current == null || current.equals(root)) {
            super.onBackPressed();
        } else {
            open(current.getParentFile());
        }
    }
}
