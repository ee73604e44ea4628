package com.arcsoft.closeli.listview;

/** How fast the list scrolls while a row is dragged near its top or bottom edge. */
public interface DragScrollProfile {
    /**
     * @param w how deep into the scroll region the row is, 0 to 1
     * @param t time since the last scroll step, in milliseconds
     * @return pixels per millisecond
     */
    float getSpeed(float w, long t);
}
