/*
 * Builds RelayConnector objects whose connect fills a TCPBufferConfig from the camera info, the
 * cloud account and the server settings. It then opens the native relay buffer through
 * TcpBufferHelper. Low-resolution camera models get a qvga connector, and others use the server's
 * default resolution.
 */
package com.v2.clsdk.relay;

import android.content.Context;

import com.arcsoft.fullrelayjni.TCPBufferConfig;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.v2.clsdk.CloudSdk;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.utils.FlowInfo;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.timeline.CloudManager;

class TcpBufferFactory {

    public static RelayConnector createConfig(final Context context, final CameraInfo info) {
        return createConfigWithResolution(context, info, ServerConfig.getDefaultResolution());
    }

    public static RelayConnector createLowResConfig(final Context context, final CameraInfo info) {
        // Camera models 5 and 8 get qvga; every other model keeps the default resolution, so the
        // result matches createConfig.
        String res = isLowResCamera(info) ? "qvga" : ServerConfig.getDefaultResolution();
        return createConfigWithResolution(context, info, res);
    }

    /**
     * Create a new relay connector for the given resolution.
     *
     * @param context the context
     * @param info the camera info
     * @param resolution the default relay resolution
     * @return a new connector object
     */
    public static RelayConnector createConfigWithResolution(final Context context, final CameraInfo info, final String resolution) {
        return new RelayConnector() {
            @Override
            public long connect(TCPBufferProxy proxy) {
                // All values are read when connect runs, not when the connector is built, so
                // account, token and flow info are current at connect time.
                final boolean useTcp = info.isPrivateShare();
                final int port = info.getRelayServerPort();
                final String id = P2pManager.buildClientId(context);
                final String host = info.getRelayServerHost() + ServerConfig.getRelayIpListUrl();

                // A private share selects transport value 1, otherwise 0; the host is the relay
                // host followed by the IP list path.
                TCPBufferConfig tcpConf = new TCPBufferConfig(useTcp ? 1 : 0, true, host, resolution, port, true, "RELAY_KEY_PLACEHOLDER");
                // The same client id is passed in both id slots.
                tcpConf.setClientInfo(CloudManager.getInstance().getAccount(), CloudManager.getInstance().getPassword(), id, id);
                tcpConf.setPrivateIdConf(info.getSrcId(), CloudManager.getInstance().getUnifiedId(), CloudManager.getInstance().getToken());
                tcpConf.setPurchaseInfo(ServerConfig.getCloudConfigPath(), ServerConfig.resolveCaCertPath(true));
                tcpConf.setProductInfo(CloudSdk.getAppId());
                tcpConf.setShareid(info.getShareId());
                tcpConf.setFlowinfo(FlowInfo.buildFlowInfo(context));

                return TcpBufferHelper.initTcpBuffer(proxy, tcpConf, info);
            }

            @Override
            public String getSrcId() {
                // The source id is the cache key in TcpBufferManager.
                return info.getSrcId();
            }
        };
    }

    /**
     * Check if the device is using low res.
     *
     * @param info the camera info
     * @return true if low res is needed
     */
    public static boolean isLowResCamera(CameraInfo info) {
        return info.getCameraModel() == 5 ||
                info.getCameraModel() == 8;
    }

}
