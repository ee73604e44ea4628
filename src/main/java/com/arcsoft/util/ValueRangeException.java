package com.arcsoft.util;

/**
 * Thrown when a value does not fit the range a conversion allows.
 */
public class ValueRangeException extends Exception {
    public ValueRangeException(String message) {
        super(message);
    }
}
