/*
 * Empty marker interface that declares no members.
 */
package com.arcsoft.closeli.widget.drawerview;

public interface DrawerMarker {
}
