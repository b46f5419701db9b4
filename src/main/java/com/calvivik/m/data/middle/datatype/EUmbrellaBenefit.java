package com.calvivik.m.data.middle.datatype;

/**
 * A benefit that covers the whole term: its description and term text (with !…! expressions).
 */
public class EUmbrellaBenefit {
    private int sortNo;
    private String dictation;
    private String termText;

    public int getSortNo() {
        return sortNo;
    }

    public String getDictation() {
        return dictation;
    }

    public String getTermText() {
        return termText;
    }
}
