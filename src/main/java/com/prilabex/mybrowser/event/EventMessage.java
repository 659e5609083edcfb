package com.prilabex.mybrowser.event;

/**
 * A typed text message on the event bus, e.g. "onSetUpWallPagerCode" with "theme,viax" + image url.
 */
public class EventMessage {
    public final String type;
    public final String data;

    private EventMessage(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public static EventMessage create(String type, String data) {
        return new EventMessage(type, data);
    }
}
