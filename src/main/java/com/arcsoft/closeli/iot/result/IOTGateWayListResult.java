/*
 * Carries the account's gateway list along with the code and message it inherits; the getter
 * returns null until the setter stores a list.
 */
package com.arcsoft.closeli.iot.result;

import com.arcsoft.closeli.iot.model.IOTGateWayInfo;

import java.util.List;

/**
 * The account's gateways.
 */
public class IOTGateWayListResult extends IOTResult {
    private List<IOTGateWayInfo> gateWayList;

    public void setGateWayList(List<IOTGateWayInfo> gateWayList) {
        this.gateWayList = gateWayList;
    }

    public List<IOTGateWayInfo> getGateWayList() {
        return gateWayList;
    }
}
