package com.arcsoft.closeli.event;

/**
 * A device change posted on the EventBus: its type says what happened, data is what goes with it
 * (a count, a device id).
 */
public class DeviceEvent {
    private final int type;
    private final Object data;

    public DeviceEvent(int type) {
        this(type, null);
    }

    public DeviceEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public int getEventType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
