/*
 * Lists a customer's attachments in a list view, with each row showing the file name and remark.
 * Tapping a row turns every attachment into a serializable Attachment. Where a local copy exists
 * under the attachment directory, that copy's path is used. The image preview then starts at the
 * tapped index, so the user can page through all of them.
 */
package com.calvivik.m.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.customer.constant.CustomerConstants;
import com.calvivik.m.customer.entity.Attachment;
import com.calvivik.m.customer.ui.ImagePreviewActivity;
import com.calvivik.m.data.entity.EntityCustomerAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A customer's attachments: name and remark; a tap opens the preview (with delete) at that one.
 */
public class AttachmentAdapter extends BaseAdapter {
    private final Context context;
    private final List<EntityCustomerAttachment> attachments;

    /**
     * The list is kept by reference, so changes to it show once notifyDataSetChanged is called.
     */
    public AttachmentAdapter(Context context, List<EntityCustomerAttachment> attachments) {
        this.context = context;
        this.attachments = attachments;
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public Object getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only its texts and click listener are replaced.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_customer_attachment, parent, false);
        EntityCustomerAttachment attachment = attachments.get(position);
        ((TextView) row.findViewById(R.id.tv_attachment_name)).setText(attachment.fileName);
        ((TextView) row.findViewById(R.id.tv_attachment_remark)).setText(attachment.remark);
        // The listener is replaced on every bind, so a reused row opens the preview at the
        // position it now shows.
        row.setOnClickListener(v -> openPreview(position));
        return row;
    }

    private void openPreview(int position) {
        ArrayList<Attachment> previews = new ArrayList<>();
        for (EntityCustomerAttachment entity : attachments) {
            Attachment attachment = new Attachment();
            attachment.uuid = entity.uuid;
            attachment.url = entity.path;
            // The copy made for the upload, when this device uploaded it.
            File local = new File(CustomerConstants.Paths.ATTACHMENT_DIR, entity.path.substring(entity.path.lastIndexOf('/') + 1));
            // The copy is looked up by the part of the served path after its last slash, so a path
            // ending in /b.jpg checks ATTACHMENT_DIR/b.jpg. With no copy, path stays null and the
            // preview falls back to the url.
            attachment.path = local.exists() ? local.getPath() : null;
            previews.add(attachment);
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("data", previews);
        intent.putExtra("position", position);
        intent.putExtra("from", 1);
        context.startActivity(intent);
    }
}
