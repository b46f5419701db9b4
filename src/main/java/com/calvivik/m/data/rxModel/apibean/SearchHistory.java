package com.calvivik.m.data.rxModel.apibean;

/**
 * One entry of the agent's search history: a brand id or a keyword.
 */
public class SearchHistory {
    private String searchId;
    private String keyword;
    private int category;
    private int isOpenInsurance;

    public String getSearchId() {
        return searchId;
    }

    public String getKeyword() {
        return keyword;
    }

    /** 1 a brand, 2 a keyword. */
    public int getCategory() {
        return category;
    }

    public int getIsOpenInsurance() {
        return isOpenInsurance;
    }
}
