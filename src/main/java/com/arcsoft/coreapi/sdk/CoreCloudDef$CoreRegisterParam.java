package com.arcsoft.coreapi.sdk;

/**
 * Both flags start false and nSubscribe at 0; every string field starts null.
 */
public class CoreCloudDef$CoreRegisterParam {
    public boolean bSendActivateEmail = false;
    public String szCheckCode;
    public boolean bDirectlyActivate = false;
    public int nSubscribe = 0;
    public String szLocale;
    public String szPersonTag;
    public String szUserName;
    public String szPassword;
    public String szEmail;
    public String szMobile;
}
