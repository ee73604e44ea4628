/*
 * Lists the shared wizard state that the pages read and write through AddDeviceBaseFragment's
 * host. The base fragment supplies its own defaults when no host is set.
 */
package com.arcsoft.closeli.adddevice;

import com.arcsoft.closeli.iot.model.IOTGateWayInfo;

import java.util.List;

interface AddDeviceState {


    void setDeviceType(int type);

    void setDeviceMac(String mac);

    int getDeviceType();

    int getGatewayIndex();

    void setGatewayIndex(int gatewayIndex);

    void setGatewayMac(String gatewayMac);

    String getDeviceName();

    void setDeviceName(String deviceName);

    List<IOTGateWayInfo> getGatewayList();

    boolean hasGateway();

}
