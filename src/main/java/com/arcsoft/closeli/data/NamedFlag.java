/*
 * Pairs a name with an enabled flag, both fixed at construction.
 */
package com.arcsoft.closeli.data;

public class NamedFlag {
    private String name;
    private boolean enabled;

    public NamedFlag(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
