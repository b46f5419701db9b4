package com.calvivik.m.cloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.cloud.downloader.domain.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of cached courses: name and state; in edit mode a check box, and a tap on the row selects
 * it (selection kept by download id).
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.Holder> {
    private final Context context;
    private List<DownloadInfo> data = new ArrayList<>();
    private final Map<Integer, Boolean> selected = new HashMap<>();
    private boolean editMode;

    public DownloadAdapter(Context context) {
        this.context = context;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setData(List<DownloadInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<DownloadInfo> getData() {
        return data;
    }

    public Map<Integer, Boolean> getSelected() {
        return selected;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_download, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DownloadInfo info = data.get(position);
        holder.name.setText(info.getName());
        holder.state.setText(state(info));
        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.check.setChecked(Boolean.TRUE.equals(selected.get(info.getId())));
        holder.itemView.setOnClickListener(v -> {
            if (editMode) {
                selected.put(info.getId(), !Boolean.TRUE.equals(selected.get(info.getId())));
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    private static String state(DownloadInfo info) {
        switch (info.getStatus()) {
            case DownloadInfo.STATUS_COMPLETED:
                return info.getSize() / 1024 + "KB";
            case DownloadInfo.STATUS_DOWNLOADING:
                return "缓存中 " + (info.getSize() > 0 ? info.getProgress() * 100 / info.getSize() + "%" : "");
            case DownloadInfo.STATUS_ERROR:
                return "缓存失败";
            default:
                return "等待缓存";
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView state;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            state = itemView.findViewById(R.id.tv_state);
            check = itemView.findViewById(R.id.cb_select);
        }
    }
}
