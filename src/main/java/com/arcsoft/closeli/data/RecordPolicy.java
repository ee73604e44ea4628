/*
 * Holds a policy's settings and its plan items. Only the items and the threshold feed the checks
 * that FaceRecord uses.
 */
package com.arcsoft.closeli.data;

import java.util.ArrayList;

public class RecordPolicy {
    private String label;
    private int type;
    private int level;
    private long timestamp;
    private ArrayList<PlanItem> items = new ArrayList<PlanItem>();
    private int threshold = -1;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Items whose lowest flag bit is clear are dropped silently, so getItems only holds enabled
     * items.
     */
    public void addItem(PlanItem item) {
        if (items == null) items = new ArrayList<PlanItem>();
        if (item.isEnabledFlag()) items.add(item);
    }

    public ArrayList<PlanItem> getItems() {
        return items;
    }

    public boolean hasItems() {
        return items != null && items.size() > 0;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * A threshold of 0 or more decides on its own and qualifies only at exactly 1. The default of
     * -1 falls back to needing at least 20 items.
     */
    public boolean isQualified() {
        if (threshold >= 0) {
            return threshold == 1;
        } else {
            return items != null && items.size() >= 20;
        }
    }
}
