/*
 * One event record that Gson turns into a JSON line whose keys are the field names as written,
 * capitalized ones included; timeDifference is transient and is left out. The addClackTime,
 * addAckTime and addResponseTime methods stamp local time plus the server offset. addAckDiff and
 * addResponseDiff then measure ack and response from ClackTime, so the stamps must come first.
 * getBaseInfoCopy seeds a fresh record for a new event from the shared template.
 */
package com.v2.clsdk.elk.model;

public class ELKLog<T> {
    String ver;

    String version;

    String module;

    int level; // 日志级别

    long eventId; // 用来标识一条日志

    int mid;

    String uin;

    /**
     * Any object the caller attaches; Gson nests it inside the record's JSON.
     */
    T contents; // 自定义json内容部分

    long ClackTime; // 事件发生时间

    String NetworkType; // 应用当前网络模式(如 Wi-Fi、3G、4G)

    int StatusCode; // 事件响应的状态码

    String Flavors; // app 渠道类型

    ELKDeviceInfo deviceInfo; // 设备信息类

    long ack; // app 发出请求时间

    long response; // app 请求响应时间

    long ackDiffs; // ack 与 ClackTime 的时间差(毫秒)

    long responseDiffs; // response 与 ClackTime 的时间差(毫秒)

    /**
     * Transient, so Gson skips it; the offset lives only in memory and reaches new records through
     * getBaseInfoCopy.
     */
    private transient long timeDifference = 0L; // 与服务器的时间差

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public T getContents() {
        return contents;
    }

    public void setContents(T contents) {
        this.contents = contents;
    }

    public long getClackTime() {
        return ClackTime;
    }

    public void setClackTime(long clackTime) {
        ClackTime = clackTime;
    }

    public String getNetworkType() {
        return NetworkType;
    }

    public void setNetworkType(String networkType) {
        NetworkType = networkType;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    public String getFlavors() {
        return Flavors;
    }

    public void setFlavors(String flavors) {
        Flavors = flavors;
    }

    public ELKDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(ELKDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public long getAck() {
        return ack;
    }

    public void setAck(long ack) {
        this.ack = ack;
    }

    public long getResponse() {
        return response;
    }

    public void setResponse(long response) {
        this.response = response;
    }

    public long getAckDiff() {
        return ackDiffs;
    }

    public void setAckDiff(long ackDiff) {
        this.ackDiffs = ackDiff;
    }

    public long getResponseDiff() {
        return responseDiffs;
    }

    public void setResponseDiff(long responseDiff) {
        this.responseDiffs = responseDiff;
    }

    public long getTimeDifference() {
        return timeDifference;
    }

    public void setTimeDifference(long timeDifference) {
        this.timeDifference = timeDifference;
    }

    /**
     * Local time 1000000 with an offset of 500 stamps 1000500, putting the time on the server's
     * clock.
     */
    public void addClackTime() {
        setClackTime(System.currentTimeMillis() + getTimeDifference());
    }

    public void addAckTime() {
        setAck(System.currentTimeMillis() + getTimeDifference());
    }

    public void addResponseTime() {
        setResponse(System.currentTimeMillis() + getTimeDifference());
    }

    /**
     * An ack of 1000800 and a ClackTime of 1000500 give 300; if ack was never stamped it is 0 and
     * the diff comes out negative.
     */
    public void addAckDiff() {
        long ackDiff = getAck() - getClackTime();
        setAckDiff(ackDiff);
    }

    /**
     * Works like addAckDiff but from response; both read the fields as they are now, so calling
     * them again after a new stamp recomputes the diff.
     */
    public void addResponseDiff() {
        long responseDiff = getResponse() - getClackTime();
        setResponseDiff(responseDiff);
    }

    @Override
    public String toString(){
        // Prints the computed diffs with the other fields but leaves out timeDifference.
        return String.format("[ver=%s, version=%s, module=%s, level=%d, eventId=%d, " +
                        "mid=%d, uin=%s, contents=%s, ClackTime=%d, NetworkType=%s, " +
                        "StatusCode=%d, Flavors=%s, DeviceInfo=%s, ack=%d, response=%d," +
                        "ackDiff=%d, responseDiff=%d]",
                ver, version, module, level, eventId, mid, uin, contents, ClackTime,
                NetworkType, StatusCode, Flavors, deviceInfo != null ? deviceInfo.toString() : null,
                ack, response, ackDiffs, responseDiffs);
    }

    /**
     * Copies only the base fields, leaving eventId, contents, timestamps, diffs, network type and
     * status code at their defaults; the device info object is shared, not duplicated.
     */
    public ELKLog getBaseInfoCopy(){
        ELKLog baseInfo = new ELKLog();
        baseInfo.setVer(getVer());
        baseInfo.setVersion(getVersion());
        baseInfo.setMid(getMid());
        baseInfo.setUin(getUin());
        baseInfo.setModule(getModule());
        baseInfo.setFlavors(getFlavors());
        baseInfo.setDeviceInfo(getDeviceInfo());
        baseInfo.setTimeDifference(getTimeDifference());
        baseInfo.setLevel(getLevel());
        return baseInfo;
    }
}
