/*
 * A selectable plan entry whose lowest flag bit marks it enabled: flags 3 is enabled, flags 2 is
 * not.
 */
package com.arcsoft.closeli.data;

public class PlanItem {
    public boolean selected = false;

    private String label;
    private int flags;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isEnabledFlag() {
        return (flags & 1) == 1;
    }
}
