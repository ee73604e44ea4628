/*
 * Receives update-status events from the update status view's listeners, which first check that
 * the view's callback is set.
 */
package com.arcsoft.closeli.ui;

public interface UpdateCallback {
    public void onCancel();

    public void onStateReset();

    public void onUpdateRequested();

    public void onHeightChange(int height);

    public void onVisibilityChange(boolean visible);
}
