package com.calvivik.m.data.middle.datatype;

/**
 * A benefit drawn over an age range: its graph points (an expression giving [[age, amount], …]),
 * its description and term text (with !…! expressions).
 */
public class EAreaBenefit {
    private int sortNo;
    private int maxInsuredAge;
    private String expression;
    private String dictation;
    private String termText;

    public int getSortNo() {
        return sortNo;
    }

    public int getMaxInsuredAge() {
        return maxInsuredAge;
    }

    public String getExpression() {
        return expression;
    }

    public String getDictation() {
        return dictation;
    }

    public String getTermText() {
        return termText;
    }
}
