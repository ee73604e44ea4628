/*
 * Observer told by TimelineDataManager when timeline parameters or time ranges are added or
 * removed; each method pair mirrors the manager's added flag.
 */
package com.arcsoft.closeli.cloud;

import com.arcsoft.coreapi.sdk.LecamCloudDef;

public abstract interface TimelineChangeListener
{
  public abstract void onParamAdded(LecamCloudDef.OutTimeLineParam param);

  public abstract void onParamRemoved(LecamCloudDef.OutTimeLineParam param);

  public abstract void onRangeAdded(long sTime, long eTime);

  public abstract void onRangeRemoved(long sTime, long eTime);
}
