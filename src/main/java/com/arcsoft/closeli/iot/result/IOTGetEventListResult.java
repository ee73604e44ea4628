/*
 * Carries one page of a device's events along with the code and message it inherits; the getter
 * returns null until set.
 */
package com.arcsoft.closeli.iot.result;

import com.arcsoft.closeli.iot.model.IOTGetEventListInfo;

/**
 * One page of an IoT device's events.
 */
public class IOTGetEventListResult extends IOTResult {
    private IOTGetEventListInfo eventListInfo;

    public IOTGetEventListInfo getEventListInfo() {
        return eventListInfo;
    }

    public void setEventListInfo(IOTGetEventListInfo eventListInfo) {
        this.eventListInfo = eventListInfo;
    }
}
