/*
 * Wraps a public list of Event objects, which stays null until assigned directly.
 */
package com.obvara.hanle.events.Model;

import java.util.List;

public class ListEventMaster {

    public ListEventMaster() {
    }

    public List<Event> listEvents;
}
