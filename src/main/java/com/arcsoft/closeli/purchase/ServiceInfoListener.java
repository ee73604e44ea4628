/*
 * Callback receiving a ServiceInfoTask together with the ServiceInfo it fetched.
 */
package com.arcsoft.closeli.purchase;

import com.arcsoft.esd.ServiceInfo;

public interface ServiceInfoListener {
    void onServiceInfo(ServiceInfoTask task, ServiceInfo result);
}
