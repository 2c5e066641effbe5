package com.obvara.hanle.events.interf;

import com.obvara.hanle.events.Model.Event;

import java.util.List;

/**
 * The server's answer with a user's events: error is true when it could not list them.
 */
public class ListEvent {
    private boolean error;
    private List<Event> eventResponse;

    public boolean getError() {
        return error;
    }

    public List<Event> getEventResponse() {
        return eventResponse;
    }
}
