/*
 * Loads paged proposal drafts for one tab and can delete a proposal. loadNew and loadNext each
 * take the tab position as their first argument, store it, and map it to the value sent to
 * fetchProposalList. loadNext asks for pageIndex + 1 and raises pageIndex only once that page
 * arrives. A finished first load posts DraftUpdateCompleteEvent on EventBus after both success and
 * error, and each item is tagged with its tab before it reaches the list.
 */
package com.calvivik.m.presenter;

import android.content.Context;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.utils.Logger;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.customer.util.ToastUtils;
import com.calvivik.m.commons.buscomponent.listview.ListContract;
import com.calvivik.m.commons.buscomponent.listview.ListItem;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.data.bean.ProposalListItem;
import com.calvivik.m.proposal_v2.bean.event.DraftUpdateCompleteEvent;
import com.calvivik.m.proposal_v2.utils.Utils;
import com.calvivik.m.utils.AppPaths;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProposalDraftPresenter extends ListPresenter<ListContract.ListContractView> {


    private int pageIndex = 1;
    /**
     * Tab position of the last load; refresh reloads it and deleteProposal passes it to
     * iView.update.
     */
    private int position;


    public ProposalDraftPresenter(Context context, ListContract.ListContractView iView) {

        super(context, iView);
    }

    public void loadNew(Object... param) {

        pageIndex = 1;
        // The first argument must be an Integer tab position; an empty call, a null or another
        // type throws here before any request is made.
        position = (int) param[0];

        ApiProvider.getApi()
                .fetchProposalList(pageIndex, AppPaths.PAGE_COUNT_LIMIT, mapTabPage(position)).filter(getFilterForFootviewStatus(true)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(listBaseDataResult -> {


                    Utils.print("draft", ">>>草稿更新完成");


                    iView.updateData(createSectionItems(listBaseDataResult.getData(), position));

                    // Posted on both success and error so listeners learn that the draft update
                    // finished either way.
                    EventBus.getDefault().post(new DraftUpdateCompleteEvent());

                }, error -> {
                    error.printStackTrace();


                    Utils.print("draft", ">>>草稿更新完成");

                    iView.errorData();

                    EventBus.getDefault().post(new DraftUpdateCompleteEvent());

                });

    }

    @Override
    public void refresh() {

        loadNew(position);
    }

    public void loadNext(Object... param) {

        position = (int) param[0];
        ApiProvider.getApi()
                .fetchProposalList(pageIndex + 1, AppPaths.PAGE_COUNT_LIMIT, mapTabPage(position)).filter(getFilterForFootviewStatus(false)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(listBaseDataResult -> {

                    // Raised only after the next page arrives, so a failed request leaves the page
                    // number unchanged for a retry.
                    pageIndex++;
                    iView.updateDataAdd(createSectionItems(listBaseDataResult.getData(), position));

                }, error -> {
                    error.printStackTrace();
                    iView.setFootStatus(4, true);
                });
    }

    /**
     * 处理列表数据适配
     */
    public List<ListItem> createSectionItems(List list, int position) {

        List<ListItem> sections = new ArrayList<>();
        if (list == null || list.size() < 1) {

            return sections;
        }
        try {
            // Each item's tabPage and the ListItem view type are both set to the tab position; an
            // element that is not a ProposalListItem stops the loop but keeps the earlier items.
            for (int i = 0; i < list.size(); i++) {
                ProposalListItem item = (ProposalListItem) list.get(i);
                item.tabPage = position;
                ListItem sectionItem = new ListItem(position, item);
                sections.add(sectionItem);
            }

        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return sections;
    }

    /**
     * 使用Retrofit2 删除提案
     */
    public void deleteProposal(String id) {
        // The raw response body is logged before the toast and the list update; an exception while
        // reading it skips both.
        ApiProvider.getApi().deleteProposal(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    try {
                        Logger.e(response.body().string());
                        ToastUtils.show(mContext, "删除计划书成功");
                        iView.update(position);//列表删除这一条

                    } catch (Exception exc) {
                        Logger.d(exc);

                    }


                }, error -> {
                    NetworkUtils.handleError(mContext, error);
                    Logger.e(error.getMessage());
                });
    }


    /**
     * Tab 0 is sent as -1; every other tab is sent as its own position, so tab 2 sends 2.
     */
    private int mapTabPage(int position) {
        if (position == 0)
            return -1;
        else
            return position;
    }
}
