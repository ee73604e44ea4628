/*
 * Sends signed, encrypted requests for IoT gateways and smart devices, and turns the replies into
 * typed result objects. Each request-sending method first requires a product key. Most also
 * require the cloud session token; bindGateway uses a stored short token instead, and
 * getDeviceTypeList sends none. If either check fails, the method returns at once with code "-1"
 * or the result's defaults. Otherwise it puts its fields into a JSONObject, signs them as the last
 * step, and sends the object through CoreServiceBaseApi. Only a reply code of "0" gets its data
 * string deserialized. getInstance creates the static caches: getGateWayList refills mGatewayList,
 * getAllDeviceList refills mDeviceList, and isIotDevice reads mDeviceList.
 */
package com.arcsoft.closeli.iot;

import android.text.TextUtils;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.iot.model.IOTDeviceDatailInfo;
import com.arcsoft.closeli.iot.model.IOTDeviceInfo;
import com.arcsoft.closeli.iot.model.IOTDeviceType;
import com.arcsoft.closeli.iot.model.IOTGateWayInfo;
import com.arcsoft.closeli.iot.model.IOTGetEventListInfo;
import com.arcsoft.closeli.iot.result.IOTDeviceDatailResult;
import com.arcsoft.closeli.iot.result.IOTDeviceTypeListResult;
import com.arcsoft.closeli.iot.result.IOTGateWayListResult;
import com.arcsoft.closeli.iot.result.IOTGetDeviceListResult;
import com.arcsoft.closeli.iot.result.IOTGetEventListResult;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.JsonUtils;
import com.arcsoft.closeli.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IOTDeviceManager {
    private static final String TAG = "IOTDeviceManager";
    /**
     * updateGatewayName and updateSmartDeviceInfo send these as the "type" field; deleteDevice and
     * updateDeviceDefenseStatus take the type as a raw int from the caller.
     */
    public static int TYPE_SMART_DEVICE = 0; //此入参类型为IOT的SD
    public static int TYPE_GATEWAY = 1;//此入参类型为IOT的网关
    /**
     * Compared with the reply's code string; only this value causes the data field to be parsed.
     */
    private static final String RESPONSE_OK = "0";
    private static IOTDeviceManager mDeviceManager;
    /**
     * Refilled only when getAllDeviceList gets a "0" reply; null until getInstance has run.
     */
    private static List<IOTDeviceInfo> mDeviceList;
    /**
     * Refilled only when getGateWayList gets a "0" reply.
     */
    private static List<IOTGateWayInfo> mGatewayList;
    /**
     * Created in getInstance; in this class it is only handed out through getHashMap.
     */
    private static HashMap<String, Integer> hashMap;

    private IOTDeviceManager() {

    }

    /**
     * Returns the cached list itself, not a copy, so callers see later refills and share any
     * changes they make.
     */
    public static List<IOTDeviceInfo> getLocalDeviceList() {
        return mDeviceList;
    }

    public static List<IOTGateWayInfo> getLocalGateWayList() {
        return mGatewayList;
    }

    public static HashMap<String, Integer> getHashMap() {
        return hashMap;
    }

    /**
     * The caches are created only with the first instance, so the static getters return null until
     * this has been called once.
     */
    public static IOTDeviceManager getInstance() {
        if (mDeviceManager == null) {
            mDeviceManager = new IOTDeviceManager();
            mDeviceList = new ArrayList<>();
            mGatewayList = new ArrayList<>();
            hashMap = new HashMap<>();
        }
        return mDeviceManager;
    }


    /**
     * 删除阿里IOT设备
     */
    public IOTHttpResponse deleteDevice(int type, String mac) {
        // Starts as "-1" so both early returns report failure; after the checks, the server's
        // response replaces this object entirely.
        IOTHttpResponse result = new IOTHttpResponse();
        result.setCode("-1");
        String productKey = AppConfig.FeatureFlags.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.d(TAG, "productKey is null");
            result.setMsg("productKey is null");
            return result;
        }
        String token = CloudManager.getSessionToken();
        if (TextUtils.isEmpty(token)) {
            Logger.d(TAG, "cloud token is null");
            result.setMsg("token is null");
            return result;
        }
        final String timestamp = DeviceUtils.getTimestamp();
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt skips a null value, so a null mac leaves the "mac" key out of both the signed
            // string and the body.
            jsonObject.putOpt("accessKey", productKey);
            jsonObject.putOpt("token", token);
            jsonObject.putOpt("time", timestamp);
            jsonObject.putOpt("type", type);
            jsonObject.putOpt("mac", mac);
            // The signature covers the five fields put above it: accessKey, token, time, type and
            // mac.
            jsonObject.putOpt("sig", getSignature(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parseDataFromServer(IOTDomainManager.DELETE_URL, jsonObject);
    }


    /**
     * 获取IOT所有设备类型
     */
    public IOTDeviceTypeListResult getDeviceTypeList() {
        // Needs only the product key; no session token is sent for the type list.
        IOTDeviceTypeListResult result = new IOTDeviceTypeListResult();
        result.setCode("-1");
        String productKey = AppConfig.FeatureFlags.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.d(TAG, "productKey is null");
            result.setMessage("productKey is null");
            return result;
        }

        final String timestamp = DeviceUtils.getTimestamp();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.putOpt("accessKey", productKey);
            jsonObject.putOpt("time", timestamp);
            jsonObject.putOpt("sig", getSignature(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        IOTHttpResponse data = parseDataFromServer(IOTDomainManager.GET_DEVICE_TYPES_URL, jsonObject);
        if (RESPONSE_OK.equals(data.getCode())) {
            // The data string is read as an array of IOTDeviceType, so the result holds a list
            // only when the code is "0".
            result.setDeviceTypeList(JsonUtils.fromJsonArray(data.getData(), IOTDeviceType[].class));
        }
        result.setMessage(data.getMsg());
        result.setCode(data.getCode());
        return result;
    }


    /**
     * 修改阿里IOT SD或网关名称
     */
    public IOTHttpResponse updateGatewayName(String mac, String name) {
        // A gateway rename passes a null status, so no "status" field is sent.
        return updateDeviceStatus(mac, TYPE_GATEWAY, name, null);
    }

    public IOTHttpResponse updateSmartDeviceInfo(String mac, String name, String status) {
        return updateDeviceStatus(mac, TYPE_SMART_DEVICE, name, status);
    }

    private IOTHttpResponse updateDeviceStatus(String mac, int type, String name, String status) {
        IOTHttpResponse result = new IOTHttpResponse();
        result.setCode("-1");
        String productKey = AppConfig.FeatureFlags.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.d(TAG, "productKey is null");
            result.setMsg("productKey is null");
            return result;
        }
        String token = CloudManager.getSessionToken();
        if (TextUtils.isEmpty(token)) {
            Logger.d(TAG, "cloud token is null");
            result.setMsg("token is null");
            return result;
        }

        final String timestamp = DeviceUtils.getTimestamp();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("accessKey", productKey);
            jsonObject.putOpt("token", token);
            jsonObject.putOpt("time", timestamp);
            jsonObject.putOpt("mac", mac);
            jsonObject.putOpt("type", type);
            // A null name or status is left out of the body and the signature, which lets one
            // method change either or both.
            if (name != null)
                jsonObject.putOpt("name", name);
            if (status != null)
                jsonObject.putOpt("status", status);
            // Computed after the optional fields, so the signature matches whatever name and
            // status are actually present.
            jsonObject.putOpt("sig", getSignature(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parseDataFromServer(IOTDomainManager.UPDATE_DEVICE_URL, jsonObject);
    }

    /**
     * 获取网关列表
     */
    public IOTGateWayListResult getGateWayList() {
        IOTGateWayListResult result = new IOTGateWayListResult();
        result.setCode("-1");
        String productKey = AppConfig.FeatureFlags.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.d(TAG, "productKey is null");
            result.setMessage("productKey is null");
            return result;
        }
        String token = CloudManager.getSessionToken();
        if (TextUtils.isEmpty(token)) {
            Logger.d(TAG, "cloud token is null");
            result.setMessage("token is null");
            return result;
        }

        final String timestamp = DeviceUtils.getTimestamp();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("accessKey", productKey);
            jsonObject.putOpt("token", token);
            jsonObject.putOpt("time", timestamp);
            // The "userMail" field is filled from CloudManager.getDeviceToken().
            jsonObject.putOpt("userMail", CloudManager.getDeviceToken());
            jsonObject.putOpt("sig", getSignature(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        IOTHttpResponse reponseData = parseDataFromServer(IOTDomainManager.LIST_GATE_WAY_URL, jsonObject);
        result.setCode(reponseData.getCode());

        if (RESPONSE_OK.equals(reponseData.getCode())) {
            List<IOTGateWayInfo> gateWayList = JsonUtils.fromJsonArray(reponseData.getData(), IOTGateWayInfo[].class);
            result.setGateWayList(gateWayList);
            // The cache is replaced only on success. For example, a "0" reply listing two gateways
            // leaves exactly those two in mGatewayList, while any other code keeps the previous
            // contents.
            mGatewayList.clear();
            mGatewayList.addAll(result.getGateWayList());
        }
        result.setMessage(reponseData.getMsg());
        result.setCode(reponseData.getCode());
        return result;
    }



    /**
     * 根据shortToken绑定云账号和IOT云账号
     *
     * @param appShortPk 网关shortPk
     */
    public IOTHttpResponse bindGateway(String macStr, String appShortPk) {
        IOTHttpResponse result = new IOTHttpResponse();
        result.setCode("-1");
        String productKey = AppConfig.FeatureFlags.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.d(TAG, "productKey is null");
            result.setMsg("productKey is null");
            return result;
        }

        // Unlike the other requests, this one authenticates with the short token stored in the
        // "GeneralInfo" preferences, not the cloud session token.
        final String shortToken = PreferenceStore.open(IPCamApplication.getAppContext(), "GeneralInfo")
                .getString("com.loosafe17see.ali.shorttoken", null);
        if (TextUtils.isEmpty(shortToken)) {
            Logger.d(TAG, "short token is null");
            result.setMsg("short token is null");
            return result;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            String timestamp = DeviceUtils.getTimestamp();
            jsonObject.putOpt("accessKey", productKey);
            jsonObject.putOpt("token", shortToken);
            jsonObject.putOpt("time", timestamp);
            // "userName" takes the same CloudManager.getDeviceToken() value that other requests
            // send as "userMail".
            jsonObject.putOpt("userName", CloudManager.getDeviceToken());
            jsonObject.putOpt("gwMac", macStr);
            jsonObject.putOpt("appShortPk", appShortPk);
            // Signed after gwMac and appShortPk, so both are covered by "sig".
            jsonObject.putOpt("sig", getSignature(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parseDataFromServer(IOTDomainManager.BIND_MAC_ACCOUNT_URL, jsonObject);
    }


    /**
     * 注册新的IOT 设备SD
     *
     * @param deviceTypeCode 设备类型码
     * @param gwMac 网关MAC地址
     */
    public IOTHttpResponse addIOTDevice(String deviceTypeCode, String gwMac) {
        IOTHttpResponse result = new IOTHttpResponse();
        result.setCode("-1");
        String productKey = AppConfig.FeatureFlags.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.d(TAG, "productKey is null");
            result.setMsg("productKey is null");
            return result;
        }

        String token = CloudManager.getSessionToken();
        if (TextUtils.isEmpty(token)) {
            Logger.d(TAG, "token is null");
            result.setMsg("token is null");
            return result;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            String timestamp = DeviceUtils.getTimestamp();
            jsonObject.putOpt("accessKey", productKey);
            jsonObject.putOpt("token", token);
            jsonObject.putOpt("time", timestamp);
            jsonObject.putOpt("deviceTypeCode", deviceTypeCode);
            jsonObject.putOpt("gwMac", gwMac);
            // The signature covers deviceTypeCode and gwMac as well as the common accessKey, token
            // and time fields.
            jsonObject.putOpt("sig", getSignature(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parseDataFromServer(IOTDomainManager.ADD_IOT_DEVICE_URL, jsonObject);
    }

    /**
     * 获取IOT设备详情
     *
     * @param gwMac 网关MAC地址
     * @param sdMac 设备MAC地址
     */
    public IOTDeviceDatailResult getDeviceDetail(String gwMac, String sdMac) {
        // No "-1" code is set here, so when a check fails the two early returns give back the
        // result's default code and no message.
        IOTDeviceDatailResult result = new IOTDeviceDatailResult();
        String productKey = AppConfig.FeatureFlags.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.d(TAG, "productKey is null");
            return result;
        }

        String token = CloudManager.getSessionToken();
        if (TextUtils.isEmpty(token)) {
            Logger.d(TAG, "token is null");
            return result;
        }

        final String timestamp = DeviceUtils.getTimestamp();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("accessKey", productKey);
            jsonObject.putOpt("token", token);
            jsonObject.putOpt("time", timestamp);
            jsonObject.putOpt("gwMac", gwMac);
            jsonObject.putOpt("sdMac", sdMac);
            jsonObject.putOpt("sig", getSignature(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        IOTHttpResponse data = parseDataFromServer(IOTDomainManager.GET_DEVICE_DETAIL_URL, jsonObject);
        if (RESPONSE_OK.equals(data.getCode())) {
            // The detail data is a single JSON object, not an array, so fromJson is used here
            // rather than fromJsonArray.
            IOTDeviceDatailInfo mIOTDeviceDatailInfo = JsonUtils.fromJson(data.getData(), IOTDeviceDatailInfo.class);
            result.setDeviceDatailInfo(mIOTDeviceDatailInfo);
        }
        result.setMessage(data.getMsg());
        result.setCode(data.getCode());
        return result;
    }

    /**
     * Returns "-1" with no message when the product key or token is missing; the message is set
     * only from a server reply.
     */
    public IOTGetEventListResult getEventList(String sdMac, long startTime, long endTime, int pageSize) {
        IOTGetEventListResult result = new IOTGetEventListResult();
        result.setCode("-1");
        String productKey = AppConfig.FeatureFlags.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.d(TAG, "productKey is null");
            return result;
        }

        String token = CloudManager.getSessionToken();
        if (TextUtils.isEmpty(token)) {
            Logger.d(TAG, "token is null");
            return result;
        }
        final String timestamp = DeviceUtils.getTimestamp();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("accessKey", productKey);
            jsonObject.putOpt("token", token);
            jsonObject.putOpt("time", timestamp);
            jsonObject.putOpt("sdMac", sdMac);
            // The times go out as strings and pageSize as a number; for example, startTime 1000 is
            // sent as "1000".
            jsonObject.putOpt("startTime", String.valueOf(startTime));
            jsonObject.putOpt("endTime", String.valueOf(endTime));
            jsonObject.putOpt("pageSize", pageSize);
            jsonObject.putOpt("sig", getSignature(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        IOTHttpResponse data = parseDataFromServer(IOTDomainManager.GET_EVENT_LIST_URL, jsonObject);
        if (RESPONSE_OK.equals(data.getCode())) {
            IOTGetEventListInfo mIOTGetEventListInfo = JsonUtils.fromJson(data.getData(), IOTGetEventListInfo.class);
            result.setEventListInfo(mIOTGetEventListInfo);
        }
        result.setMessage(data.getMsg());
        result.setCode(data.getCode());
        return result;
    }

    /**
     * Same request as getEventList, but it is keyed by the gateway MAC instead of a device MAC and
     * sent to the gateway event endpoint.
     */
    public IOTGetEventListResult getLenZinEventList(String gwMac, long startTime, long endTime, int pageSize) {
        IOTGetEventListResult result = new IOTGetEventListResult();
        result.setCode("-1");
        String productKey = AppConfig.FeatureFlags.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.d(TAG, "productKey is null");
            return result;
        }

        String token = CloudManager.getSessionToken();
        if (TextUtils.isEmpty(token)) {
            Logger.d(TAG, "token is null");
            return result;
        }
        final String timestamp = DeviceUtils.getTimestamp();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("accessKey", productKey);
            jsonObject.putOpt("token", token);
            jsonObject.putOpt("time", timestamp);
            jsonObject.putOpt("gwMac", gwMac);
            jsonObject.putOpt("startTime", String.valueOf(startTime));
            jsonObject.putOpt("endTime", String.valueOf(endTime));
            jsonObject.putOpt("pageSize", pageSize);
            jsonObject.putOpt("sig", getSignature(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        IOTHttpResponse data = parseDataFromServer(IOTDomainManager.GET_LENZIN_EVENT_LIST_URL, jsonObject);
        if (RESPONSE_OK.equals(data.getCode())) {
            IOTGetEventListInfo mIOTGetEventListInfo = JsonUtils.fromJson(data.getData(), IOTGetEventListInfo.class);
            result.setEventListInfo(mIOTGetEventListInfo);
        }
        result.setMessage(data.getMsg());
        result.setCode(data.getCode());
        return result;
    }

    /**
     * Lists the devices under one gateway and, unlike getAllDeviceList, leaves the mDeviceList
     * cache untouched.
     */
    public IOTGetDeviceListResult getDeviceList(String gwMac) {
        IOTGetDeviceListResult result = new IOTGetDeviceListResult();
        result.setCode("-1");
        String productKey = AppConfig.FeatureFlags.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.d(TAG, "productKey is null");
            return result;
        }

        String token = CloudManager.getSessionToken();
        if (TextUtils.isEmpty(token)) {
            Logger.d(TAG, "token is null");
            return result;
        }
        final String timestamp = DeviceUtils.getTimestamp();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("accessKey", productKey);
            jsonObject.putOpt("token", token);
            jsonObject.putOpt("time", timestamp);
            jsonObject.putOpt("userMail", CloudManager.getDeviceToken());
            jsonObject.putOpt("gwMac", gwMac);
            jsonObject.putOpt("sig", getSignature(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        IOTHttpResponse data = parseDataFromServer(IOTDomainManager.GET_IOT_DEVICE_LIST_URL, jsonObject);
        if (RESPONSE_OK.equals(data.getCode())) {
            List<IOTDeviceInfo> mIOTDeviceList = JsonUtils.fromJsonArray(data.getData(), IOTDeviceInfo[].class);
            result.setDeviceInfoList(mIOTDeviceList);
        }
        result.setMessage(data.getMsg());
        result.setCode(data.getCode());
        return result;
    }



    /**
     * 修改阿里IOT设备防区状态
     */
    public IOTHttpResponse updateDeviceDefenseStatus(int type, String mac, int status) {
        IOTHttpResponse result = new IOTHttpResponse();
        result.setCode("-1");
        String productKey = AppConfig.FeatureFlags.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.d(TAG, "productKey is null");
            result.setMsg("productKey is null");
            return result;
        }
        String token = CloudManager.getSessionToken();
        if (TextUtils.isEmpty(token)) {
            Logger.d(TAG, "token is null");
            result.setMsg("token is null");
            return result;
        }

        final String timestamp = DeviceUtils.getTimestamp();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("accessKey", productKey);
            jsonObject.putOpt("token", token);
            jsonObject.putOpt("time", timestamp);
            jsonObject.putOpt("type", type);
            jsonObject.putOpt("mac", mac);
            // The int status is sent under the key "defense", not "status".
            jsonObject.putOpt("defense", status);
            jsonObject.putOpt("sig", getSignature(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return parseDataFromServer(IOTDomainManager.UPDATE_DEVICE_DEFENSE_URL, jsonObject);
    }

    /**
     * Fetches every device for the account without a gateway filter; a "0" reply is also the only
     * path that refills mDeviceList.
     */
    public IOTGetDeviceListResult getAllDeviceList() {
        IOTGetDeviceListResult result = new IOTGetDeviceListResult();
        result.setCode("-1");
        String productKey = AppConfig.FeatureFlags.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.d(TAG, "productKey is null");
            return result;
        }

        String token = CloudManager.getSessionToken();
        if (TextUtils.isEmpty(token)) {
            Logger.d(TAG, "token is null");
            return result;
        }
        final String timestamp = DeviceUtils.getTimestamp();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("accessKey", productKey);
            jsonObject.putOpt("token", token);
            jsonObject.putOpt("time", timestamp);
            jsonObject.putOpt("sig", getSignature(jsonObject));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        IOTHttpResponse data = parseDataFromServer(IOTDomainManager.GET_IOT_DEVICE_LIST_URL_V2, jsonObject);
        if (RESPONSE_OK.equals(data.getCode())) {
            List<IOTDeviceInfo> mIOTDeviceList = JsonUtils.fromJsonArray(data.getData(), IOTDeviceInfo[].class);
            result.setDeviceInfoList(mIOTDeviceList);
            mDeviceList.clear();
            mDeviceList.addAll(result.getDeviceInfoList());
        }
        result.setMessage(data.getMsg());
        result.setCode(data.getCode());
        return result;
    }


    /**
     * Must be called after all other fields are put and before "sig" is added, because it signs
     * the object exactly as it stands at the call.
     */
    private String getSignature(JSONObject jsonObject) {
        return CoreServiceBaseApi.getInstance().signatureWithMD5V1(jsonObject);
    }

    private IOTHttpResponse parseDataFromServer(String url, JSONObject jsonObject) {
        // Going through getInstance also ensures the shared native client exists before the
        // request is sent.
        return CoreServiceBaseApi.getInstance().parseDataFromServer(url, jsonObject);
    }


    /**
     * Scans the cached list for a matching sdMac; TextUtils.equals treats two nulls as equal. It
     * returns false if getInstance has not run or getAllDeviceList has not yet succeeded. For
     * example, with a cache of "A1" and "B2", "B2" gives true and "C3" gives false.
     */
    public static boolean isIotDevice(String sdMac) {
        boolean isIotDevice=false;
        if(mDeviceList != null && mDeviceList.size()>0 ){
            for(IOTDeviceInfo info:mDeviceList){
                if(TextUtils.equals(sdMac,info.getSdMac())){
                    isIotDevice= true;
                    break;
                }
            }
            return  isIotDevice;
        }
        return isIotDevice;
    }

}
