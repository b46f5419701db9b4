package com.calvivik.m.commons.buscomponent.listview;

import java.util.List;

/**
 * What a list presenter tells its list view.
 */
public interface ListContract {

    interface ListContractView extends BaseView {
        /** Replaces the rows; null means none. */
        void updateData(List<ListItem> items);

        /** Appends a page of rows. */
        void updateDataAdd(List<ListItem> items);

        void errorData();

        /**
         * Footer: 1 first page empty, 2 a full page (more may follow), 3 no more, 4 loading more
         * failed.
         */
        void setFootStatus(int status, boolean show);

        void showProgress(boolean show);

        void updateCount(Object paging);

        void update(Object... args);
    }
}
