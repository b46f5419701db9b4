package com.calvivik.m.data.rxModel.apibean;

/**
 * One entry of the agent's search history: a brand id or a keyword.
 */
public class SearchHistory {
    private String searchId;
    private String keyword;

    public String getSearchId() {
        return searchId;
    }

    public String getKeyword() {
        return keyword;
    }
}
