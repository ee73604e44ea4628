/*
 * Enumerates IoT operation types, each bound to a string code that toString returns and getEnum
 * maps back to the constant.
 */
package com.arcsoft.closeli.iot.model;

public enum IOTOperate {

    DEFENCE("defence"), //布防
    UNDEFENCE("undefence"), //撤防
    ONLINE("online"), //上线
    OFFLINE("offline"), //下线
    ADDDEVICE("addDevice"), //添加设备
    DELETEDEVICE("delDevice"), //删除设备
    DELETEGATEWAY("delGateWay"), //删除网关
    RENAMEDEVICE("renameDevice"), //重命名设备
    RENAMEGATEWAY("renameGateWay"), //重命名网关
    CLOSEDEVICE("closeDevice"), //关闭设备
    OPENDEVICE("openDevice"), //开启设备
    ADDGATEWAY("addGateWay");


    private final String operate;

    IOTOperate(String operate) {
        this.operate = operate;
    }

    /**
     * Returns the string code rather than the constant name: DELETEDEVICE prints as delDevice,
     * while name() still gives DELETEDEVICE.
     */
    @Override
    public String toString() {
        return this.operate;
    }

    /**
     * Does an exact, case-sensitive match on the same strings passed to the constructors. An
     * unknown code such as Defence returns null, and a null argument throws NullPointerException
     * from the String switch.
     */
    public static IOTOperate getEnum(String type) {
        switch (type) {
            case "defence":
                return DEFENCE;
            case "undefence":
                return UNDEFENCE;
            case "online":
                return ONLINE;
            case "offline":
                return OFFLINE;
            case "addDevice":
                return ADDDEVICE;
            case "delDevice":
                return DELETEDEVICE;
            case "delGateWay":
                return DELETEGATEWAY;
            case "renameDevice":
                return RENAMEDEVICE;
            case "renameGateWay":
                return RENAMEGATEWAY;
            case "closeDevice":
                return CLOSEDEVICE;
            case "openDevice":
                return OPENDEVICE;
            case "addGateWay":
                return ADDGATEWAY;
            default:
                return null;
        }
    }

}
