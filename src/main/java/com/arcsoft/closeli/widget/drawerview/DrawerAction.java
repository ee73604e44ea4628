/*
 * The three drawer modes that presenters switch on when applying an action.
 */
package com.arcsoft.closeli.widget.drawerview;

public enum DrawerAction {
    OPEN, CLOSE, AUTO
}
