/*
 * Parsed reply to a log upload; LogUploader deletes the uploaded file only when failflag is 0 and
 * otherwise logs this object's text.
 */
package com.v2.clsdk.elk.model;

public class SendLogResult {
    int failflag;
    String failmsg;

    public int getFailflag() {
        return failflag;
    }

    public void setFailflag(int failflag) {
        this.failflag = failflag;
    }

    public String getFailmsg() {
        return failmsg;
    }

    public void setFailmsg(String failmsg) {
        this.failmsg = failmsg;
    }

    @Override
    public String toString(){
        return String.format("[failflag=%d, failmsg=%s]", failflag, failmsg);
    }
}
