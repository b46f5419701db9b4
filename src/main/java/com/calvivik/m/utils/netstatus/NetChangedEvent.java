package com.calvivik.m.utils.netstatus;

/**
 * Posted when the device's connection comes or goes.
 */
public class NetChangedEvent {
    public boolean connected;

    public NetChangedEvent(boolean connected) {
        this.connected = connected;
    }
}
