/*
 * Receives a clip task's outcome: success flag, raw error code and returned file ids, which may be
 * null.
 */
package com.arcsoft.closeli.cloud;

public abstract interface TimelineMakeClipListener
{
  public abstract void onMakeClipResult(TimelineMakeClipTask task, boolean success, int error, long[] ids);
}
