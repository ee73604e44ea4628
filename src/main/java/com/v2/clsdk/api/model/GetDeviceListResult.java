/*
 * Holds the device list reply read-only: the outcome flag and message at the top, and under them
 * one EsdDeviceInfo per device, each with nested lists of thumbnails and relay servers. Nothing in
 * these classes sets or checks a field, and every getter returns the field itself. So a value the
 * reply left out comes back null, and a list comes back as the same mutable ArrayList, not a copy.
 * Unlike EsdUpdateResult, whose failflag is an int, the flag here is text.
 */
package com.v2.clsdk.api.model;

import java.util.ArrayList;

/**
 * Reply to the device list query: failflag ("0" is success) and the account's devices. Every
 * device value arrives as text; the readers convert the numbers.
 */
public class GetDeviceListResult {
    /**
     * Text, so test success as "0".equals(getFailflag()). That also gives false for a null flag,
     * where Integer.parseInt would throw NumberFormatException.
     */
    private String failflag;
    private String failmsg;
    /**
     * Null when the reply carries no list, so an empty list and a missing one are different cases
     * for the reader.
     */
    private ArrayList<EsdDeviceInfo> devicelist;

    public String getFailflag() {
        return failflag;
    }

    public String getFailmsg() {
        return failmsg;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this result.
     */
    public ArrayList<EsdDeviceInfo> getDevicelist() {
        return devicelist;
    }

    /** One device of the list: names, state, service (DVR plan), settings and relay servers. */
    public static class EsdDeviceInfo {
        /**
         * Every field of a device is kept as text, even where it holds a number, date or flag. A
         * reader converts it, and must handle a blank or missing value before Long.parseLong,
         * which throws on both.
         */
        private String autopayment;
        private String billingamount;
        private String channelNo;
        private String comment;
        /**
         * createtime, endtime, starttime, sysdate and the standby times are text with no format
         * fixed here. Any date parsing, and its time zone, belong to the reader.
         */
        private String createtime;
        private String currentprice;
        private String deviceAddSource;
        private String devicePrice;
        private String deviceSource;
        private String deviceStatus;
        private String deviceTag;
        /**
         * deviceid, did, serialNumber, realmac and unifiedId are separate fields; nothing here
         * ties one to another.
         */
        private String deviceid;
        private String devicename;
        private String devicetitle;
        private String did;
        private String downloadserver;
        private String endtime;
        private String expireAllowPlayback;
        private String expireRecordingWhiteList;
        private String HDVideo;
        private String limit;
        private String modelId;
        private String onlineStatus;
        private String orderStatus;
        private String paymenttype;
        private String privView;
        private String productkey;
        private String purchaseMethod;
        private String purchaseStatus;
        private String rateStatus;
        private String rateURL;
        private String realmac;
        private String region;
        /**
         * A count held as text: "7" becomes 7 only after Integer.parseInt, and a negative or blank
         * value is passed on as sent.
         */
        private String remainingDaysToBeExpire;
        private String serialNumber;
        private String serviceStatus;
        private String serviceid;
        private String servicename;
        /**
         * settingValues and supportValues are single strings; splitting or parsing anything inside
         * them is left to the reader.
         */
        private String settingValues;
        private String shareStatus;
        private String shareToOtherCount;
        private String shareid;
        private String standby;
        private String standbyEndtime;
        private String standbyServiceid;
        private String standbyStarttime;
        private String starttime;
        private String status;
        private String supportValues;
        private String sysdate;
        private String timeZone;
        private String unifiedId;
        private String videoQuality;
        private String whiteListConfig;
        /**
         * iDVRDays starts with a lower-case i, so its getter is getiDVRDays.
         */
        private String iDVRDays;
        /**
         * Each of the three lists may be null when the reply lacks it, so check before looping.
         */
        private ArrayList<String> thumbnailFileIdList;
        private ArrayList<ThumbnailUrl> thumbnailUrlList;
        private ArrayList<IpInfo> iplist;

        public String getAutopayment() {
            return autopayment;
        }

        public String getBillingamount() {
            return billingamount;
        }

        public String getChannelNo() {
            return channelNo;
        }

        public String getComment() {
            return comment;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getCurrentprice() {
            return currentprice;
        }

        public String getDeviceAddSource() {
            return deviceAddSource;
        }

        public String getDevicePrice() {
            return devicePrice;
        }

        public String getDeviceSource() {
            return deviceSource;
        }

        public String getDeviceStatus() {
            return deviceStatus;
        }

        public String getDeviceTag() {
            return deviceTag;
        }

        public String getDeviceid() {
            return deviceid;
        }

        public String getDevicename() {
            return devicename;
        }

        public String getDevicetitle() {
            return devicetitle;
        }

        public String getDid() {
            return did;
        }

        public String getDownloadserver() {
            return downloadserver;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getExpireAllowPlayback() {
            return expireAllowPlayback;
        }

        public String getExpireRecordingWhiteList() {
            return expireRecordingWhiteList;
        }

        public String getHDVideo() {
            return HDVideo;
        }

        public String getLimit() {
            return limit;
        }

        public String getModelId() {
            return modelId;
        }

        public String getOnlineStatus() {
            return onlineStatus;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getPaymenttype() {
            return paymenttype;
        }

        public String getPrivView() {
            return privView;
        }

        public String getProductkey() {
            return productkey;
        }

        public String getPurchaseMethod() {
            return purchaseMethod;
        }

        public String getPurchaseStatus() {
            return purchaseStatus;
        }

        public String getRateStatus() {
            return rateStatus;
        }

        public String getRateURL() {
            return rateURL;
        }

        public String getRealmac() {
            return realmac;
        }

        public String getRegion() {
            return region;
        }

        public String getRemainingDaysToBeExpire() {
            return remainingDaysToBeExpire;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getServiceStatus() {
            return serviceStatus;
        }

        public String getServiceid() {
            return serviceid;
        }

        public String getServicename() {
            return servicename;
        }

        public String getSettingValues() {
            return settingValues;
        }

        public String getShareStatus() {
            return shareStatus;
        }

        public String getShareToOtherCount() {
            return shareToOtherCount;
        }

        public String getShareid() {
            return shareid;
        }

        public String getStandby() {
            return standby;
        }

        public String getStandbyEndtime() {
            return standbyEndtime;
        }

        public String getStandbyServiceid() {
            return standbyServiceid;
        }

        public String getStandbyStarttime() {
            return standbyStarttime;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getStatus() {
            return status;
        }

        public String getSupportValues() {
            return supportValues;
        }

        public String getSysdate() {
            return sysdate;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public String getUnifiedId() {
            return unifiedId;
        }

        public String getVideoQuality() {
            return videoQuality;
        }

        public String getWhiteListConfig() {
            return whiteListConfig;
        }

        public String getiDVRDays() {
            return iDVRDays;
        }

        public ArrayList<String> getThumbnailFileIdList() {
            return thumbnailFileIdList;
        }

        /**
         * Each element's toString is its url, so printing this list shows the urls.
         */
        public ArrayList<ThumbnailUrl> getThumbnailUrlList() {
            return thumbnailUrlList;
        }

        /**
         * One entry per relay server. Each entry carries its own deviceid, which nothing here
         * checks against the device's.
         */
        public ArrayList<IpInfo> getIplist() {
            return iplist;
        }

        /** One thumbnail of the device. */
        public static class ThumbnailUrl {
            /**
             * Null when the reply gave no url for this thumbnail.
             */
            private String url;

            public String getUrl() {
                return url;
            }

            /**
             * Returns the url so that string building and list printing show it directly. For a
             * missing url this yields null, which concatenation prints as "null".
             */
            @Override
            public String toString() {
                return url;
            }
        }

        /** A relay server of the device, one per channel (stream resolution). */
        public static class IpInfo {
            private String deviceid;
            private String channelname;
            /**
             * relayhost and relayport arrive as separate strings. A reader joining them into an
             * address must parse the port, e.g. "8080" to 8080 with Integer.parseInt, which throws
             * on blank or non-numeric text.
             */
            private String relayhost;
            private String relayport;

            public String getDeviceid() {
                return deviceid;
            }

            /**
             * The channel name as text; choosing a relay for a stream means matching this string.
             */
            public String getChannelname() {
                return channelname;
            }

            public String getRelayhost() {
                return relayhost;
            }

            public String getRelayport() {
                return relayport;
            }
        }
    }
}
