package com.arcsoft.closeli.data;

import java.io.Serializable;

/**
 * A camera's cloud service as handed to the service screens (extra
 * "com.loosafe17see.ali.deviceinfo"): the service id, its start and end time, and whether it
 * renews automatically (1).
 */
public class DeviceInfoHolder implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int serviceId;
    private final String startTime;
    private final String endTime;
    private final int autoPayment;

    public DeviceInfoHolder(int serviceId, String startTime, String endTime, int autoPayment) {
        this.serviceId = serviceId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.autoPayment = autoPayment;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean isAutoPayment() {
        return autoPayment == 1;
    }
}
