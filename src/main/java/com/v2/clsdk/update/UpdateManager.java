/*
 * A lazily created singleton that configures the native Update library. initUpdate passes the
 * cloud config and CA certificate paths, then the app's product key and the flow string.
 * FlowInfo.init must run before initUpdate; otherwise a null flow string is passed.
 */
package com.v2.clsdk.update;

import com.arcsoft.esd.Update;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.CloudSdk;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.utils.FlowInfo;

public class UpdateManager {
    private static UpdateManager instance = null;
    private static boolean initialized = false;
    
    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }
    
    private UpdateManager() {
    }
    
    public void initUpdate() {
        // 3 when ClLogger allows logging, otherwise 0.
        int numFlag = ClLogger.isLoggable() ? 3 : 0;
        Update.UpdateInit( ServerConfig.getCloudConfigPath(),
                ServerConfig.getCaCertPath(),
                numFlag,
                30,
                false,
                "" );
        
        Update.SetProductKey(CloudSdk.getAppId(), CloudSdk.getAppKey());
        Update.SetFlowInfo(FlowInfo.flowInfo);
    }    
}
