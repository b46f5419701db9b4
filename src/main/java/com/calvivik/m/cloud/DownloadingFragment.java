/*
 * Shows the downloads still in progress in a list, swapping to an empty placeholder when there are
 * none, and reloads whenever a DownloadStatusChanged event arrives on the main thread. initView
 * finds the views and registers with EventBus, then initData gets the download manager, attaches
 * the adapter and loads the first data. Selection lives in the adapter's selected map keyed by
 * download id: selectAll fills it, unselectAll clears it, and delete reads it to pick what to
 * remove after the user confirms. Every reload also updates the item count in the host activity's
 * page title.
 */
package com.calvivik.m.cloud;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.cibaobao.R;
import com.calvivik.m.cloud.adapter.DownloadAdapter;
import com.calvivik.m.cloud.downloader.DownloadService;
import com.calvivik.m.cloud.downloader.callback.DownloadManager;
import com.calvivik.m.cloud.downloader.domain.DownloadInfo;
import com.calvivik.m.cloud.event.DownloadStatusChanged;
import com.calvivik.m.customer.util.ToastUtils;
import com.calvivik.m.customer.view.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadingFragment extends BaseFragment {
    private DownloadManager downloadManager;
    private DownloadAdapter downloadAdapter;
    private RecyclerView rv;
    private View container_empty;
    private boolean isEdit;

    public static DownloadingFragment newInstance() {
        Bundle args = new Bundle();
        DownloadingFragment fragment = new DownloadingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaving edit mode clears the selection, so a later delete cannot act on items picked in an
     * earlier edit session.
     */
    public void toggleEdit(boolean isEdit) {
        this.isEdit = isEdit;
        downloadAdapter.setEditMode(isEdit);
        if (!isEdit) {
            unselectAll();
        }
    }

    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download, null);
    }

    @Override
    protected void initView() {
        super.initView();
        container_empty = getView().findViewById(R.id.container_empty);
        ImageView img_empty = container_empty.findViewById(R.id.img_empty);
        img_empty.setImageResource(R.drawable.ic_cloud_cache_empty);

        TextView txt_empty = container_empty.findViewById(R.id.txt_empty);
        txt_empty.setText("没有正在缓存的课程");

        rv = getView().findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Events are delivered from here on, but setData needs the manager and adapter that
        // initData creates.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        super.initData();
        downloadManager = DownloadService.getDownloadManager(getActivity().getApplicationContext());
        downloadAdapter = new DownloadAdapter(getActivity());
        rv.setAdapter(downloadAdapter);
        setData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadStatusChanged event) {
        // Any status change reloads the whole list instead of updating single rows.
        setData();
    }

    private void setData() {
        List<DownloadInfo> downloadInfos = downloadManager.findAllDownloading();
        if (downloadInfos.size() > 0) {
            container_empty.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        } else {
            container_empty.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        }

        downloadAdapter.setData(downloadInfos);
        ((ActCloudCache) getActivity()).changePageTitle(1, "缓存中 " + ((downloadInfos.size() > 0) ? downloadInfos.size() : ""));
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initView; without it the bus keeps calling setData on a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public DownloadAdapter getDownloadAdapter() {
        return downloadAdapter;
    }

    public void selectAll() {
        // Setting each id to true overwrites any existing entry, so calling this twice leaves one
        // entry per id.
        for (int i = 0; i < downloadAdapter.getData().size(); i++) {
            DownloadInfo downloadInfo = downloadAdapter.getData().get(i);
            downloadAdapter.getSelected().put(downloadInfo.getId(), true);
        }
        downloadAdapter.notifyDataSetChanged();
    }

    public void unselectAll() {
        downloadAdapter.getSelected().clear();
        downloadAdapter.notifyDataSetChanged();
    }

    public void delete() {
        // The selection is copied before the dialog opens, so the confirm handler deletes exactly
        // these items even if the list reloads meanwhile.
        final List<DownloadInfo> downloadInfos = new ArrayList<>();
        for (int i = 0; i < downloadAdapter.getData().size(); i++) {
            DownloadInfo downloadInfo = downloadAdapter.getData().get(i);
            // items that were never selected have no entry in the map
            if (Boolean.TRUE.equals(downloadAdapter.getSelected().get(downloadInfo.getId()))) {
                downloadInfos.add(downloadInfo);
            }
        }
        // With nothing selected only a toast is shown and no dialog opens.
        if (downloadInfos.size() <= 0) {
            ToastUtils.showToast("未选中");
            return;
        }

        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setMessage("确定删除选中吗？")
                .setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                for (int i = 0; i < downloadInfos.size(); i++) {
                    DownloadInfo downloadInfo = downloadInfos.get(i);
                    // The record is removed from the manager first, then its file is deleted; a
                    // missing path or a directory is skipped, and an exception is printed while
                    // the loop goes on to the next item.
                    downloadManager.remove(downloadInfo);
                    try {
                        File file = new File(downloadInfo.getPath());
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // One reload after all removals refreshes the list, the placeholder and the title
                // count together.
                setData();
            }
        }).show();
    }
}
