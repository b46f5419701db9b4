/*
 * Checks ListPresenter's footer filter on its own. The view is a dynamic proxy that records each
 * setFootStatus argument in footer and returns null for every call, and refresh is overridden to
 * do nothing. page builds a result holding size copies of one object and runs the filter for a
 * first page (refresh) or a later one.
 */
package com.calvivik.m.commons.buscomponent.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvivik.m.commons.model.data.BaseDataResult;
import com.calvivik.m.utils.AppPaths;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.functions.Predicate;

/** The footer rule every paged list rests on. */
public class ListPresenterTest {
    private final List<Integer> footer = new ArrayList<>();
    private final ListPresenter<ListContract.ListContractView> presenter = new ListPresenter<ListContract.ListContractView>(null,
            (ListContract.ListContractView) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{ListContract.ListContractView.class}, (proxy, method, args) -> {
                        if (method.getName().equals("setFootStatus")) {
                            footer.add((Integer) args[0]);
                        }
                        return null;
                    })) {
        @Override
        public void refresh() {
        }
    };

    /**
     * Returns the filter's verdict, where true means the result passes on to the list.
     */
    private boolean page(boolean refresh, int size) throws Exception {
        BaseDataResult<List<Object>> result = new BaseDataResult<>();
        result.data = new ArrayList<>(Collections.nCopies(size, new Object()));
        Predicate<BaseDataResult<List<Object>>> filter = presenter.getFilterForFootviewStatus(refresh);
        return filter.test(result);
    }

    @Test
    public void footerFollowsThePageSize() throws Exception {
        // Trace: an empty first page passes and sets footer 1, and an empty later page is dropped
        // and sets 3. A later page one short of PAGE_COUNT_LIMIT passes and sets 3, and a full
        // first page passes and sets 2.
        assertTrue(page(true, 0));
        assertFalse(page(false, 0));
        assertTrue(page(false, AppPaths.PAGE_COUNT_LIMIT - 1));
        assertTrue(page(true, AppPaths.PAGE_COUNT_LIMIT));
        assertEquals(List.of(1, 3, 3, 2), footer);
    }
}
