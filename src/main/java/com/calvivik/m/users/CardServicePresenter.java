package com.calvivik.m.users;

import android.content.Context;

import com.calvivik.m.ApiProvider;
import com.calvivik.m.commons.buscomponent.listview.ListContract;
import com.calvivik.m.commons.buscomponent.listview.ListItem;
import com.calvivik.m.commons.buscomponent.listview.ListPresenter;
import com.calvivik.m.commons.utils.LifecycleBinder;
import com.calvivik.m.commons.utils.NetworkUtils;
import com.calvivik.m.users.bean.CardService;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the agent's recruiting album (the add row, then one row per entry; no rows at all when it
 * is empty, so the list shows its empty view) and deletes entries.
 */
public class CardServicePresenter extends ListPresenter<ListContract.ListContractView> {

    public CardServicePresenter(Context context, ListContract.ListContractView view) {
        super(context, view);
    }

    public void loadNew(Object... objects) {
        iView.showProgress(true);
        ApiProvider.getApi().getCardServices()
                .compose(LifecycleBinder.bind(mContext))
                .subscribe(result -> {
                    List<ListItem> items = new ArrayList<>();
                    if (result.getData() != null && !result.getData().isEmpty()) {
                        items.add(new ListItem(1, null));
                        for (CardService service : result.getData()) {
                            items.add(new ListItem(2, service));
                        }
                    }
                    iView.updateData(items);
                }, e -> {
                    NetworkUtils.handleError(mContext, e);
                    iView.errorData();
                });
    }

    /** Deletes the entry on the server, then reloads the album. */
    public void deleteService(CardService service) {
        ApiProvider.getApi().deleteCardService(service.getAttachmentId())
                .compose(LifecycleBinder.bind(mContext))
                .subscribe(result -> refresh(), e -> NetworkUtils.handleError(mContext, e));
    }

    @Override
    public void refresh() {
        loadNew();
    }
}
