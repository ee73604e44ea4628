package com.arcsoft.closeli.iot.model;

/**
 * A kind of IoT device the server knows.
 */
public class IOTDeviceType {
}
