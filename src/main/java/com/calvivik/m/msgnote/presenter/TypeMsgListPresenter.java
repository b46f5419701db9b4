/*
 * Loads one category's messages page by page and turns each page into list rows. A date gets a
 * header row (view type 3) the first time it is seen, followed by one row (view type 2) per
 * message. loadNew resets paging and the set of seen dates, then requests page 1. loadNext
 * requests currentPage + 1 and advances currentPage only once that page arrives. Every response
 * first passes a filter that sets the footer status from the message count and can drop an empty
 * later page.
 */
package com.calvivik.m.msgnote.presenter;

import android.content.Context;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.buscomponent.listview.ListContract;
import com.calvivik.m.commons.buscomponent.listview.ListItem;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.model.data.BaseDataResult;
import com.calvivik.m.commons.model.data.Constants;
import com.calvivik.m.commons.utils.Logger;
import com.calvivik.m.msgnote.bean.TypeMsgItems;
import com.calvivik.m.utils.AppPaths;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TypeMsgListPresenter extends ListPresenter<ListContract.ListContractView> {
    /**
     * The last page loaded successfully. It starts at 1 and is reset to 1 by every fresh load.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Category sent as the "type" parameter. It keeps the value from the last loadNew call that
     * passed an argument, otherwise 0.
     */
    int type = 0;

    public TypeMsgListPresenter(Context context, ListContract.ListContractView iView) {
        super(context, iView);
    }

    /**
     * Takes the category from the first argument when one is given, and that argument must be an
     * Integer or the cast fails. With no arguments, as from refresh, the previous type is reused.
     */
    public void loadNew(Object... objs) {
        if (objs != null && objs.length > 0) {
            type = (int) objs[0];
        }
        requestPage(true, type);
    }

    private void requestPage(boolean isNew, int type) {
        if (isNew) {
            currentPage = 1;
            // Clearing the seen dates lets date headers appear again on a fresh first page.
            // Without it, a reload would show messages with no date headers.
            dateSet.clear();
        }
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("type", type + "");
        paramMap.put("page", currentPage + "");
        paramMap.put("pageSize", AppPaths.PAGE_COUNT_LIMIT + "");
        iView.showProgress(true);
        // The filter runs before the result reaches updateData, so the footer status is set before
        // the list is replaced.
        ApiProvider.getApi().getTypeMsgList(paramMap)
                .filter(this.buildResultFilter(isNew)) // 过滤掉不满足条件的数据
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> iView.updateData(createSectionItem(result.getData())),
                        e -> {
                            e.printStackTrace();
                            iView.errorData();
                        });

    }

    @Override
    public void refresh() {
        loadNew();
    }


    public void loadNext(Object... objects) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("type", type + "");
        paramMap.put("page", (currentPage + 1) + "");
        paramMap.put("pageSize", AppPaths.PAGE_COUNT_LIMIT + "");
        ApiProvider.getApi().getTypeMsgList(paramMap)
                .filter(this.buildResultFilter(false)) // 过滤掉不满足条件的数据
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Advanced only on success, so after a failed next-page request the next call
                    // asks for the same page again.
                    currentPage++;
                    iView.updateDataAdd(createSectionItem(result.getData()));
                }, e -> {
                    e.printStackTrace();
                    // Footer status 4 is what a failed next-page request reports to the view.
                    iView.setFootStatus(4, true);
                });
    }

    // 根据返回的消息条数设置底部状态
    protected <T> Predicate<BaseDataResult<List<T>>> buildResultFilter(final boolean isFirst) {
        // Counts messages across all date groups of the page, not the groups themselves; for
        // example, groups of 4 and 3 messages give 7. A non-zero count below
        // Constants.PAGE_COUNT_LIMIT sets footer 3, a larger count sets footer 2, and the page is
        // kept. With no messages, a first page sets footer 1 and is still passed on. An empty
        // later page sets footer 3 and is dropped, so updateDataAdd is not called.
        return result -> {

            List<T> data = new ArrayList<>();
            List<TypeMsgItems> listData = (List<TypeMsgItems>) result.getData();
            for (int i = 0; i < listData.size(); i++) {
                data.addAll((Collection<? extends T>) listData.get(i).getItems());
            }
            if (result != null && data.size() != 0) {
                if (data.size() < Constants.PAGE_COUNT_LIMIT) {
                    iView.setFootStatus(3, true);
                    return true;
                } else {
                    iView.setFootStatus(2, true);
                    return true;
                }


            } else {
                if (isFirst) {
                    iView.setFootStatus(1, true);
                    return true;
                } else {
                    iView.setFootStatus(3, true);
                    return false;
                }
            }

        };
    }


    /**
     * Dates that already have a header row. The set is shared across pages, so a date that spans
     * two pages gets only one header, and it is cleared by requestPage(true, ...).
     */
    Set<String> dateSet = new HashSet<>();

    // 3: 日期分组, 2: 消息item
    public List<ListItem> createSectionItem(List list) {
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            TypeMsgItems msgItems = (TypeMsgItems) list.get(i);
            if (!dateSet.contains(msgItems.getDate())) {
                items.add(new ListItem(3, msgItems.getDate()));
                dateSet.add(msgItems.getDate());
            }

            for (TypeMsgItems.TypeMsg typeMsg : msgItems.getItems()) {
                items.add(new ListItem(2, typeMsg));
            }
        }


        return items;
    }

    /**
     * Tells the server a message was read. Success is only logged and failure only printed, so no
     * list rows change here.
     */
    public void readMsg(int msgId) {
        ApiProvider.getApi().readMsg(msgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Logger.i(msgId + " is readed");
                }, e -> {
                    e.printStackTrace();
                });
    }

}
