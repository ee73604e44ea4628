package com.arcsoft.closeli.iot.model;

/**
 * The details of one IoT device, as the server sends them.
 */
public class IOTDeviceDatailInfo {
}
