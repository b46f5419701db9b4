/*
 * Loads a brand's product list page by page for a BrandProductView. loadNew works out a
 * ProductSearchBean from its argument, from the stored bean, or from the latest search history,
 * and falls back to a recommend search. It then requests the first page, and if a history-empty
 * recommend search returns nothing it retries with the company's first brand. loadNext requests
 * pageIndex + 1 with the stored searchBean and advances pageIndex only on success, so loadNew must
 * have run first. requestProducts sets isRecommend, which createSectionItem later copies onto each
 * item, and the footer filter sets the footer status from each page's size.
 */
package com.calvivik.m.presenter;

import android.content.Context;

import com.calvivik.m.AppContext;
import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.buscomponent.listview.ListItem;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.model.data.BaseDataResult;
import com.calvivik.m.data.bean.Brand;
import com.calvivik.m.data.entity.NewProductInfo;
import com.calvivik.m.data.rxModel.api.EBTAPI;
import com.calvivik.m.data.rxModel.apibean.ProductSearchBean;
import com.calvivik.m.data.rxModel.apibean.ProductSearchCategory;
import com.calvivik.m.data.rxModel.apibean.ProductSearchResult;
import com.calvivik.m.data.rxModel.apibean.SearchHistory;
import com.calvivik.m.utils.AppPaths;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BrandProductPresenter extends ListPresenter<BrandProductView> {

    /**
     * Search used by the last loadNew; refresh and loadNext reuse it.
     */
    private ProductSearchBean searchBean;
    /**
     * Page of the last successful load; loadNew resets it to 1 and loadNext raises it only after a
     * page arrives.
     */
    private int pageIndex = 1;
    /**
     * Set only when search history came back empty and the recommend search was chosen, so that an
     * empty first page can be retried once with the company's first brand.
     */
    private boolean recommendFallback = false;
    /**
     * Whether the last request built by requestProducts went to the recommend endpoint;
     * createSectionItem reads it when tagging items.
     */
    private boolean isRecommend = false;

    public BrandProductPresenter(Context context, BrandProductView iView) {
        super(context, iView);
    }

    /**
     * Accepts a Brand, a ProductSearchBean, or no argument; with no argument and a stored
     * searchBean it reloads that search, otherwise it looks up search history.
     */
    public void loadNew(Object... param) {

        // Both are reset so a new load starts at page 1 and a fallback flag from an earlier load
        // cannot carry over.
        pageIndex = 1;
        recommendFallback = false;


        final EBTAPI ws = ApiProvider.getApi();
        Observable.just(param)
                .flatMap((Function) (Function<Object[], ObservableSource>) args -> {

                    if (args != null && args.length > 0 && args[0] instanceof Brand) {
                        Brand brand = (Brand) args[0];
                        return Observable.just(buildSearchBean(brand));
                    }

                    if (args != null && args.length > 0 && args[0] instanceof ProductSearchBean) {
                        ProductSearchBean ps = (ProductSearchBean) args[0];
                        return Observable.just(ps);
                    }

                    // A call with a single null argument, as refresh makes before any search was
                    // stored, has length 1 and skips this branch, so it reaches the history
                    // lookup.
                    if ((args == null || args.length < 1) && searchBean != null) {
                        return Observable.just(searchBean);
                    }


                    Observable resultObservable = ws.getSearchHistorys(2, 1, 1, 3);
                    return resultObservable.flatMap((Function) (Function<BaseDataResult, ObservableSource>) baseDataResult -> {
                        List<SearchHistory> histories = (List<SearchHistory>) baseDataResult.getData();

                        // The first history entry becomes a single-brand search built from its
                        // search id and keyword.
                        if (histories != null && histories.size() > 0) {
                            Brand brand = new Brand();
                            brand.setBrandId(Integer.valueOf(histories.get(0).getSearchId()));
                            brand.setBrandShortName(histories.get(0).getKeyword());
                            return Observable.just(buildSearchBean(brand));
                        }

                        recommendFallback = true;


                        // Brand id 100000 is what requestProducts checks to call the recommend
                        // endpoint instead of product search.
                        Brand brand = new Brand();
                        brand.setBrandId(100000);
                        brand.setBrandShortName("推荐产品");
                        brand.setBrandName("推荐产品");

                        return Observable.just(buildSearchBean(brand));
                    }).onErrorReturn(throwable -> {
                        Brand brand = new Brand();
                        brand.setBrandId(100000);
                        brand.setBrandShortName("推荐产品");
                        brand.setBrandName("推荐产品");

                        return buildSearchBean(brand);
                    });


                })
                .flatMap((Function) (Function<Object, ObservableSource>) bean -> {

                    // Stored before requesting so refresh and loadNext reuse this search.
                    searchBean = (ProductSearchBean) bean;

                    ProductSearchCategory category = searchBean.getCategory();
                    // The view is told about the first brand only when the search names one.
                    if (category != null && category.getBrandList() != null && category.getBrandList().size() > 0) {
                        Brand brand = category.getBrandList().get(0);
                        iView.showBrand(brand);
                    }

                    return requestProducts(ws, pageIndex, AppPaths.PAGE_COUNT_LIMIT, searchBean);

                })
                .flatMap((Function) (Function<List, ObservableSource>) list -> {
                    // Only an empty first page after the history-empty fallback triggers a second
                    // try; clearing the flag first keeps it from repeating.
                    if ((list == null || list.size() == 0) && recommendFallback) {
                        //fallback
                        recommendFallback = false;

                        // Uses the logged-in user's company id; the first brand returned drives a
                        // new search, which replaces searchBean in the next step.
                        return ws.getBrandsByCompanyId(AppContext.getUserInfo().getCompanyInfo().getCompanyID())
                                .map(new Function<BaseDataResult<List<Brand>>, ProductSearchBean>() {
                                    @Override
                                    public ProductSearchBean apply(BaseDataResult<List<Brand>> result) throws Exception {
                                        // With no brands the recommend search is kept; its page is empty.
                                        return result.getData().isEmpty() ? searchBean : buildSearchBean(result.getData().get(0));
                                    }
                                })
                                .flatMap(new Function<ProductSearchBean, ObservableSource<?>>() {
                                    @Override
                                    public ObservableSource<?> apply(ProductSearchBean bean) throws Exception {

                                        searchBean = bean;

                                        ProductSearchCategory category = searchBean.getCategory();
                                        if (category != null && category.getBrandList() != null && category.getBrandList().size() > 0) {
                                            Brand brand = category.getBrandList().get(0);
                                            iView.showBrand(brand);
                                        }

                                        return requestProducts(ws, pageIndex, AppPaths.PAGE_COUNT_LIMIT, searchBean);
                                    }
                                });


                    }
                    // Non-empty pages, and empty pages with no pending fallback, pass through
                    // unchanged.
                    return Observable.just(list);
                })
                .filter(getFilterForFootviewStatus(true)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<List>) list -> {
                    iView.updateData(createSectionItem(list));
                }, (Consumer<Throwable>) e -> {
                    e.printStackTrace();
                    iView.errorData();
                });
    }

    /**
     * Wraps one brand into a search with an empty keyword, the user's company id and requestFrom
     * 2; requestProducts later routes on that brand's id.
     */
    private ProductSearchBean buildSearchBean(Brand brand) {

        ProductSearchBean bean = new ProductSearchBean();

        bean.setKeyword("");
        bean.setCompanyId(AppContext.getUserInfo().getCompanyInfo().getCompanyID());

        ProductSearchCategory category = new ProductSearchCategory();
        List<Brand> brandList = new ArrayList<>();
        brandList.add(brand);

        category.setBrandList(brandList);
        bean.setCategory(category);

        int requestFrom = 2;
        bean.setRequestFrom(requestFrom);
        return bean;
    }

    @Override
    public void refresh() {
        // Passing the stored bean reruns the same search from page 1.
        loadNew(searchBean);
    }

    public void loadNext(Object... param) {

        EBTAPI ws = ApiProvider.getApi();


        // Requests the page after pageIndex without changing it; pageIndex rises only in onNext,
        // so a failed page, or an empty one dropped by the filter, can be requested again.
        Observable<List<NewProductInfo>> resultObservable = requestProducts(ws, pageIndex + 1, AppPaths.PAGE_COUNT_LIMIT, searchBean);

        resultObservable
                .filter(getFilterForFootviewStatus(false)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    pageIndex++;
                    iView.updateDataAdd(createSectionItem(list));
                }, e -> {
                    e.printStackTrace();
                    iView.setFootStatus(4, true);
                });
    }

    /**
     * Picks the endpoint from the bean's first brand: a missing or empty brand list goes to
     * product search, brand id 100000 to the recommend endpoint, and any other id to product
     * search; each response is mapped to a plain list of NewProductInfo.
     */
    private Observable<List<NewProductInfo>> requestProducts(EBTAPI ws, int page, int count, ProductSearchBean searchBean) {
        // Reset on each call so the flag matches the latest request, including pages requested by
        // loadNext.
        isRecommend = false;

        ProductSearchCategory category = searchBean.getCategory();
        if (category == null || category.getBrandList() == null || category.getBrandList().size() <= 0) {
            return ws.getSearchProducts(page, count, searchBean)
                    .map(new Function<BaseDataResult<ProductSearchResult>, List<NewProductInfo>>() {
                        @Override
                        public List<NewProductInfo> apply(BaseDataResult<ProductSearchResult> result) throws Exception {
                            return result.getData().getItems();
                        }
                    });

        }
        Brand brand = category.getBrandList().get(0);

        if (brand.getBrandId() == 100000) {
            isRecommend = true;
            return ws.getRecommondProducts(page, count)
                    .map(new Function<BaseDataResult<List<NewProductInfo>>, List<NewProductInfo>>() {
                        @Override
                        public List<NewProductInfo> apply(BaseDataResult<List<NewProductInfo>> result) throws Exception {
                            return result.getData();
                        }
                    });
        } else {
            return ws.getSearchProducts(page, count, searchBean)
                    .map(new Function<BaseDataResult<ProductSearchResult>, List<NewProductInfo>>() {
                        @Override
                        public List<NewProductInfo> apply(BaseDataResult<ProductSearchResult> result) throws Exception {
                            return result.getData().getItems();
                        }
                    });
        }

    }

    /**
     * Wraps each product in a ListItem of view type 0 tagged with isRecommend; null or empty input
     * gives an empty list, and a cast failure stops the loop but keeps the items already added.
     */
    public List<ListItem> createSectionItem(List list) {

        List<ListItem> sections = new ArrayList<>();
        if (list == null || list.size() < 1) {
            return sections;
        }
        try {
            for (int i = 0; i < list.size(); i++) {
                NewProductInfo item = (NewProductInfo) list.get(i);
                ListItem sectionItem = new ListItem(0, item);
                sectionItem.recommend = isRecommend;
                sections.add(sectionItem);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return sections;
    }

    @Override
    protected Predicate<List<NewProductInfo>> getFilterForFootviewStatus(boolean isRefresh) {
        return new Predicate<List<NewProductInfo>>() {
            @Override
            public boolean test(List<NewProductInfo> list) throws Exception {
                if (list == null || list.size() == 0) {
                    if (!isRefresh) {
                        iView.setFootStatus(3, true);
                        return false;
                    }
                    iView.setFootStatus(1, true);
                } else if (list.size() < AppPaths.PAGE_COUNT_LIMIT) {
                    iView.setFootStatus(3, true);
                } else {
                    iView.setFootStatus(2, true);
                }
                return true;
            }
        };
    }
}
