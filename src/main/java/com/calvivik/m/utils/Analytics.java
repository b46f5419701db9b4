package com.calvivik.m.utils;

import com.calvivik.m.AppContext;
import com.tendcloud.tenddata.TCAgent;

public class Analytics {

    public static void onEvent(String eventId) {
        TCAgent.onEvent(AppContext.getContext(), eventId);
    }

    /** The event labelled with the logged-in agent's id. */
    public static void onEventWithAgentId(String eventId) {
        TCAgent.onEvent(AppContext.getContext(), eventId, String.valueOf(AppContext.getUserInfo().getUserId()));
    }

    /** The event with a label (e.g. the floating-menu item tapped). */
    public static void trackEvent(String eventId, String label) {
        TCAgent.onEvent(AppContext.getContext(), eventId, label);
    }
}
