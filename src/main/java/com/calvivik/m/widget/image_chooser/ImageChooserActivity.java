/*
 * Walks external storage recursively in onCreate to collect image paths by file extension, then
 * lists them with checkboxes. The list's checked state is the only record of the choice;
 * finishWithChoice reads it back by index into images when 完成 is tapped. The indexes line up
 * because the adapter shows that same list in the same order.
 */
package com.calvivik.m.widget.image_chooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvivik.m.customer.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Chooses up to maxCount images found in the device's storage; 完成 returns their paths as the
 * result's "selectedImgs".
 */
public class ImageChooserActivity extends Activity {
    /**
     * Filled once by findImages before the adapter is created; list positions index into it.
     */
    private final List<String> images = new ArrayList<>();
    private ListView listView;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        // Defaults to 9 when the caller passes no maxCount.
        maxCount = getIntent().getIntExtra("maxCount", 9);
        findImages(Environment.getExternalStorageDirectory());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> finishWithChoice());
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, images));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The list toggles the check before this runs, so a tap that pushes the count past the
            // limit is undone: with maxCount 9, checking a tenth image gives 10 > 9, and that
            // image is unchecked again.
            if (listView.getCheckedItemCount() > maxCount) {
                listView.setItemChecked(position, false);
                ToastUtils.showToast("最多选择" + maxCount + "张图片");
            }
        });
        layout.addView(done);
        layout.addView(listView);
        setContentView(layout);
    }

    private void findImages(File dir) {
        File[] children = dir.listFiles();
        // listFiles returns null for unreadable directories or on I/O errors, and those are
        // skipped.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                findImages(child);
            } else if (child.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)")) {
                images.add(child.getAbsolutePath());
            }
        }
    }

    private void finishWithChoice() {
        ArrayList<String> selected = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            if (listView.isItemChecked(i)) {
                selected.add(images.get(i));
            }
        }
        // The selected paths come back in list order, not tap order; when nothing is checked, an
        // empty list is still returned with RESULT_OK.
        setResult(RESULT_OK, new Intent().putExtra("selectedImgs", selected));
        finish();
    }
}
