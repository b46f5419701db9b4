/*
 * Shows a pager of attachment images with a "current/total" counter, and lets the user delete the
 * shown image after confirming. The attachment list, the start position and a "from" flag arrive
 * as intent extras. Entries whose option is -1 are skipped, and the rest fill two parallel lists
 * kept at the same indices: photoViews for the pager and attachments for deletion. A confirmed
 * delete goes through AttachmentHelper, updates both lists and the pager, and posts
 * OnAttachDeleteEvent with the list the helper returned.
 */
package com.calvivik.m.customer.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvivik.cibaobao.R;
import com.calvivik.m.adapter.PageAdapter;
import com.calvivik.m.customer.entity.Attachment;
import com.calvivik.m.customer.event.OnAttachDeleteEvent;
import com.calvivik.m.customer.util.AttachmentHelper;
import com.calvivik.m.customer.view.ConfirmDialog;
import com.calvivik.m.view.PointerIndexViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import uk.co.senab.photoview.PhotoView;

/**
 * 预览
 */

public class ImagePreviewActivity extends Activity implements View.OnClickListener{
    private ImageView backButton;
    private TextView numberText;
    private ImageView deleteButton;
    private PointerIndexViewPager viewPager;
    private int currentPosition;
    private PageAdapter adapter;
    private List<View> photoViews = new ArrayList<>();
    private List<Attachment> attachments = new ArrayList<>();
    /**
     * The "from" extra; 0 hides the delete button.
     */
    private int flag;
    /**
     * The full list as passed in, including skipped entries. The counter's total and the delete
     * helper both work on this list.
     */
    private List<Attachment> attachmentList;
    private ConfirmDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_preview);
        bindViews();
        init();

    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.preview_top_back);
        numberText = (TextView) findViewById(R.id.preview_top_no);
        deleteButton = (ImageView) findViewById(R.id.preview_top_del);
        viewPager = (PointerIndexViewPager) findViewById(R.id.preview_viewpager);
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateCounter();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void init() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // This is an unchecked cast, so the "data" extra must hold a serialized list of
            // Attachment.
            attachmentList = (List<Attachment>) extras.getSerializable("data");
            currentPosition = extras.getInt("position");
            flag = extras.getInt("from");
        }
        // With no extras the flag stays 0, so the delete button is hidden then as well.
        if (flag == 0)
            deleteButton.setVisibility(View.GONE);
        updateCounter();
        initViews();
        setupAdapter();
        // This runs after the adapter is set, because the pager can only move to a page its
        // adapter has.
        viewPager.setCurrentItem(currentPosition, true);
    }

    private void initViews() {
        if (attachmentList != null) {
            for (int i = 0, size = attachmentList.size(); i < size; i++) {
                // Only entries whose option is not -1 get a page, and the same entry is added to
                // attachments at the matching index.
                if (attachmentList.get(i).option!=-1) {
                    photoViews.add(createPhotoView(attachmentList.get(i).getUrl(), attachmentList.get(i).getPath()));
                    attachments.add(attachmentList.get(i));
                }
            }
        }
    }

    private View createPhotoView(String url, String absPath) {
        View convertView = getLayoutInflater().inflate(R.layout.view_photo, null);
        PhotoView photoView = (PhotoView) convertView.findViewById(R.id.photoView);
        //表示本地提交的，优先加载本地
        if (TextUtils.isEmpty(absPath)) {
            // With neither a path nor a URL, the page is left without an image.
            if (!TextUtils.isEmpty(url)) {
                loadImage(url, photoView);
            }
        } else {
            loadImage(absPath, photoView);
        }


        return convertView;
    }

    /**
     * 计数更新
     */
    private void updateCounter() {
        int total = getTotal();
        // An out-of-range position leaves the old text in place. For example, position 3 with a
        // total of 3 shows nothing new, since pages are numbered 1 to total.
        if (currentPosition < 0 || currentPosition >= total) {
            return;
        }
        numberText.setText((currentPosition + 1) + "/" + total);
    }

    public int getTotal() {
        if (attachmentList == null)
            return 0;
        int total = 0;
        for (Attachment attachment : attachmentList) {
            // Null entries, and those with option -1 or lower, are left out of the total.
            if (attachment != null && attachment.option > -1)
                total++;
        }
        return total;
    }

    /**
     * 加载图片
     */
    private void loadImage(String url, PhotoView photoView) {
        Glide.with(this)
                .load(url)
                .into(photoView);
    }

    private void setupAdapter() {
        // A new adapter is built each time, which also makes the pager rebuild its pages after a
        // delete.
        adapter = new PageAdapter(photoViews);
        viewPager.setAdapter(adapter);
    }

    private void showDeleteConfirm() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        confirmDialog.setMessage("确定删除该附件吗？").setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // The helper reports success through its static deleteSucceeded flag, read right
                // after the call. It returns the list that is posted with the event.
                List<Attachment> items = AttachmentHelper.deleteAttachment(attachmentList,attachments.get(currentPosition));
                if (AttachmentHelper.deleteSucceeded) {
                    // Both parallel lists drop the same index so they stay aligned, and the pager
                    // goes back to the first page.
                    photoViews.remove(currentPosition);
                    attachments.remove(currentPosition);
                    currentPosition = 0;
                    updateCounter();
                    setupAdapter();
                    viewPager.setCurrentItem(0);
                    EventBus.getDefault().post(new OnAttachDeleteEvent(items));
                    // Once the last image is gone, the preview closes.
                    if (photoViews.size() == 0)
                        finish();
                }

            }
        }).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.preview_top_back:
                finish();
                break;
            case R.id.preview_top_del:
                showDeleteConfirm();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the confirm dialog from staying open over a paused screen.
        if (confirmDialog != null)
            confirmDialog.dismiss();
    }

}
