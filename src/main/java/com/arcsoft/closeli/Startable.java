package com.arcsoft.closeli;

/**
 * A common base so listeners can receive any startable object, not only a Player.
 */
public interface Startable {
    /**
     * Start the object
     * @return true if start is done, else false
     */
    public boolean start();
}
