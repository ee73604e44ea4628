/*
 * Single entry point for applying a DrawerAction to a drawer UI.
 */
package com.arcsoft.closeli.widget.drawerview;

public interface DrawerPresenter {
    void applyAction(DrawerAction action);
}
