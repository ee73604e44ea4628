/*
 * Callback that receives a player together with one event object.
 */
package com.arcsoft.closeli;

public interface PlayerCallback {
    public  void onEvent(final Player player, final Object object);
}
