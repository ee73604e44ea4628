package com.arcsoft.closeli.iot.model;

/**
 * An IoT operation a gateway reports over P2P, as JSON: {"type": ..., "mac": ..., "operateInfo":
 * {"ops": ..., "result": ...}}. type "1" is a gateway operation, mac the gateway's MAC address; ops
 * is one of IOTOperate's strings, result is "success" when it worked.
 */
public class IOTOperateWrapper {
    private String type;
    private String mac;
    private IOTOperateInfo operateInfo;

    public String getType() {
        return type;
    }

    public String getMac() {
        return mac;
    }

    public IOTOperateInfo getOperateInfo() {
        return operateInfo;
    }

    public static class IOTOperateInfo {
        private String ops;
        private String result;

        public String getOps() {
            return ops;
        }

        public String getResult() {
            return result;
        }
    }
}
