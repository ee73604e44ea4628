package com.arcsoft.closeli.iot.model;

import java.util.List;

/**
 * One page of an IoT device's events, as the server sends it.
 */
public class IOTGetEventListInfo {
    private List<IOTEventInfo> eventList;

    public List<IOTEventInfo> getEventList() {
        return eventList;
    }
}
