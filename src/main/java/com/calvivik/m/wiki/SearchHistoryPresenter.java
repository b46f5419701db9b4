/*
 * Builds the search screen list. It first fetches search history and gathers keyword entries into
 * one row, then fetches suggestions and adds one row for each. Title rows, of type 0, carry a
 * Boolean in extra, the keyword row is type 1 and holds a List of Brand, and suggestions are type
 * 2. The finished list goes to the view on the main thread, and any failure calls iView.errorData.
 * clearHistory deletes history on the server and then reruns the load through refresh.
 */
package com.calvivik.m.wiki;

import android.content.Context;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.buscomponent.listview.ListContract;
import com.calvivik.m.commons.buscomponent.listview.ListItem;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.utils.Logger;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.data.bean.Brand;
import com.calvivik.m.data.rxModel.api.EBTAPI;
import com.calvivik.m.data.rxModel.apibean.SearchHistory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryPresenter extends ListPresenter<ListContract.ListContractView> {

    /**
     * Ends as 1 when the keyword row is shown, -1 when history had entries but none were keywords,
     * and 0 when no history data came back.
     */
    public int historyCount = 0;
    public int extraCount = 0;
    private int from;

    public SearchHistoryPresenter(Context context, ListContract.ListContractView iView) {
        super(context, iView);
    }


    public void loadNew(Object... objects) {
        // Only objects[0] is read, as an int; SearchListView passes on its whole update array.
        from = (int)objects[0];
        EBTAPI ebtapi = ApiProvider.getApi();
        List<ListItem> items = new ArrayList<>();
        historyCount = 0;
        extraCount = 0;
        //历史记录
        ebtapi.getSearchHistorys(from, 2, 1, 10).subscribeOn(Schedulers.io())
                .doOnNext(result -> {
                    List<SearchHistory> datas = result.getData();
                    if (datas != null && datas.size() > 0) {
                        ListItem title = new ListItem(0, "搜索记录");
                        title.extra = false;
                        items.add(title);
                        List<Brand> brands = new ArrayList<>();
                        for (int index = 0; index < datas.size(); index++) {

                            // Only category 2 entries count; each becomes a Brand that holds
                            // nothing but the keyword as its short name.
                            if (datas.get(index).getCategory() == 2) {
                                Brand brand = new Brand();
                                brand.setBrandShortName(datas.get(index).getKeyword());
                                brands.add(brand);
                            }
                        }
                        // All keywords share a single row, so the history section is at most a
                        // title plus one row.
                        if (brands.size() > 0) {
                            ListItem data = new ListItem(1, brands);
                            items.add(data);
                        }
                        //只有一条，数据不显示
                        if(items.size() == 1){
                            // No category 2 entries means only the title was added, so the section
                            // is removed and historyCount becomes -1.
                            items.clear();
                        }
                        historyCount = items.size() -1;
                    }
                }).flatMap(historyResult -> ebtapi.getBrandsMaybeSearch())
                .doOnNext(listBaseDataResult -> {
                    //可能要搜索的
                    ListItem title = new ListItem(0, "可能要搜索的");
                    // The flag is true only when the keyword row was shown, that is when
                    // historyCount is 1; for 0 or -1 it is false.
                    title.extra = historyCount > 0;
                    items.add(title);
                    List<Brand> datas = listBaseDataResult.getData();
                    if (datas != null && datas.size() > 0) {
                        for (Brand maybeBrand : datas) {
                            ListItem keyword = new ListItem(2, maybeBrand);
                            // Suggestion rows carry no extra data.
                            keyword.extra = null;
                            items.add(keyword);
                        }
                    }

                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(listBaseDataResult -> {
                            // The list is handed over only after both requests have succeeded.
                            iView.updateData(items);
                        }, e -> {
                            NetworkUtils.handleError(mContext, e);
                            iView.errorData();
                        }
                );
    }

    @Override
    public void refresh() {
        // Reloads with the from value from the last loadNew; 0 if none has run.
        loadNew(from);
    }

    public void clearHistory() {
        EBTAPI ebtapi = ApiProvider.getApi();
        // Progress is shown before the delete request and hidden here only on failure or a
        // negative count. On success refresh() reloads the list.
        iView.showProgress(true);
        ebtapi.deleteSearchHistorys(from, 2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if(result != null) {
                        int num = result.getDeleteNum();
                        Logger.e("num="+num);
                        // A delete count of 0 or more reloads the list; a negative count just
                        // hides the progress.
                        if(num >= 0){
                            refresh();
                        }else {
                            iView.showProgress(false);
                        }
                    }
                }, e->{
                    NetworkUtils.handleError(mContext, e);
                    iView.showProgress(false);
                });
    }
}
