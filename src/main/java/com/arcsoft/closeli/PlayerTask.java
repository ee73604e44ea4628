/*
 * Runnable task that also has prepare and release steps, a tag and a name.
 */
package com.arcsoft.closeli;

public interface PlayerTask extends Runnable {
    public void release();

    public void prepare();

    public String getTag();

    public String getName();
}
