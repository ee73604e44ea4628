/*
 * Carries one notification for a srcId, holding its title, message and message time.
 */
package com.v2.clsdk.model;

public class CameraNotificationInfo {


    private String srcId;
    private String title;
    private String message;
    private long msgTime;


    public CameraNotificationInfo(String srcId, String title, String message, long msgTime) {
        this.srcId = srcId;
        this.title = title;
        this.message = message;
        // The message time goes through the public setter and is the one field that can change
        // after construction; the other three are fixed.
        setMsgTime(msgTime);
    }

    public String getSrcId() {
        return srcId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }
}
