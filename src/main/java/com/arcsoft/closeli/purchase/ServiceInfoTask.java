/*
 * Fetches a ServiceInfo for a fixed service id through PurchaseManager in the background, then
 * passes it, together with the task itself, to an optional listener when done.
 */
package com.arcsoft.closeli.purchase;

import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.esd.ServiceInfo;

public class ServiceInfoTask extends BaseAsyncTask {
    private final int serviceId;
    private final ServiceInfoListener listener;

    public ServiceInfoTask(int serviceId, ServiceInfoListener listener) {
        this.serviceId = serviceId;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchServiceInfo((Void[]) params);
    }

    protected ServiceInfo fetchServiceInfo(Void... params) {
        return PurchaseManager.getServiceInfo(serviceId);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyListener((ServiceInfo) result);
    }

    protected void notifyListener(ServiceInfo result) {
        // A null listener simply receives nothing; the result is forwarded unchecked, null
        // included.
        if (listener != null) {
            listener.onServiceInfo(this, result);
        }
    }
}
