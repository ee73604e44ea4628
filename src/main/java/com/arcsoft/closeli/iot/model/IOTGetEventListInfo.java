package com.arcsoft.closeli.iot.model;

/**
 * One page of an IoT device's events, as the server sends it.
 */
public class IOTGetEventListInfo {
}
