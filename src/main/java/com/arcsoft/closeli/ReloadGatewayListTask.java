/*
 * Fetches the IoT gateway list on a background thread, then updates the gateway list of the page
 * held by the CameraListReloadTask that started it. A result code other than "0" leaves the list
 * unchanged and is only logged.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.iot.IOTDeviceManager;
import com.arcsoft.closeli.iot.result.IOTGateWayListResult;
import com.arcsoft.closeli.utils.BaseAsyncTask;

class ReloadGatewayListTask
  extends BaseAsyncTask<Void, Void, IOTGateWayListResult>
{
  final CameraListReloadTask task;
  
  ReloadGatewayListTask(CameraListReloadTask task)
  {
    this.task = task;
  }
  
  @Override
  protected IOTGateWayListResult doInBackground(Void... params)
  {
    return IOTDeviceManager.getInstance().getGateWayList();
  }
  
  @Override
  protected void onPostExecute(IOTGateWayListResult result)
  {
    if ("0".equals(result.getCode()))
    {
      // Clear followed by addAll replaces the contents, so repeated reloads do not duplicate
      // gateways.
      this.task.page.iotGatewayList.clear();
      this.task.page.iotGatewayList.addAll(result.getGateWayList());
      return;
    }
    Logger.info("MainPhonePage", String.format("获取网关列表失败, code = %s, message = %s", new Object[] { result.getCode(), result.getMessage() }));
  }
}
