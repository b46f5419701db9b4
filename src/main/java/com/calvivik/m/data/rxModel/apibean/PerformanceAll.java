/*
 * Carries the agent's month performance as one nested Count of read-only figures: two amounts as
 * doubles, three counts as ints and a link beside the new-contract count.
 */
package com.calvivik.m.data.rxModel.apibean;

/**
 * The agent's performance this month.
 */
public class PerformanceAll {
    /**
     * Defaults to null when nothing fills it, and getCount returns it unchecked, so callers must
     * handle a missing Count.
     */
    private Count count;

    public Count getCount() {
        return count;
    }

    public static class Count {
        private double fyp;
        private double fyc;
        private int newContractCount;
        private int checkInCount;
        private int issueCount;
        /**
         * Plain text as received; it is not parsed or checked here.
         */
        private String newContractLink;

        public double getFyp() {
            return fyp;
        }

        public double getFyc() {
            return fyc;
        }

        public int getNewContractCount() {
            return newContractCount;
        }

        public int getCheckInCount() {
            return checkInCount;
        }

        public int getIssueCount() {
            return issueCount;
        }

        public String getNewContractLink() {
            return newContractLink;
        }
    }
}
