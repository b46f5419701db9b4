package com.calvivik.m.customer.model;

import com.calvivik.m.customer.net.json.CustomerTapeJson;

/** A tape on the note screen with what happened to it there. */
public class CustomerTapeJsonWrapper {
    public enum State {
        /** Loaded with the note. */
        ORIGINAL,
        /** Recorded on this screen. */
        ADD,
        /** Loaded with the note and deleted on this screen. */
        DELETE
    }

    private final CustomerTapeJson tape;
    private State state;

    public CustomerTapeJsonWrapper(CustomerTapeJson tape, State state) {
        this.tape = tape;
        this.state = state;
    }

    public CustomerTapeJson getTape() {
        return tape;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }
}
