package com.arcsoft.closeli.widget.drawerview;

/**
 * Chooses which image family DrawerPresenterImpl sets for each mode.
 */
public enum DrawerStyle {
    LIGHT, ACOUSTOOPTIC
}
