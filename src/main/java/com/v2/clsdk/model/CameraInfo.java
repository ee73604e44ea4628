/*
 * Holds one camera's account, service, relay and capability state, and builds it from three server
 * shapes: a native device record, a device-list entry with text fields, or a plain JSON object.
 * Each builder copies the direct fields first. It then picks a relay channel and parses the
 * embedded strings: a bracket-style comment, a whitelist JSON, setting values and support flags.
 * Each parse has its own catch, so one malformed string leaves the others applied.
 * parse(CameraInfo) later refreshes an existing instance from a newer one with the same id. Online
 * state, PTZ and fisheye support, relay port and MAC text are worked out from stored fields on
 * every read, and three methods send update, power-off or reboot requests through XmppMessageUtil.
 */
package com.v2.clsdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.LECAM_RelayIPInfo;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.DeviceTypeUtil;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.api.model.GetDeviceListResult;
import com.v2.clsdk.utils.StatusCodes;
import com.v2.clsdk.utils.TimeUtils;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.timeline.CloudManager;
import com.v2.clsdk.xmpp.XmppMessageUtil;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppUpdateRequest;

import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits srcId, name, online, deviceStatus and shareId from ICameraInfo, since they are used
 * here without being declared. Equality is by srcId, compared case-sensitively.
 */
public class CameraInfo extends ICameraInfo {

    private static final String TAG = "CameraInfo";

    /**
     * Or-ing ptzFeature with this mask gives exactly 0xffff only when bit 0x0010 is set and no bit
     * above the low sixteen is set; isSupportPtz relies on that.
     */
    private static final int MASK_LENS_PAN = 0xffef;

    /**
     * Same test as the pan mask, but for bit 0x0800; isFishEyeCamera reads it.
     */
    private static final int MASK_FISH_EYE = 0xf7ff;

    /**
     * getRelayServerPort falls back to this value whenever the stored port text is empty,
     * unparsable, zero or negative.
     */
    private static final int DEFAULT_RELAY_PORT = 50921;

    /**
     * A set bit in ptzFeature means no microphone, so hasMicrophone tests that this bit is clear;
     * the int feature word is widened to long for the test.
     */
    private static final long DEV_FEATURE_NO_MICPHONE = 0x0200;

    /**
     * Same scheme as the microphone bit: a set bit means no LED, and hasLed tests that it is
     * clear.
     */
    private static final long DEV_FEATURE_NO_LED = 0x0400;

    /**
     * setCameraModelType compares the raw model type to this value, ignoring case, to derive
     * isThirdParty.
     */
    private static final String THIRD_PARTY_HW = "3RD-X01";

    /**
     * Package-visible. Filled only by the device-list-entry constructor, by parse(CameraInfo) and
     * by the setter.
     */
    String serialNumber;

    /**
     * Copied straight from each server shape; nothing in this class derives or checks it.
     */
    private String did;

    /**
     * Set only by the (email, index) constructor or its setter; parse(CameraInfo) does not copy
     * it.
     */
    private String email;

    /**
     * Set only by the (email, index) constructor or its setter; parse(CameraInfo) does not copy
     * it.
     */
    private int index;

    /**
     * Comes from the HWDID key of the comment string; the getter trims it when it is not empty.
     */
    private String cameraDeviceId;

    /**
     * Feature bit word from the comment's FEATURE key, 0 when the key is absent. The PTZ, fisheye,
     * microphone, LED and Wi-Fi checks all read this one value.
     */
    private int ptzFeature;

    private String uuid;

    private String relayServerHost;

    /**
     * Kept as the server's text, so a bad value is only found when getRelayServerPort parses it on
     * each read.
     */
    private String relayServerPort;

    /**
     * Starts empty rather than null. Both server-record constructors leave it empty when no
     * thumbnail data arrives.
     */
    private String thumbnailURL = "";

    private String timeZone;

    private String region;

    /**
     * Defaults to on. parseSettingValues turns it off only when mechicalShutter is present and not
     * On.
     */
    private boolean shutterOn = true;

    /**
     * -1 until a share status arrives. 3 marks a private share, which isPrivateShare and
     * allowFullRelay read.
     */
    private int shareState = -1;

    private String cameraModelType;

    /**
     * Default 2 stays unless the description setting carries an audio=N pair with a numeric N.
     */
    private int audioFormat = 2;

    private String createTime;

    private boolean supportP2PThumbnail;

    private boolean supportFullDuplexTalk;

    private boolean supportSdcard;

    private boolean mSupportWebsocket;

    /**
     * -1 by default and -1 from the device-list path when the text is missing; parseSMBInfo stores
     * 0 for a missing serviceid, because optInt falls back to 0.
     */
    private int dvrServiceId = -1;

    private String dvrServiceName = "";

    /**
     * isExpired treats exactly 0 as expired, and only values above 0 grant allowFullRelay. The
     * device-list path stores -1 for missing text, which counts as neither expired nor
     * relay-enabled.
     */
    private int dvrStatus;

    private int dvrDays;

    private int dvrStandBy;

    private int dvrStandByServiceId;

    private String dvrStandByStartTime;

    private String dvrStandByEndTime;

    /**
     * Only the setter writes it; no builder fills it and parse(CameraInfo) does not copy it.
     */
    private int dvrStandByDays;

    /**
     * -1 until a server value arrives; passed through unchanged by every builder.
     */
    private int privView = -1;

    /**
     * Taken from the limit field of either server record and copied by parse(CameraInfo); nothing
     * here reads it.
     */
    private int connectLimit;

    /**
     * Set only through setCameraUpdateInfo or parse(CameraInfo). While it is null, getUpdateType
     * reports Unknown and startCameraUpdate returns without sending anything.
     */
    private DeviceUpdateInfo mCameraUpdateInfo;

    /**
     * Starts empty, and parseSettingValues replaces it with an empty string when the key is
     * absent, so it is only null if a caller sets null.
     */
    private String fisheyeInstallPos = "";

    private String mModel = "";

    /**
     * Comes from the imageType setting; 0 when that key is absent.
     */
    private int mImageType;

    // 2 -- playback from SDCard.
    private int miPlayRecordMode = 1;

    /**
     * True only when the viewTimeline setting equals 2. parseSettingValues sets it in the same
     * pass as miPlayRecordMode, so the two stay in step unless a setter changes one alone.
     */
    private boolean mbPlayRecordWithSDCard = false;

    /**
     * -1 means no value arrived. The device-list path also yields -1 for missing or non-numeric
     * text.
     */
    private int remainingDaysToBeExpire = -1;

    private boolean expireAllowPlayback;

    private boolean expireRecordingWhiteList;

    /**
     * A default instance exists from construction. parseWhiteListConfig replaces it only after all
     * four keys parse, so a failed parse keeps the previous object.
     */
    private WhiteListConfig whiteListConfig = new WhiteListConfig();

    /**
     * Filled from the JSON path's token key and copied by parse(CameraInfo).
     */
    private String mToken;

    private String mUnifiedId;

    /**
     * Read from checkedStatus in parseSMBInfo, 0 when that key is absent.
     */
    private int mCheckStatus;

    private String dvrStartTime;

    private String dvrEndTime;

    /**
     * Set from the star key in parseSMBInfo; the two builders that take server records leave it 0.
     */
    private int followType;

    private boolean isSupportAndlink = false;

    /**
     * No builder fills it; only the setter and parse(CameraInfo) write it.
     */
    private String liveURL;

    //计费金额
    private String dvrBillingPrice;

    private String cameraModelAlias;

    private boolean supportLiveCtrl;

    /**
     * Set from any positive viewTimeline support flag; this is separate from the viewTimeline mode
     * integer that parseSettingValues stores.
     */
    private boolean mSupportViewTimeline = false;//是否支持timeline

    private boolean isSupportPersonCount = false;//是否支持人数统计

    private boolean mSupportOpticalZoom = false;

    /**
     * Starts at 1, but parseSettingValues writes 0 when the opticalZoom setting is absent, because
     * optInt falls back to 0.
     */
    private int mOpticalZoomValue = 1;

    private boolean mSupportChangeWifi = false;

    private String hdVideo;

    private boolean isAutoPayment = false;

    /**
     * Set from the server's service status; the ServiceStatus_ constants below list the values
     * callers compare it with.
     */
    private int serviceStatus;

    private String orderStatus;

    /**
     * The default -1 equals PaymentType_Expired, and so does the device-list path's result for
     * missing text.
     */
    private int paymentType = -1;

    /**
     * allowPurchase reads any positive value as permission to buy.
     */
    private int purchaseState;

    private boolean supportLightControl;

    private boolean supportAcoustoOptic;

    /**
     * Value of the light setting. supportLightControl holds the separate support flag taken from
     * the support values.
     */
    private int mLightControlValue;

    private int mAcoustoOpticValue;

    private int mLightControlFeature;

    private int mAcoustoOpticFeature;

    private boolean isSupportOfflineConfig = false;

    private String dvrSysTime;

    /**
     * Derived in setCameraModelType, but parse(CameraInfo) sets it again directly from the source
     * instance.
     */
    private boolean isThirdParty;

    // Service status values
    public static final int ServiceStatus_Expiring = 2;

    public static final int ServiceStatus_Expried = 3;

    public static final int ServiceStatus_UnExpried = 1;

    // 0:未follow, 1:follow;
    public static final int FollowType_NotFollowed = 0;

    public static final int FollowType_Followed = 1;

    // Payment types
    public static final int PaymentType_Expired = -1;

    public static final int PaymentType_Trial = 0;

    public static final int PaymentType_WebPaypal = 1;

    public static final int PaymentType_WebCreditCard = 2;

    public static final int PaymentType_GooglePlay = 3;

    public static final int PaymentType_AppleStore = 4;

    public static final int PaymentType_Prepaid = 5;

    public static final int PaymentType_AdminConsole = 6;

    public static final int PaymentType_ActiveCode = 7;

    public static final int PaymentType_AliPay = 8;

    public static final int PaymentType_WebAliPay = 9;

    /**
     * Only constructor that guarantees a non-empty srcId. It throws NullPointerException for null
     * or empty input, and parseSMBInfo relies on that check.
     */
    public CameraInfo(String srcId) {
        if (TextUtils.isEmpty(srcId)) {
            throw new NullPointerException("srcId can not be empty.");
        }
        this.srcId = srcId;
    }

    /**
     * A null record leaves every field at its default, srcId included; the static
     * parse(DeviceInfo) returns null instead. Scalar fields are copied first and the embedded
     * strings are parsed afterwards, so values from those strings win where they overlap.
     */
    public CameraInfo(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            setSrcId(deviceInfo.sDeviceID);
            setName(deviceInfo.sDeviceName);
            setDid(deviceInfo.sDid);
            // A status of 0 is stored as 1; any other value is kept as it is.
            setDeviceStatus(deviceInfo.iDeviceStatus == 0 ? 1 : deviceInfo.iDeviceStatus);
            setConnectLimit(deviceInfo.iLimit);

            setServiceId(deviceInfo.iServiceID);
            setServiceName(deviceInfo.sServiceName);
            setServiceDays(deviceInfo.iDVRDays);
            setDvrStatus(deviceInfo.iStatus);
            setDvrStartTime(deviceInfo.sStartTime);
            setDvrEndTime(deviceInfo.sEndTime);
            setDvrBillingPrice(deviceInfo.sBillingAmount);
            setTimeZone(deviceInfo.sTimeZone);
            setHDVideo(deviceInfo.sHDVideo);
            setRegion(deviceInfo.sRegion);

            // Online only when the status text equals available, ignoring case. Any other text, or
            // null, leaves the camera offline at relay level.
            setOnline("available".equalsIgnoreCase(deviceInfo.sOnlineStatus));
            setAutoPayment(deviceInfo.iAutoPayment == 1);

            // Set before parseComment runs. parseComment then overwrites it with the comment's HW
            // value, or with an empty string when the comment has no HW key.
            setCameraModelType(deviceInfo.sModelId);
            setShareId(deviceInfo.sShareId);
            setShareState(deviceInfo.iShareStatus);

            setOrderStatus(deviceInfo.sOrderStatus);
            setPaymentType(deviceInfo.iPaymentType);
            setPurchaseState(deviceInfo.iPurchaseStatus);
            setCreateTime(deviceInfo.sCreateTime);
            setDvrStandBy(deviceInfo.iStandby);
            setDvrStandByStartTime(deviceInfo.sStandbyStarttime);
            setDvrStandByEndTime(deviceInfo.sStandbyEndtime);
            setDvrStandByServiceId(deviceInfo.iStandbyServiceid);
            setDvrSysTime(deviceInfo.sSysTime);

            setServiceStatus(deviceInfo.iServiceStatus);
            setRemainingDaysToBeExpire(deviceInfo.iRemainingDaysToBeExpire);
            setExpireAllowPlayback(deviceInfo.iExpireAllowPlayback == 1);
            setExpireRecordingWhiteList((deviceInfo.iExpireRecordingWhiteList == 1));
            setPrivView(deviceInfo.iPrivView);

            if (!TextUtils.isEmpty(deviceInfo.sThumbnailUrlList)) {
                // Splitting on http finds several URLs packed into one string. For example,
                // httpAhttpB splits into an empty piece, A and B, which is three pieces, so httpA
                // is kept. A single URL gives two pieces and is stored whole.
                if (deviceInfo.sThumbnailUrlList.split("http").length > 2) {
                    setThumbnailURL("http" + deviceInfo.sThumbnailUrlList.split("http")[1]);
                } else {
                    setThumbnailURL(deviceInfo.sThumbnailUrlList);
                }
            }
            // Runs inside its own catch so a malformed comment is only logged and the later parses
            // still run.
            if (!TextUtils.isEmpty(deviceInfo.sComment)) {
                try {
                    parseComment(this, deviceInfo.sComment);
                } catch (Exception e) {
                    ClLogger.logWarnWithException(TAG, e, "CameraInfo parse e1");
                }
            }

            // Picks the first relay entry whose channel name matches ServerConfig's default
            // resolution, ignoring case. With no match, host and port stay null and their getters
            // return an empty string and DEFAULT_RELAY_PORT.
            if (deviceInfo.cRelayIPList != null) {
                for (LECAM_RelayIPInfo info : deviceInfo.cRelayIPList) {
                    if (ServerConfig.getDefaultResolution().equalsIgnoreCase(info.channelName)) {
                        setRelayServerHost(info.relayHost);
                        setRelayServerPort(info.relayPort);
                        break;
                    }
                }
            }

            // Only JSON and number-format failures are caught here. A whitelist key without
            // numeric text is one of those, and it leaves the earlier whitelist object in place.
            if (!TextUtils.isEmpty(deviceInfo.sWhiteListConfig)) {
                try {
                    parseWhiteListConfig(this, deviceInfo.sWhiteListConfig);
                } catch (JSONException | NumberFormatException e) {
                    ClLogger.logWarnWithException(TAG, e, "CameraInfo parse whiteListConfig");
                }
            }

            // A failure partway through leaves the settings applied before the failing key and
            // skips the rest.
            if (!TextUtils.isEmpty(deviceInfo.sSettingValues)) {
                try {
                    parseSettingValues(this, deviceInfo.sSettingValues);
                } catch (Exception e) {
                    ClLogger.logWarnWithException(TAG, e, "CameraInfo parse e2");
                }
            }

            // Support flags are parsed last. Failures here are printed instead of going through
            // ClLogger.
            String supportValues = deviceInfo.sSupportValues;
            if (!TextUtils.isEmpty(supportValues)) {
                try {
                    parseSupportValues(this, supportValues);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Same flow as the DeviceInfo constructor, but the numeric fields arrive as text. They go
     * through convertStringToInt, so missing or bad text becomes -1 instead of 0.
     */
    public CameraInfo(GetDeviceListResult.EsdDeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            setSrcId(deviceInfo.getDeviceid());
            setName(deviceInfo.getDevicename());
            setDid(deviceInfo.getDid());
            // The status word is mapped to a number first. For example, OffByManual becomes 4,
            // while an unknown word becomes 0 and is then stored as 1.
            int statusValue = convertToDeviceStatus(deviceInfo.getDeviceStatus());
            setDeviceStatus(statusValue == 0 ? 1 : statusValue);
            setConnectLimit(convertStringToInt(deviceInfo.getLimit()));

            setServiceId(convertStringToInt(deviceInfo.getServiceid()));
            setServiceName(deviceInfo.getServicename());
            setServiceDays(convertStringToInt(deviceInfo.getiDVRDays()));
            setDvrStatus(convertStringToInt(deviceInfo.getStatus()));
            setDvrStartTime(deviceInfo.getStarttime());
            setDvrEndTime(deviceInfo.getEndtime());
            setDvrBillingPrice(deviceInfo.getBillingamount());
            setTimeZone(deviceInfo.getTimeZone());
            setHDVideo(deviceInfo.getHDVideo());
            setRegion(deviceInfo.getRegion());

            setOnline("available".equalsIgnoreCase(deviceInfo.getOnlineStatus()));
            // Autopayment text 1 gives true. Missing text gives -1 and therefore false.
            setAutoPayment(convertStringToInt(deviceInfo.getAutopayment()) == 1);

            setCameraModelType(deviceInfo.getModelId());
            setShareId(deviceInfo.getShareid());
            setShareState(convertStringToInt(deviceInfo.getShareStatus()));

            setOrderStatus(deviceInfo.getOrderStatus());
            // Missing payment-type text gives -1, which equals PaymentType_Expired.
            setPaymentType(convertStringToInt(deviceInfo.getPaymenttype()));
            setPurchaseState(convertStringToInt(deviceInfo.getPurchaseStatus()));
            setCreateTime(deviceInfo.getCreatetime());
            setDvrStandBy(convertStringToInt(deviceInfo.getStandby()));
            setDvrStandByStartTime(deviceInfo.getStandbyStarttime());
            setDvrStandByEndTime(deviceInfo.getStandbyEndtime());
            setDvrStandByServiceId(convertStringToInt(deviceInfo.getStandbyServiceid()));
            setDvrSysTime(deviceInfo.getSysdate());

            setServiceStatus(convertStringToInt(deviceInfo.getServiceStatus()));
            setRemainingDaysToBeExpire(convertStringToInt(deviceInfo.getRemainingDaysToBeExpire()));
            setExpireAllowPlayback(convertStringToInt(deviceInfo.getExpireAllowPlayback()) == 1);
            setExpireRecordingWhiteList((convertStringToInt(deviceInfo.getExpireRecordingWhiteList()) == 1));
            setPrivView(convertStringToInt(deviceInfo.getPrivView()));
            // Only this builder reads a serial number from the server.
            setSerialNumber(deviceInfo.getSerialNumber());

            // Takes the URL of the first thumbnail entry. A null or empty list leaves the empty
            // default.
            if (deviceInfo.getThumbnailUrlList() != null && deviceInfo.getThumbnailUrlList().size() > 0) {
                setThumbnailURL(deviceInfo.getThumbnailUrlList().get(0).getUrl());
            }
            if (!TextUtils.isEmpty(deviceInfo.getComment())) {
                try {
                    parseComment(this, deviceInfo.getComment());
                } catch (Exception e) {
                    ClLogger.logWarnWithException(TAG, e, "CameraInfo parse e1");
                }
            }

            // Same choice as the DeviceInfo path: the first channel whose name matches the default
            // resolution, ignoring case.
            if (deviceInfo.getIplist() != null) {
                for (GetDeviceListResult.EsdDeviceInfo.IpInfo info : deviceInfo.getIplist()) {
                    if (ServerConfig.getDefaultResolution().equalsIgnoreCase(
                            info.getChannelname())) {
                        setRelayServerHost(info.getRelayhost());
                        setRelayServerPort(info.getRelayport());
                        break;
                    }
                }
            }

            if (!TextUtils.isEmpty(deviceInfo.getWhiteListConfig())) {
                try {
                    parseWhiteListConfig(this, deviceInfo.getWhiteListConfig());
                } catch (JSONException | NumberFormatException e) {
                    ClLogger.logWarnWithException(TAG, e, "CameraInfo parse whiteListConfig");
                }
            }

            if (!TextUtils.isEmpty(deviceInfo.getSettingValues())) {
                try {
                    parseSettingValues(this, deviceInfo.getSettingValues());
                } catch (Exception e) {
                    ClLogger.logWarnWithException(TAG, e, "CameraInfo parse e2");
                }
            }

            String supportValues = deviceInfo.getSupportValues();
            if (!TextUtils.isEmpty(supportValues)) {
                try {
                    parseSupportValues(this, supportValues);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Leaves srcId and all other inherited state unset, so equals and the getters that use srcId
     * must not be relied on until setSrcId is called.
     */
    public CameraInfo(String email, int index) {
        this.email = email;
        this.index = index;
    }

    /**
     * Returns null for null input rather than an instance holding only defaults.
     */
    public static CameraInfo parse(DeviceInfo deviceInfo) {
        return deviceInfo == null ? null : new CameraInfo(deviceInfo);
    }

    public static CameraInfo parse(GetDeviceListResult.EsdDeviceInfo deviceInfo) {
        return deviceInfo == null ? null : new CameraInfo(deviceInfo);
    }

    /**
     * Turns text into an int, returning -1 for null, empty or non-numeric text. For example, 12
     * gives 12 and x gives -1, and a real -1 from the server cannot be told apart from missing
     * text.
     */
    private static int convertStringToInt(String val) {
        int result = -1;
        if (!TextUtils.isEmpty(val)) {
            try {
                result = Integer.parseInt(val);
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    /**
     * Maps status words case-insensitively: On to 1, OffBySchedule to 3, OffByManual to 4 and
     * OffUpdate to 5. Anything else, including null, gives 0, and the caller then stores 0 as 1.
     * This mapping never produces 2.
     */
    private static int convertToDeviceStatus(String val) {
        int statusValue = 0;
        if (!TextUtils.isEmpty(val)) {
            if (val.equalsIgnoreCase("On")) {
                statusValue = 1;
            } else if (val.equalsIgnoreCase("OffBySchedule")) {
                statusValue = 3;
            } else if (val.equalsIgnoreCase("OffByManual")) {
                statusValue = 4;
            } else if (val.equalsIgnoreCase("OffUpdate")) {
                statusValue = 5;
            }
        }
        return statusValue;
    }

    public static void parseComment(CameraInfo cameraInfo, String comment) throws JSONException {
        // Rewrites brackets to braces and single quotes to double quotes, so [ 'FEATURE':16,
        // 'HW':'M' ] becomes a JSON object with FEATURE 16 and HW M. Brackets or apostrophes
        // inside values are rewritten too.
        String newComment = comment.replace('[', '{').replace(']', '}').replace('\'', '"');
        JSONObject object = new JSONObject(newComment);
        // Absent keys give 0 or an empty string, and each one overwrites the matching field,
        // including the model type already set by the constructor.
        cameraInfo.setPtzFeature(object.optInt("FEATURE", 0));
        cameraInfo.setCameraDeviceId(object.optString("HWDID"));
        cameraInfo.setCameraModelType(object.optString("HW"));
        cameraInfo.setUuid(object.optString("UUID"));
    }

    /**
     * Builds a fresh WhiteListConfig and assigns it only at the end, so any exception leaves the
     * camera's current config untouched.
     */
    public static void parseWhiteListConfig(CameraInfo cameraInfo, String config) throws JSONException {
        JSONObject object = new JSONObject(config);
        if (object != null) {
            WhiteListConfig whiteListConfig = new WhiteListConfig();

            // Each key must hold integer text. A missing key gives an empty string from optString,
            // Integer.parseInt throws NumberFormatException, and the method stops before the
            // assignment. For example, 2 gives true, while 0 or -1 give false.
            if (Integer.parseInt(object.optString("faceDetection")) > 0) {
                whiteListConfig.setFaceDetection(true);
            } else {
                whiteListConfig.setFaceDetection(false);
            }

            if (Integer.parseInt(object.optString("expireRecording")) > 0) {
                whiteListConfig.setExpireRecording(true);
            } else {
                whiteListConfig.setExpireRecording(false);
            }

            if (Integer.parseInt(object.optString("faceRecognition")) > 0) {
                whiteListConfig.setFaceRecognition(true);
            } else {
                whiteListConfig.setFaceRecognition(false);
            }

            if (Integer.parseInt(object.optString("speechRecognition")) > 0) {
                whiteListConfig.setSpeechRecognition(true);
            } else {
                whiteListConfig.setSpeechRecognition(false);
            }

            cameraInfo.setWhiteListConfig(whiteListConfig);
        }
    }

    /*
     * @param infoStr e.g.
     * "{\"mechicalShutter\":\"On\",\"description\":\"audio=1,update=0\"}"
     */
    private static void parseSettingValues(CameraInfo cameraInfo, String infoStr)
            throws JSONException {
        // Parses the settings JSON in a fixed order: shutter, description pairs, fisheye position,
        // record mode, model, image type, zoom, alias, then the light and acousto-optic values. An
        // exception stops the sequence at that point.
        JSONObject object = new JSONObject(infoStr);
        String shutter = object.optString("mechicalShutter");
        // The shutter counts as on when the key is missing or empty, or when its value equals On
        // ignoring case; any other text turns it off.
        cameraInfo.setShutterOn(TextUtils.isEmpty(shutter) || "On".equalsIgnoreCase(shutter));
        String description = object.optString("description");
        if (!TextUtils.isEmpty(description)) {
            // Splits on commas, then on equals signs. For audio=1,update=0 the audio format
            // becomes 1 and the update pair is read but ignored.
            String[] descriptions = description.split(",");
            if (descriptions != null && descriptions.length > 0) {
                for (String desc : descriptions) {
                    if (TextUtils.isEmpty(desc)) {
                        continue;
                    }
                    String[] temp = desc.split("=");
                    // Pairs that do not split into exactly two parts, such as audio alone or
                    // a=b=c, are skipped.
                    if (temp.length != 2) {
                        continue;
                    }

                    String nv1 = temp[0];
                    if ("audio".equalsIgnoreCase(nv1)) {
                        // A non-numeric audio value throws NumberFormatException out of this
                        // method, and the fields set after this point keep their earlier values.
                        cameraInfo.setAudioFormt(Integer.parseInt(temp[1]));
                    } else if ("update".equalsIgnoreCase(nv1)) {
                    }
                }
            }
        }

        cameraInfo.setFisheyeInstallPos(object.optString("fisheyeInstallPos"));

        // optInt gives 0 when the key is missing, which replaces the field's default of 1.
        final int playRecordMode = object.optInt("viewTimeline");
        ClLogger.logDebug(TAG, "playRecordMode is " + playRecordMode);
        cameraInfo.setPlayRecordMode(playRecordMode);

        boolean isPlayRecordWithSDCard = false;
        // Mode 2 means playback from the SD card, so this flag follows it: viewTimeline 2 gives
        // true and any other value gives false.
        if (playRecordMode == 2) {
            isPlayRecordWithSDCard = true;
        }
        cameraInfo.setIsPlayRecordWithSDCard(isPlayRecordWithSDCard);

        // The remaining keys use optString or optInt defaults, so each absent key overwrites its
        // field with an empty string or 0.
        cameraInfo.setModel(object.optString("model"));
        cameraInfo.setImageType(object.optInt("imageType"));

        cameraInfo.setOpticalZoomValue(object.optInt("opticalZoom"));

        cameraInfo.setCameraModelAlias(object.optString("deviceType"));

        cameraInfo.setLightControlValue(object.optInt("light"));

        cameraInfo.setAcoustoOpticValue(object.optInt("acoustoOptic"));

        cameraInfo.setLightControlFeature(object.optInt("lightFeature"));

        cameraInfo.setAcoustoOpticFeature(object.optInt("acoustoOpticFeature"));
    }

    /*
     * @param infoStr {"sdCard":"1", "fullDuplexTalk":"0"}
     */
    private static void parseSupportValues(CameraInfo cameraInfo, String infoStr)
            throws JSONException {
        // Each flag is parsed in its own try, so one bad value does not stop the others. Only the
        // JSON constructor can throw out of this method.
        JSONObject object = new JSONObject(infoStr);
        try {
            // For example, sdCard 1 gives true and 0 gives false. A missing key gives an empty
            // string, parseInt throws, and the existing flag is left unchanged.
            cameraInfo.setSupportSdcard(Integer.parseInt(object.optString("sdCard")) > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            cameraInfo.setSupportFullDuplexTalk(Integer.parseInt(object
                    .optString("fullDuplexTalk")) > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            cameraInfo.setSupportLiveCtrl(Integer.parseInt(object.optString("liveCtrl")) > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            cameraInfo.setSupportWebsocket(Integer.parseInt(object.optString("webSocket")) > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            cameraInfo.setSupportPersonCount(Integer.parseInt(object.optString("personStatus")) > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Any positive viewTimeline value counts as support. Missing or non-numeric text
            // leaves the previous flag.
            boolean isSupportViewTimeline = Integer.parseInt(object.optString("viewTimeline")) > 0;
            ClLogger.logDebug(TAG, String.format("name = %s, support viewTimeline =%s", cameraInfo.srcId, object.optString("viewTimeline")));
            cameraInfo.setSupportViewTimeline(isSupportViewTimeline);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            boolean isSupportChangeWifi = Integer.parseInt(object.optString("wifiNetWork")) > 0;
            ClLogger.logDebug(TAG, String.format("name = %s, support wifiNetWork =%s", cameraInfo.srcId, object.optString("wifiNetWork")));
            cameraInfo.setSupportChangeWifi(isSupportChangeWifi);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            boolean isSupportOpticalZoom = Integer.parseInt(object.optString("opticalZoom")) > 0;
            ClLogger.logDebug(TAG, String.format("name = %s, support opticalZoom =%s", cameraInfo.srcId, object.optString("opticalZoom")));
            cameraInfo.setSupportOpticalZoom(isSupportOpticalZoom);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the keys above, an empty p2pthumb value is replaced with 0 first, so a missing
        // key clears the flag instead of leaving it.
        String p2pthumb = object.optString("p2pthumb");
        try {
            if (TextUtils.isEmpty(p2pthumb)) p2pthumb = "0";
            boolean supportP2PThumbnail = Integer.parseInt(p2pthumb) > 0;
            ClLogger.logDebug(TAG, String.format("name = %s, support p2pthumb =%s", cameraInfo.srcId, object.optString("p2pthumb")));
            cameraInfo.setSupportP2PThumbnail(supportP2PThumbnail);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String light = object.optString("light");
        try {
            // An empty value is treated as 0, so a missing light key sets the support flag to
            // false.
            if (TextUtils.isEmpty(light)) light = "0";
            boolean supportLightControl = Integer.parseInt(light) > 0;
            ClLogger.logDebug(TAG, String.format("name = %s, support light =%s", cameraInfo.srcId, object.optString("light")));
            cameraInfo.setSupportLightControl(supportLightControl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String acoustoOptic = object.optString("acoustoOptic");
        try {
            // An empty value is treated as 0, so a missing acoustoOptic key sets the support flag
            // to false.
            if (TextUtils.isEmpty(acoustoOptic)) acoustoOptic = "0";
            boolean supportAcoustoOptic = Integer.parseInt(acoustoOptic) > 0;
            ClLogger.logDebug(TAG, String.format("name = %s, support acoustoOptic =%s", cameraInfo.srcId, object.optString("acoustoOptic")));
            cameraInfo.setSupportAcoustoOptic(supportAcoustoOptic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes this instance from another one for the same camera, matching srcId ignoring case.
     * For null or a different id it returns false and changes nothing; otherwise it copies the
     * fields and returns true.
     */
    public boolean parse(CameraInfo cloneInfo) {
        if (cloneInfo == null || !cloneInfo.getSrcId().equalsIgnoreCase(getSrcId())) {
            return false;
        }
        setName(cloneInfo.name);
        setDid(cloneInfo.did);
        setDeviceStatus(cloneInfo.deviceStatus);
        setConnectLimit(cloneInfo.connectLimit);
        setServiceId(cloneInfo.dvrServiceId);
        setServiceName(cloneInfo.dvrServiceName);
        setDvrStatus(cloneInfo.dvrStatus);
        setServiceDays(cloneInfo.dvrDays);
        setTimeZone(cloneInfo.timeZone);
        setRegion(cloneInfo.region);
        setOnline(cloneInfo.online);
        setThumbnailURL(cloneInfo.thumbnailURL);
        setPtzFeature(cloneInfo.ptzFeature);
        setUuid(cloneInfo.uuid);
        setCameraDeviceId(cloneInfo.cameraDeviceId);
        setRelayServerHost(cloneInfo.relayServerHost);
        setRelayServerPort(cloneInfo.relayServerPort);
        setShutterOn(cloneInfo.shutterOn);
        setShareId(cloneInfo.shareId);
        setShareState(cloneInfo.shareState);
        // setCameraModelType also recomputes isThirdParty, but the direct setThirdParty call
        // further down overrides that with the source's flag.
        setCameraModelType(cloneInfo.cameraModelType);
        setSupportSdcard(cloneInfo.supportSdcard);
        setSupportFullDuplexTalk(cloneInfo.supportFullDuplexTalk);
        setSupportWebsocket(cloneInfo.isSupportWebsocket());
        setSupportLiveCtrl(cloneInfo.isSupportLiveCtrl());
        setSupportViewTimeline(cloneInfo.isSupportViewTimeline());
        setSupportOpticalZoom(cloneInfo.isSupportOpticalZoom());
        setOpticalZoomValue(cloneInfo.getOpticalZoomValue());
        setSupportChangeWifi(cloneInfo.isSupportChangeWifi());
        setCreateTime(cloneInfo.getCreateTime());
        setPrivView(cloneInfo.getPrivView());
        setAudioFormt(cloneInfo.audioFormat);
        setSupportP2PThumbnail(cloneInfo.isSupportP2PThumbnail());
        // Update info is replaced only when the source has some, so a value set earlier on this
        // instance survives a refresh from a source without it.
        if (cloneInfo.mCameraUpdateInfo != null) {
            setCameraUpdateInfo(cloneInfo.mCameraUpdateInfo);
        }
        setDvrStandBy(cloneInfo.getDvrStandBy());
        setDvrStandByStartTime(cloneInfo.getDvrStandByStartTime());
        setDvrStandByEndTime(cloneInfo.getDvrStandByEndTime());
        setDvrStandByServiceId(cloneInfo.getDvrStandByServiceId());

        setModel(cloneInfo.getModel());
        setImageType(cloneInfo.getImageType());
        setPlayRecordMode(cloneInfo.getPlayRecordMode());
        setIsPlayRecordWithSDCard(cloneInfo.isPlayRecordWithSDCard());

        setFisheyeInstallPos(cloneInfo.fisheyeInstallPos);

        setServiceStatus(cloneInfo.getServiceStatus());
        setRemainingDaysToBeExpire(cloneInfo.getRemainingDaysToBeExpire());
        setExpireAllowPlayback(cloneInfo.isExpireAllowPlayback());
        setExpireRecordingWhiteList(cloneInfo.isExpireRecordingWhiteList());
        // Assigns the source's WhiteListConfig object itself, so both instances share one config
        // afterwards.
        setWhiteListConfig(cloneInfo.getWhiteListConfig());
        setSerialNumber(cloneInfo.getSerialNumber());
        setSupportAndlink(cloneInfo.isSupportAndlink);
        setLiveUrl(cloneInfo.liveURL);
        setDvrStartTime(cloneInfo.dvrStartTime);
        setDvrEndTime(cloneInfo.dvrEndTime);
        setDvrBillingPrice(cloneInfo.dvrBillingPrice);
        setCameraModelAlias(cloneInfo.cameraModelAlias);
        setHDVideo(cloneInfo.getHDVideo());
        setAutoPayment(cloneInfo.isAutoPayment);
        setOrderStatus(cloneInfo.orderStatus);

        setPaymentType(cloneInfo.paymentType);
        setPurchaseState(cloneInfo.purchaseState);
        setSupportOfflineConfig(cloneInfo.isSupportOfflineConfig);
        setDvrSysTime(cloneInfo.dvrSysTime);

        setThirdParty(cloneInfo.isThirdParty);
        setFollowType(cloneInfo.getFollowType());
        setToken(cloneInfo.mToken);
        setCheckStatus(cloneInfo.mCheckStatus);
        setUnifiedId(cloneInfo.mUnifiedId);
        setSupportPersonCount(cloneInfo.isSupportPersonCount);

        setLightControlValue(cloneInfo.mLightControlValue);
        setAcoustoOpticValue(cloneInfo.mAcoustoOpticValue);
        setLightControlFeature(cloneInfo.mLightControlFeature);
        setAcoustoOpticFeature(cloneInfo.mAcoustoOpticFeature);
        setSupportLightControl(cloneInfo.supportLightControl);
        setSupportAcoustoOptic(cloneInfo.supportAcoustoOptic);

        // email, index and dvrStandByDays are not copied and keep this instance's values.
        return true;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serial) {
        serialNumber = serial;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getDid() {
        return did;
    }

    @Override
    public boolean isOnline() {
        // Online when the relay-level flag is set. Without a service plan (serviceDays 0 or less),
        // a camera that P2pManager knows by id also counts as online. For example, serviceDays 30
        // with relay offline gives false even when the peer is known.
        return isRelayOnline() || ((getServiceDays() <= 0) && P2pManager.isKnownId(srcId));
    }

    public boolean isRelayOnline() {
        // Returns only the stored server flag, without the peer-to-peer fallback that isOnline
        // adds.
        return super.isOnline();
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    @Override
    public boolean equals(Object another) {
        // Accepts instances of this class and its subclasses, and compares srcId exactly, while
        // parse(CameraInfo) matches ids ignoring case.
        if (!getClass().isInstance(another)) {
            return false;
        }
        CameraInfo info = (CameraInfo) another;
        return srcId.equals(info.srcId);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setServiceId(int serviceId) {
        dvrServiceId = serviceId;
    }

    public int getServiceId() {
        return dvrServiceId;
    }

    public String getServiceName() {
        return dvrServiceName;
    }

    public void setServiceName(String serviceName) {
        dvrServiceName = serviceName;
    }

    public void setDvrStatus(int status) {
        dvrStatus = status;
    }

    public int getDvrStatus() {
        return dvrStatus;
    }

    public void setServiceDays(int serviceDays) {
        dvrDays = serviceDays;
    }

    public int getServiceDays() {
        return dvrDays;
    }

    public void setRelayServerHost(String host) {
        relayServerHost = host;
    }

    public String getRelayServerHost() {
        // Never returns null: a null or empty host becomes an empty string.
        return TextUtils.isEmpty(relayServerHost) ? "" : relayServerHost;
    }

    public void setRelayServerPort(String port) {
        relayServerPort = port;
    }

    public int getRelayServerPort() {
        // Parses the stored text on every call. For example, 8080 gives 8080, while 0 or text that
        // is not a number gives DEFAULT_RELAY_PORT; the non-numeric case is also logged.
        if (!TextUtils.isEmpty(relayServerPort)) {
            try {
                final int port = Integer.parseInt(relayServerPort);
                if (port > 0) {
                    return port;
                }
            } catch (Exception e) {
                ClLogger.logWarnWithException(TAG, e, "getRelayServerPort");
            }
        }
        return DEFAULT_RELAY_PORT;
    }

    public int getPtzFeature() {
        return ptzFeature;
    }

    public void setPtzFeature(int ptzFeature) {
        this.ptzFeature = ptzFeature;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isSupportPtz() {
        // For example, ptzFeature 0x0010 or-ed with 0xffef gives 0xffff, which is true. 0 gives
        // 0xffef, which is false. 0x10010 gives 0x1ffff, which is also false.
        return (ptzFeature | MASK_LENS_PAN) == 0xffff;
    }

    public boolean isFishEyeCamera() {
        // For example, 0x0800 or-ed with 0xf7ff gives 0xffff, which is true. Any value with bit
        // 0x0800 clear gives false.
        return (ptzFeature | MASK_FISH_EYE) == 0xffff;
    }

    public void setCameraDeviceId(String id) {
        cameraDeviceId = id;
    }

    public String getCameraDeviceId() {
        // Trims surrounding whitespace; null and empty values are returned as they are.
        return TextUtils.isEmpty(cameraDeviceId) ? cameraDeviceId : cameraDeviceId.trim();
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setConnectLimit(int connectLimit) {
        this.connectLimit = connectLimit;
    }

    public void setShareState(int shareState) {
        this.shareState = shareState;
    }

    public int getShareState() {
        return shareState;
    }

    public boolean isPrivateShare() {
        // Share state 3 marks a private share.
        return shareState == 3;
    }

    public boolean isExpired() {
        // Only a DVR status of exactly 0 counts as expired, so -1 from missing text does not.
        return dvrStatus == 0;
    }

    public boolean isSupportP2PThumbnail() {
        return supportP2PThumbnail;
    }

    public void setSupportP2PThumbnail(boolean isP2PThumbnail) {
        supportP2PThumbnail = isP2PThumbnail;
    }

    public boolean isTrial() {
        // True only for payment type 0. The default -1 is not a trial.
        return paymentType == PaymentType_Trial;
    }

    public boolean allowPurchase() {
        return purchaseState > 0;
    }

    public boolean allowFullRelay() {
        // Full relay is allowed with an active DVR status above 0, with one fixed demo model type,
        // or with a private share.
        return dvrStatus > 0 || "uclouddemo_001".equalsIgnoreCase(getCameraModelType()) || isPrivateShare();
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        if (!TextUtils.isEmpty(region) && !region.startsWith("http")) {
            this.region = "https://" + region;
        } else {
            this.region = region;
        }
    }

    public TimeZone getTimeZone(Context context) {
        // Uses the first zone token that TimeUtils extracts from the stored text. When no token
        // comes back it uses the device default. TimeZone.getTimeZone returns GMT for an id it
        // does not recognise.
        String firstZone = TimeUtils.extractFirstToken(context, getTimeZone());
        if (!TextUtils.isEmpty(firstZone)) {
            return TimeZone.getTimeZone(firstZone);
        }
        return TimeZone.getDefault();
    }

    public boolean isShutterOn() {
        return shutterOn;
    }

    public void setShutterOn(boolean on) {
        shutterOn = on;
    }

    public void setAudioFormt(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public void setCameraModelType(String type) {
        // Every model-type change also resets isThirdParty. The comparison uses the raw value,
        // before the trim that getCameraModelType applies.
        cameraModelType = type;
        setThirdParty(THIRD_PARTY_HW.equalsIgnoreCase(cameraModelType));
    }

    public String getCameraModelType() {
        // Trims when the value is non-empty, so callers of getCameraModel see the trimmed type.
        return !TextUtils.isEmpty(cameraModelType) ? cameraModelType.trim() : cameraModelType;
    }

    public int getCameraModel() {
        return DeviceTypeUtil.getDeviceType(getCameraModelType());
    }

    public void setCameraUpdateInfo(DeviceUpdateInfo info) {
        mCameraUpdateInfo = info;
    }

    public int startCameraUpdate(
            int timeout
    ) {
        // getUpdateType reports Unknown whenever mCameraUpdateInfo is null, so the sending branch
        // below only runs when update info exists.
        DeviceUpdateInfo.UpdateType updateType = getUpdateType();
        int code;
        if (updateType == DeviceUpdateInfo.UpdateType.Unknown) {
            code = 4108;
        } else if (updateType == DeviceUpdateInfo.UpdateType.NotAvailable) {
            code = 4109;
        } else {
            // Builds the request from the stored update info (URL, service type, new version and
            // checksum), applies the caller's timeout, and returns the response code of the send.
            XmppUpdateRequest request = new XmppUpdateRequest(
                    mCameraUpdateInfo.getUpdateUrl(),
                    mCameraUpdateInfo.getServiceType(),
                    mCameraUpdateInfo.getNewServiceVersion(), mCameraUpdateInfo.getChecksum());
            request.setTimeout(timeout);
            code = XmppMessageUtil.sendMessage(this, request).getResponse();
        }
        return code;
    }

    public DeviceUpdateInfo.UpdateType getUpdateType() {
        return mCameraUpdateInfo != null ? mCameraUpdateInfo.getUpdateType() : DeviceUpdateInfo.UpdateType.Unknown;
    }

    public int powerOffCamera() {
        int code;
        // Checks the combined online state first, so a camera known only over peer-to-peer still
        // gets the request.
        if (!isOnline()) {
            code = 4110;
        } else {
            SettingsRequest request = new SettingsRequest(1831, 1, 0);
            // Waits up to 30 seconds for the response.
            request.setTimeout(30 * 1000);
            code = XmppMessageUtil.sendMessage(this, request).getResponse();
        }
        return code;
    }

    public int reboot() {
        // Starts from a code that is returned unchanged when CloudManager reports no login. Next
        // it checks the online state, and only then does it send the request, with a 30-second
        // timeout.
        int code = 4102;
        if (CloudManager.getInstance().isLoggedIn()) {
            if (!isOnline()) {
                code = 4110;
            } else {
                SettingsRequest request = new SettingsRequest(1829, -1, true);
                request.setTimeout(30 * 1000);
                code = XmppMessageUtil.sendMessage(this, request).getResponse();
            }
        }
        return code;
    }

    public void setSupportSdcard(boolean supportSdcard) {
        this.supportSdcard = supportSdcard;
    }

    public boolean isSupportSdcard() {
        return supportSdcard;
    }

    public void setSupportFullDuplexTalk(boolean full) {
        supportFullDuplexTalk = full;
    }

    public boolean isSupportFullDuplexTalk() {
        return supportFullDuplexTalk;
    }

    public void setSupportWebsocket(boolean webSocket) {
        mSupportWebsocket = webSocket;
    }

    public boolean isSupportWebsocket() {
        return mSupportWebsocket;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getCreateTimeValue() {
        // createTime holds seconds, so this multiplies by 1000 to get milliseconds. For example,
        // 1000 gives 1000000. Empty or unparsable text gives 0.
        if (!TextUtils.isEmpty(createTime)) {
            try {
                return Long.parseLong(createTime) * 1000L;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0L;
    }

    public boolean isCreatedJustNow() {
        // True when createTime is empty or less than 600 seconds have passed since it. For
        // example, 300 seconds ago gives true and 600 seconds ago gives false.
        boolean justnow = true;
        if (!TextUtils.isEmpty(createTime)) {
            long time = System.currentTimeMillis() / 1000;
            if (time - Long.valueOf(createTime) >= 600) {
                justnow = false;
            }
        }
        return justnow;
    }

    public int getDvrStandBy() {
        return dvrStandBy;
    }

    public void setDvrStandBy(int dvrStandBy) {
        this.dvrStandBy = dvrStandBy;
    }

    public String getDvrStandByStartTime() {
        return dvrStandByStartTime;
    }

    public void setDvrStandByStartTime(String st) {
        this.dvrStandByStartTime = st;
    }

    public String getDvrStandByEndTime() {
        return dvrStandByEndTime;
    }

    public void setDvrStandByEndTime(String et) {
        this.dvrStandByEndTime = et;
    }

    public int getDvrStandByDays() {
        return dvrStandByDays;
    }

    public void setDvrStandByDays(int dvrStandByDays) {
        this.dvrStandByDays = dvrStandByDays;
    }

    public int getDvrStandByServiceId() {
        return dvrStandByServiceId;
    }

    public void setDvrStandByServiceId(int standbyServiceId) {
        dvrStandByServiceId = standbyServiceId;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public void setRemainingDaysToBeExpire(int remainingDaysToBeExpire) {
        this.remainingDaysToBeExpire = remainingDaysToBeExpire;
    }

    public int getRemainingDaysToBeExpire() {
        return remainingDaysToBeExpire;
    }

    public void setExpireAllowPlayback(boolean expireAllowPlayback) {
        this.expireAllowPlayback = expireAllowPlayback;
    }

    public boolean isExpireAllowPlayback() {
        return expireAllowPlayback;
    }

    public void setExpireRecordingWhiteList(boolean recordingWhiteList) {
        this.expireRecordingWhiteList = recordingWhiteList;
    }

    public boolean isExpireRecordingWhiteList() {
        return expireRecordingWhiteList;
    }

    public void setWhiteListConfig(WhiteListConfig whiteListConfig) {
        this.whiteListConfig = whiteListConfig;
    }

    public WhiteListConfig getWhiteListConfig() {
        return whiteListConfig;
    }

    public void setFisheyeInstallPos(String pos) {
        fisheyeInstallPos = pos;
    }

    public String getFisheyeInstallPos() {
        return fisheyeInstallPos;
    }

    public boolean isSupportViewTimeline() {
        return mSupportViewTimeline;
    }

    public void setSupportViewTimeline(boolean isSupport) {
        mSupportViewTimeline = isSupport;
    }

    public int getPlayRecordMode() {
        return miPlayRecordMode;
    }

    public void setPlayRecordMode(int mode) {
        miPlayRecordMode = mode;
    }

    public boolean isPlayRecordWithSDCard() {
        // Logs the flag on every read as well as every write.
        ClLogger.logDebug(TAG, "isPlayRecordWithSDCard " + mbPlayRecordWithSDCard);
        return mbPlayRecordWithSDCard;
    }

    public void setIsPlayRecordWithSDCard(boolean mode) {
        ClLogger.logDebug(TAG, "setIsPlayRecordWithSDCard " + mode);
        mbPlayRecordWithSDCard = mode;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public int getImageType() {
        return mImageType;
    }

    public void setImageType(int imgType) {
        mImageType = imgType;
    }

    public boolean isSupportChangeWifi() {
        return mSupportChangeWifi;
    }

    public void setSupportChangeWifi(boolean mSupportChangeWifi) {
        this.mSupportChangeWifi = mSupportChangeWifi;
    }

    public boolean isSupportLiveCtrl() {
        return supportLiveCtrl;
    }

    public void setSupportLiveCtrl(boolean supportLiveCtrl) {
        this.supportLiveCtrl = supportLiveCtrl;
    }

    public boolean isSupportOpticalZoom() {
        return mSupportOpticalZoom;
    }

    public void setSupportOpticalZoom(boolean mSupportOpticalZoom) {
        this.mSupportOpticalZoom = mSupportOpticalZoom;
    }

    public int getOpticalZoomValue() {
        return mOpticalZoomValue;
    }

    public void setOpticalZoomValue(int mOpticalZoomValue) {
        this.mOpticalZoomValue = mOpticalZoomValue;
    }

    public boolean isSupportLightControl() {
        return supportLightControl;
    }

    public void setSupportLightControl(boolean supportLightControl) {
        this.supportLightControl = supportLightControl;
    }

    public boolean isSupportAcoustoOptic() {
        return supportAcoustoOptic;
    }

    public void setSupportAcoustoOptic(boolean supportAcoustoOptic) {
        this.supportAcoustoOptic = supportAcoustoOptic;
    }

    public int getLightControlValue() {
        return mLightControlValue;
    }

    public void setLightControlValue(int mLightControlValue) {
        this.mLightControlValue = mLightControlValue;
    }

    public int getAcoustoOpticValue() {
        return mAcoustoOpticValue;
    }

    public void setAcoustoOpticValue(int mAcoustoOpticValue) {
        this.mAcoustoOpticValue = mAcoustoOpticValue;
    }

    public int getLightControlFeature() {
        return mLightControlFeature;
    }

    public void setLightControlFeature(int mLightControlFeature) {
        this.mLightControlFeature = mLightControlFeature;
    }

    public int getAcoustoOpticFeature() {
        return mAcoustoOpticFeature;
    }

    public void setAcoustoOpticFeature(int mAcoustoOpticFeature) {
        this.mAcoustoOpticFeature = mAcoustoOpticFeature;
    }

    public void setPrivView(int privView) {
        this.privView = privView;
    }

    public int getPrivView() {
        return privView;
    }

    public boolean isSupportWiFi() {
        // Delegates to StatusCodes.isZeroOrOne with the whole feature word instead of testing one
        // bit.
        return StatusCodes.isZeroOrOne(ptzFeature);
    }

    public boolean hasMicrophone() {
        // For example, ptzFeature 0x0200 gives false and 0 gives true.
        return (ptzFeature & DEV_FEATURE_NO_MICPHONE) == 0;
    }

    public boolean hasLed() {
        // For example, ptzFeature 0x0400 gives false and 0 gives true.
        return (ptzFeature & DEV_FEATURE_NO_LED) == 0;
    }

    public String getMacAddress() {
        // Builds colon-separated pairs from the last twelve characters of srcId, so a trailing
        // aabbccddeeff becomes AA:BB:CC:DD:EE:FF. An srcId that is null, empty or shorter than
        // twelve characters gives null.
        String mac = null;
        if (!TextUtils.isEmpty(srcId) && srcId.length() >= 12) {
            StringBuilder builder = new StringBuilder();
            String macStr = srcId.substring(srcId.length() - 12);
            for (int i = 0; i < 6; i++) {
                builder.append(macStr.substring(i * 2, (i + 1) * 2));
                builder.append(":");
            }
            // Removes the colon that the loop adds after the sixth pair.
            builder.deleteCharAt(builder.length() - 1);
            mac = builder.toString().toUpperCase();
        }
        return mac;
    }

    @Override
    public String toString() {
        // Calls getCameraModel, so each call looks up the device type again.
        return "CameraInfo[Name:" + name + ", SrcId:" + srcId + ", Model:" + getCameraModel() + "]";
    }

    public void setSupportAndlink(boolean isSupportAndlink) {
        this.isSupportAndlink = isSupportAndlink;
    }

    public boolean isSupportAndlink() {
        return isSupportAndlink;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getUnifiedId() {
        return mUnifiedId;
    }

    public void setUnifiedId(final String unifiedId) {
        mUnifiedId = unifiedId;
    }

    public int getCheckStatus() {
        return mCheckStatus;
    }

    public void setCheckStatus(int checkStatus) {
        mCheckStatus = checkStatus;
    }

    public void setDvrStartTime(String time) {
        dvrStartTime = time;
    }

    public void setDvrEndTime(String time) {
        dvrEndTime = time;
    }

    public String getDvrStartTime() {
        return dvrStartTime;
    }

    public String getDvrEndTime() {
        return dvrEndTime;
    }

    public int getFollowType() {
        return followType;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }

    public void setCameraModelAlias(String cameraModelAlias) {
        this.cameraModelAlias = cameraModelAlias;
    }

    public String getCameraModelAlias() {
        return cameraModelAlias;
    }

    public boolean isSupportPersonCount() {
        return isSupportPersonCount;
    }

    public void setSupportPersonCount(boolean supportPersonCount) {
        isSupportPersonCount = supportPersonCount;
    }

    public String getLiveUrl() {
        return liveURL;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveURL = liveUrl;
    }

    public String getDvrBillingPrice() {
        return dvrBillingPrice;
    }

    public void setDvrBillingPrice(String dvrBillingPrice) {
        this.dvrBillingPrice = dvrBillingPrice;
    }

    public void setHDVideo(String hdVideo) {
        this.hdVideo = hdVideo;
    }

    public String getHDVideo() {
        return hdVideo;
    }

    public void setAutoPayment(boolean isAutoPayment) {
        this.isAutoPayment = isAutoPayment;
    }

    public boolean isAutoPayment() {
        return isAutoPayment;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setSupportOfflineConfig(boolean isSupportOfflineConfig) {
        this.isSupportOfflineConfig = isSupportOfflineConfig;
    }

    public boolean isSupportOfflineConfig() {
        return isSupportOfflineConfig;
    }

    public String getDvrSysTime() {
        return dvrSysTime;
    }

    public void setDvrSysTime(String dvrSysTime) {
        this.dvrSysTime = dvrSysTime;
    }

    public void setThirdParty(boolean isThirdParty) {
        this.isThirdParty = isThirdParty;
    }

    public boolean isThirdParty() {
        return isThirdParty;
    }

    /**
     * Builds a camera from a plain JSON object. It copies account, status and DVR fields, then
     * picks a relay entry and parses the comment, settings and support strings in that order. A
     * null object gives null.
     */
    public static CameraInfo parseSMBInfo(JSONObject object) {
        if (object == null) {
            return null;
        }

        // optString gives an empty string for a missing deviceid, so the constructor throws
        // NullPointerException before any field is set.
        CameraInfo cameraInfo = new CameraInfo(object.optString("deviceid"));
        cameraInfo.setSrcId(object.optString("deviceid"));
        cameraInfo.setName(object.optString("devicename"));
        cameraInfo.setRegion(object.optString("region"));
        // On gives 1 and anything else gives 0. Unlike the record constructors, there is no 0-to-1
        // remap here.
        cameraInfo.setDeviceStatus(object.optString("deviceStatus").equalsIgnoreCase("On") ? 1 : 0);
        cameraInfo.setCameraModelType(object.optString("modelId"));
        // Online only when onlineStatus equals available, ignoring case.
        cameraInfo.setOnline(object.optString("onlineStatus").equalsIgnoreCase("available") ? true : false);

        // Numeric keys use optInt, so missing keys give 0 here instead of the -1 used by the
        // device-list path.
        cameraInfo.setServiceId(object.optInt("serviceid"));
        cameraInfo.setToken(object.optString("token"));
        cameraInfo.setUnifiedId(object.optString("unifiedId"));
        cameraInfo.setCheckStatus(object.optInt("checkedStatus"));
        cameraInfo.setServiceDays(object.optInt("iDVRDays"));
        cameraInfo.setDvrStatus(object.optInt("status"));
        cameraInfo.setServiceName(object.optString("servicename"));
        cameraInfo.setDvrStartTime(object.optString("starttime"));
        cameraInfo.setDvrEndTime(object.optString("endtime"));
        cameraInfo.setFollowType(object.optInt("star"));

        cameraInfo.setThumbnailURL("XXXXXXXX");

        JSONArray ipArr = object.optJSONArray("iplist");
        // Takes the first entry whose channel name matches the default resolution, ignoring case,
        // and stops there.
        if (ipArr != null && ipArr.length() > 0) {
            for (int i = 0; i < ipArr.length(); i++) {
                JSONObject itemValue = ipArr.optJSONObject(i);
                String channelname = itemValue.optString("channelname");
                if (ServerConfig.getDefaultResolution().equalsIgnoreCase(channelname)) {
                    cameraInfo.setRelayServerHost(itemValue.optString("relayhost"));
                    cameraInfo.setRelayServerPort(itemValue.optString("relayport"));
                    break;
                }
            }
        }

        String comment = object.optString("comment");
        // A comment failure is printed and the remaining parses still run.
        if (!TextUtils.isEmpty(comment)) {
            try {
                parseComment(cameraInfo, comment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String settingValues = object.optString("settingValues");
        // Only JSON and number-format failures are caught here.
        if (!TextUtils.isEmpty(settingValues)) {
            try {
                parseSettingValues(cameraInfo, settingValues);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        String supportValues = object.optString("supportValues");
        // Support flags are parsed last, and any failure is printed.
        if (!TextUtils.isEmpty(supportValues)) {
            try {
                parseSupportValues(cameraInfo, supportValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cameraInfo;
    }
}
