/*
 * Builds the brand-picker list from two chained requests: first the brand search history, then the
 * company's full brand list. Rows go into one list that each load creates, and the view gets that
 * list on the main thread. Title rows use view type 0, history brands type 1 and catalogue brands
 * type 2. Each brand row carries a TempDividerBrand in extra holding its divider flag, and
 * catalogue rows also hold the currently selected brand. refresh reruns loadNew with the last
 * stored arguments. A failure in either request goes to NetworkUtils.handleError and then to
 * iView.errorData.
 */
package com.calvivik.m.wiki;

import android.content.Context;

import com.calvivik.m.AppContext;
import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.buscomponent.listview.ListContract;
import com.calvivik.m.commons.buscomponent.listview.ListItem;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.data.bean.Brand;
import com.calvivik.m.data.bean.TempDividerBrand;
import com.calvivik.m.data.rxModel.api.EBTAPI;
import com.calvivik.m.data.rxModel.apibean.SearchHistory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BrandFilterPresenter extends ListPresenter<ListContract.ListContractView> {

    /**
     * Set to the number of history brand rows shown, with the title not counted. Both counters are
     * reset to 0 at the start of every load.
     */
    public int historyCount = 0;
    public int extraCount = 0;
    private int from;
    private Brand selectedBrand;

    public BrandFilterPresenter(Context context, ListContract.ListContractView iView) {
        super(context, iView);
    }


    /**
     * objects[0] is cast to the selected Brand and objects[1] to an int from-value; other types
     * throw ClassCastException. from goes to the history request, and when it is 2 a 推荐产品 row is
     * added.
     */
    public void loadNew(Object... objects) {
        selectedBrand = (Brand) objects[0];
        from = (int)objects[1];
        // The history request is subscribed on the io scheduler, so both doOnNext steps below run
        // off the main thread; only the subscribe callbacks return to it.
        EBTAPI ebtapi = ApiProvider.getApi();
        // Each load fills its own list, so a load still running can't add to a later one.
        List<ListItem> items = new ArrayList<>();
        historyCount = 0;
        extraCount = 0;
        //历史记录
        ebtapi.getSearchHistorys(from, 1, 1, 4).subscribeOn(Schedulers.io())
                .doOnNext(result -> {
                    List<SearchHistory> datas = result.getData();
                    if (datas != null && datas.size() > 0) {
                        ListItem title = new ListItem(0, "历史记录");
                        items.add(title);
                        for (int index = 0; index < datas.size(); index++) {

                            // Only category 1 entries become brand rows; entries of any other
                            // category are skipped.
                            if (datas.get(index).getCategory() == 1) {
                                Brand brand = new Brand();
                                Integer brandId = Integer.valueOf( datas.get(index).getSearchId());

                                // 100000 is the id of the "推荐产品" entry, not a real brand
                                if(brandId !=100000) {
                                    brand.setBrandId(brandId);
                                    brand.setBrandShortName(datas.get(index).getKeyword());
                                    brand.setIsOpenInsurance(datas.get(index).getIsOpenInsurance());
                                    ListItem data = new ListItem(1, brand);
                                    TempDividerBrand tempDividerBrand =  new TempDividerBrand();
                                    tempDividerBrand.setShowDivider(true);
                                    data.extra = tempDividerBrand;

                                    items.add(data);

                                    // items already holds the title, so a size of 4 means the
                                    // title plus three brands; history stops after three brand
                                    // rows.
                                    if(items.size() == 4){
                                        break;
                                    }
                                }
                            }

                        }
                        //只有一条，数据不显示
                        if(items.size() == 1){
                            // Only the title was added, so the whole history section is dropped;
                            // the divider is turned off only on the last row of a non-empty
                            // section.
                            items.clear();
                        }else {
                            ((TempDividerBrand)items.get(items.size() -1).extra).setShowDivider(false);
                        }
                        // With a title and three brands this gives 3. If the section was cleared
                        // just above it gives -1, and if the response had no data it stays 0.
                        historyCount = items.size() - 1;
                    }
                }).flatMap(historyResult -> ebtapi.getBrandsByCompanyId(AppContext.getUserInfo().getCompanyInfo().getCompanyID()))
                .doOnNext(listBaseDataResult -> {
                    //全部品牌
                    ListItem title = new ListItem(0, "全部品牌");
                    // The 全部品牌 title is added on every successful load, with or without a history
                    // section.
                    items.add(title);
                    // For from 2 a made-up 推荐产品 row with id 100000 goes before the real brands;
                    // the history loop leaves out this same id.
                    if(from ==2){
                        Brand brand = new Brand();
                        brand.setBrandId(100000);
                        brand.setBrandName("推荐产品");
                        brand.setBrandShortName("推荐产品");
                        ListItem data = new ListItem(2, brand);
                        TempDividerBrand tempDividerBrand =  new TempDividerBrand();
                        tempDividerBrand.setShowDivider(true);
                        tempDividerBrand.setSelectedBrand(selectedBrand);
                        data.extra = tempDividerBrand;
                        items.add(data);

                    }
                    // Each catalogue brand gets its own TempDividerBrand with its divider shown
                    // and the selected brand attached, which lets the row show its checkmark.
                    List<Brand> datas = listBaseDataResult.getData();
                    if (datas != null && datas.size() > 0) {
                        for (Brand brand : datas) {
                            ListItem data = new ListItem(2, brand);
                            TempDividerBrand tempDividerBrand =  new TempDividerBrand();
                            tempDividerBrand.setShowDivider(true);
                            tempDividerBrand.setSelectedBrand(selectedBrand);
                            data.extra = tempDividerBrand;
                            items.add(data);
                        }
                    }

                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(listBaseDataResult -> {
                            // The view gets the whole list only after both requests have
                            // succeeded; no partial list is ever delivered.
                            iView.updateData(items);
                        }, e -> {
                            NetworkUtils.handleError(mContext, e);
                            iView.errorData();
                        }
                );
    }

    @Override
    public void refresh() {
        // Reuses the stored selectedBrand and from; if loadNew has not run yet these are null and
        // 0.
        loadNew(selectedBrand, from);
    }


}
