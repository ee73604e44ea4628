/*
 * Receives a clip-range query's outcome as a success flag plus the raw result code.
 */
package com.arcsoft.closeli.cloud;

public abstract interface TimelineQueryListener
{
  public abstract void onQueryResult(TimelineQueryTask task, boolean success, int error);
}
