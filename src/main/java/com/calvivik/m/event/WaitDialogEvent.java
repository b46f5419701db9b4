package com.calvivik.m.event;

/**
 * Shows (true) or hides (false) the screen's wait dialog while a call runs.
 */
public class WaitDialogEvent {
    public final boolean show;

    public WaitDialogEvent(boolean show) {
        this.show = show;
    }
}
