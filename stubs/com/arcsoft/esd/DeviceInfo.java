/*
 * Every field is public and never set by the class, so ints read 0, and Strings and cRelayIPList
 * read null until a caller fills them.
 */
package com.arcsoft.esd;

/*
 * Stand-in for the maker's native ESD (cloud account/device/purchase) SDK class
 * com.arcsoft.esd.DeviceInfo, which is not available. Plain data holder with the fields the app
 * reads and writes; nothing is computed here.
 */
public class DeviceInfo {
    public int iAutoPayment;
    public int iChannelNo;
    public int iDVRDays;
    public int iDeviceStatus;
    public int iDeviceTag;
    public int iExpireAllowPlayback;
    public int iExpireRecordingWhiteList;
    public int iLimit;
    public int iPaymentType;
    public int iPrivView;
    public int iPurchaseMethod;
    public int iPurchaseStatus;
    public int iRateStatus;
    public int iRelayIPListNum;
    public int iRemainingDaysToBeExpire;
    public int iServiceID;
    public int iServiceStatus;
    public int iShareStatus;
    public int iShareToOtherCount;
    public int iStandby;
    public int iStandbyServiceid;
    public int iStatus;
    public String sBillingAmount;
    public String sComment;
    public String sCreateTime;
    public String sCurrentPrice;
    public String sDeviceAddSource;
    public String sDeviceID;
    public String sDeviceName;
    public String sDevicePrice;
    public String sDeviceSource;
    public String sDeviceTitle;
    public String sDid;
    public String sDownloadServer;
    public String sEndTime;
    public String sHDVideo;
    public String sModelId;
    public String sOnlineStatus;
    public String sOrderStatus;
    public String sProductKey;
    public String sRateURL;
    public String sRealMac;
    public String sRegion;
    public String sServiceName;
    public String sSettingValues;
    public String sShareId;
    public String sStandbyEndtime;
    public String sStandbyStarttime;
    public String sStartTime;
    public String sSupportValues;
    public String sSysTime;
    public String sThumbnailFileIdList;
    public String sThumbnailUrlList;
    public String sTimeZone;
    public String sUnifiedId;
    public String sVideoQuality;
    public String sWhiteListConfig;
    public LECAM_RelayIPInfo[] cRelayIPList;
}
