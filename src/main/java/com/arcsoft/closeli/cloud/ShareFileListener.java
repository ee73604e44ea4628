/*
 * Receives a share task and its share URL, which is empty on failure.
 */
package com.arcsoft.closeli.cloud;

public abstract interface ShareFileListener
{
  public abstract void onGetShareFileUrlCompleted(TimelineShareFileTask task, String paramString);
}
