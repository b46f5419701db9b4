/*
 * Lists finished downloads from the shared DownloadManager in a RecyclerView and swaps in an empty
 * placeholder when there are none. setData reloads the list and writes the count into tab 0's
 * title on the host ActCloudCache. It runs after initData and again on every DownloadStatusChanged
 * event, received on the main thread. The fragment registers with EventBus in initView and
 * unregisters in onDestroy. The activity drives edit mode, select-all and delete through the
 * public methods. The selection lives in the adapter's map, keyed by download id.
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
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已经下载的Fragment
 */
public class DownloadedFragment extends BaseFragment {
    private DownloadManager downloadManager;
    private DownloadAdapter downloadAdapter;
    private RecyclerView rv;
    private boolean isEdit;

    public static DownloadedFragment newInstance() {
        Bundle args = new Bundle();
        DownloadedFragment fragment = new DownloadedFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Leaving edit mode clears the selection, so a later edit session starts with nothing
     * selected; this needs initData to have created the adapter.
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

    private View container_empty;

    @Override
    protected void initView() {
        super.initView();
        // Uses getView(), so this needs the fragment's view to exist already.
        container_empty = getView().findViewById(R.id.container_empty);


        ImageView img_empty = container_empty.findViewById(R.id.img_empty);
        img_empty.setImageResource(R.drawable.ic_cloud_cache_empty);
        TextView txt_empty = container_empty.findViewById(R.id.txt_empty);
        txt_empty.setText("没有已缓存的课程");

        rv = getView().findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        super.initData();
        downloadManager = DownloadService.getDownloadManager(getActivity().getApplicationContext());
        downloadAdapter = new DownloadAdapter(getActivity());
        rv.setAdapter(downloadAdapter);
        // The adapter has to be attached before setData fills it.
        setData();
    }

    private void setData() {
        List<DownloadInfo> dataList = downloadManager.findAllDownloaded();
        // An empty list shows the placeholder and hides the list; otherwise the reverse.
        if(dataList.size()>0){
            container_empty.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        }else{
            container_empty.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        }
        downloadAdapter.setData(dataList);

        ((ActCloudCache) getActivity()).changePageTitle(0, "已缓存 " + (dataList.size() > 0 ? dataList.size() : ""));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadStatusChanged msg) {
        if (msg == null)
            return;
        // Any status change reloads the whole downloaded list.
        setData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public DownloadAdapter getDownloadAdapter() {
        return downloadAdapter;
    }

    public void selectAll() {
        // Every item in the adapter's data is put into the map as selected, overwriting any
        // earlier entry for the same id.
        for (int i = 0; i < downloadAdapter.getData().size(); i++) {
            DownloadInfo item = downloadAdapter.getData().get(i);
            downloadAdapter.getSelected().put(item.getId(), true);
        }

        downloadAdapter.notifyDataSetChanged();
    }

    public void unselectAll() {
        downloadAdapter.getSelected().clear();

        downloadAdapter.notifyDataSetChanged();
    }

    public void delete() {
        final List<DownloadInfo> downloadInfos = new ArrayList<>();
        for (int i = 0; i < downloadAdapter.getData().size(); i++) {
            DownloadInfo item = downloadAdapter.getData().get(i);
            // An item counts as selected only when the map has an entry for its id and that entry
            // is true; false or missing entries are skipped.
            if (downloadAdapter.getSelected() != null && downloadAdapter.getSelected().get(item.getId()) != null && downloadAdapter.getSelected().get(item.getId())) {
                downloadInfos.add(item);
            }
        }

        // With nothing selected a toast (未选中, "none selected") is shown and no dialog opens.
        if (downloadInfos.size() <= 0) {
            ToastUtils.showToast("未选中");
            return;
        }
        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setMessage("确定删除选中吗？")
                .setPositiveButton("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        // After the user confirms, each selected item is removed from the manager
                        // and its file deleted if it is a regular file.
                        for (int i = 0; i < downloadInfos.size(); i++) {
                            DownloadInfo downloadInfo = downloadInfos.get(i);

                            downloadManager.remove(downloadInfo);
                            try {
                                File f = new File(downloadInfo.getPath());
                                if(f.exists() && f.isFile()){
                                    f.delete();
                                }
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            // The list and the tab count are reloaded after each removal, not once
                            // at the end.
                            setData();
                        }
                    }
                }).show();
    }
}
