/*
 * Callbacks that DrawerView fires when the open, close or auto option is tapped.
 */
package com.arcsoft.closeli.widget.drawerview;

public interface DrawerControlListener {

    public void onOpenSelected();

    public void onCloseSelected();

    public void onAutoSelected();
}
