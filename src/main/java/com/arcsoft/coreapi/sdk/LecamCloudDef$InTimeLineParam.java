package com.arcsoft.coreapi.sdk;

public class LecamCloudDef$InTimeLineParam {
    public String pszTitle;
    public long ulLastID;
    public long ulChannelID;
    public long llPageSize = 0;
    public int nSynchronized = 0;
    public boolean https = false;
    public int nHighlights = 0;
    public boolean filterResult = false;
    /**
     * The three times and ulChannelNo start at -1; page size and flags start at 0 or false.
     */
    public long llStartTime = -1;
    public long llEndTime = -1;
    public long llLastTime = -1;
    public String szDeviveID;
    public long ulChannelNo = -1;
    public String szShareId;
}
