/*
 * Builds signed JSON request bodies for a cloud service's account, timeline, clip, file and image
 * endpoints and sends them through the request helpers inherited from ApiBase. Each public method
 * starts either from buildCommonParams (client_id and token read from the config) or from a bare
 * object carrying only client_id. It then adds its endpoint fields, appends a signature over the
 * serialized fields so far, and hands the body with a path to request (caller-given server) or
 * requestDefault (default server). Only makeClip parses its own response; every other method
 * passes a result class and the callback through unchanged. setAuthTokens stores the session
 * values under the same key names the builders later read, so it must run before token-bearing
 * calls.
 */
package com.v2.clsdk.api;

import android.text.TextUtils;

import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.v2.clsdk.ClLogger;
import com.v2.clsdk.BaseResult;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.api.model.ClipStorageResult;
import com.v2.clsdk.api.model.CloudFileInfo;
import com.v2.clsdk.api.model.CloudLoginResult;
import com.v2.clsdk.api.model.CloudRegisterResult;
import com.v2.clsdk.api.model.GetCaptchaResult;
import com.v2.clsdk.api.model.GetImageListResult;
import com.v2.clsdk.api.model.HighlightsGenerateResult;
import com.v2.clsdk.api.model.ShareIdToTokenResult;
import com.v2.clsdk.api.model.TimelineClipResult;
import com.v2.clsdk.api.model.TimelineParam;
import com.v2.clsdk.api.model.TimelineRegionResult;
import com.v2.clsdk.api.model.TimelineShareFileResult;
import com.v2.clsdk.api.model.VipSetResult;
import com.v2.clsdk.cloud.result.TimelineDeleteResult;
import com.v2.clsdk.http.ApiResponse;
import com.v2.clsdk.http.ResponseCallback;
import com.v2.clsdk.utils.GsonUtils;
import com.v2.clsdk.utils.LocaleUtils;
import com.v2.clsdk.model.CameraInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudRequestApi extends ApiBase {
    /**
     * Event list endpoint versions; getTimelineEventList picks one of these from the requested
     * version.
     */
    private final String eventListV1Path = "/lecam/v1/event/list";
    private final String eventListV2Path = "/lecam/v2/event/list";
    private final String eventListV4Path = "/lecam/v4/event/list";
    private final String eventListV5Path = "/lecam/v5/event/list";

    /**
     * Section list endpoint versions; getTimelineSectionList picks one of these from the requested
     * version.
     */
    private final String sectionListV1Path = "/lecam/v1/section/list";
    private final String sectionListV2Path = "/lecam/v2/section/list";
    private final String sectionListV3Path = "/lecam/v3/section/list";

    private final String clipMakePath = "/lecam/v1/clip/make";
    private final String clipStoragePath = "/lecam/v1/clip/storage";
    private final String sectionDeletePath = "/lecam/v1/section/delete";
    private final String shareFilePath = "/lecam/v1/share/file";
    private final String recentEventListPath = "/lecam/v1/event/recently/list";
    private final String eventDeletePath = "/lecam/v1/event/delete";

    private final String fileDeletePath = "/core/v1/file/delete";
    private final String fileRenamePath = "/core/v1/file/rename";
    private final String loginPath = "/core/v1/auth/login";
    private final String accessTokenPath = "/oauth/accessToken";
    private final String regionListPath = "/app/v1/region/list ";
    private final String shareIdToTokenPath = "/oauth/sharIdToToken";

    private final String fileGetPath = "/core/v1/file/get";

    private final String registerPath = "/core/v1/auth/register";

    private final String checkCodeSendPath = "/core/v1/checkcode/send";
    private final String checkCodeVerifyPath = "/core/v1/checkcode/verify";
    private final String bindPath = "/core/v1/auth/bind";

    private final String resetByMobilePath = "/core/v1/password/resetByMobile";
    private final String resetPasswordPath = "/core/v1/password/reset";

    private final String closeAccountPath = "/core/v1/user/close";

    private final String vipSetPath = "/core/vip/set";
    private final String activateMailPath = "/core/v1/user/activate_mail";

    private final String imageDeletePath = "/core/v1/image/delete";
    private final String imageRenamePath = "/core/v1/image/rename";
    private final String imageListPath = "/core/v1/image/list";

    private final String lastLoginPath = "/userlogs/v1/lastLogin";
    private final String loginDetailPath = "/userlogs/v1/loginDetail";

    private final String fileListPath = "/core/v1/file/list";

    private final String highlightsGeneratePath = "/core/v2/highlights/generate";

    private int defaultLimit = 1000;

    /**
     * Instances come only from create(). The config is kept in the inherited config, which every
     * body builder reads.
     */
    private CloudRequestApi(ApiConfig apiConfig){
        config = apiConfig;
    }

    /**
     * Each call returns a new instance; nothing is cached here, so instances share state only
     * through the config they are given.
     */
    public static CloudRequestApi create(ApiConfig apiConfig){
        return new CloudRequestApi(apiConfig);
    }

    /**
     * Asks the server to cut a clip from a channel's recording between startTime and endTime. A
     * non-null callback makes the call asynchronous and returns null at once. A null callback
     * blocks and returns the parsed result.
     */
    public TimelineClipResult makeClip(TimelineParam.InParam inParam, String url, final ResultCallback<TimelineClipResult> callback){

        JSONObject jsonObject = buildCommonParams(config);
        try {
            jsonObject.put("channel_id", inParam.channelId);
            jsonObject.put("device_id", inParam.deviceId);
            // Times go out as decimal strings while is_sync goes out as the number 1 or 0; the two
            // fields use different encodings.
            jsonObject.put("end_time", String.valueOf(inParam.endTime));
            jsonObject.put("start_time", String.valueOf(inParam.startTime));
            jsonObject.put("is_sync", inParam.nSynchronized ? 1 : 0);
            // is_highlights is added only when true, as the string "1"; when false the key is left
            // out rather than sent as 0.
            if (inParam.isHighlights){
                jsonObject.put("is_highlights", "1");
            }
            jsonObject.put("title", inParam.title);
            // The timestamp is put before the signature so that it is covered by it.
            jsonObject.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // The signature is computed over toString() of the fields added so far, so it must
            // stay the last put. Any field added after this line would be sent unsigned.
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","timelineMakeClip error",e);
        }
        // The asynchronous branch wraps the caller's callback so that the raw response is run
        // through parseClipResponse before delivery. The callback therefore receives null in the
        // same cases the synchronous path returns null.
        if (callback != null){
            ResponseCallback responseCallback = new ResponseCallback() {
                @Override
                public void onResult(ApiResponse response) {
                    TimelineClipResult result = parseClipResponse(response);
                    callback.onResult(result);
                }
            };
            requestAsync(url,clipMakePath,jsonObject.toString(),responseCallback);
            return null;
        }
        ApiResponse result = requestSync(url,clipMakePath,jsonObject.toString());
        return parseClipResponse(result);
    }

    /**
     * Returns null when the response is missing, its sdk code is non-zero, its message is empty,
     * or its message or a fileId element fails to parse as JSON. Otherwise it returns a result
     * built from the message body.
     */
    private TimelineClipResult parseClipResponse(ApiResponse response){
        if (response != null && response.getSdkCode() == 0 && !TextUtils.isEmpty(response.getMessage())){
            try {
                JSONObject jsonObject = new JSONObject(response.getMessage());

                // A missing "code" counts as success (0), so a body without it is handled by the
                // fileId parsing below.
                int code = jsonObject.optInt("code",0);
                if (code != 0){
                    // On a server error the whole message is mapped by Gson, which keeps whatever
                    // error fields the body carries instead of only the code.
                    return GsonUtils.fromJson(response.getMessage(), TimelineClipResult.class);
                }

                TimelineClipResult clipResult = new TimelineClipResult();
                clipResult.setCode(code);
                // "fileId" may hold either an array of ids or a single id
                long[] fileIds;
                // Example: {"code":0,"fileId":[11,12]} gives fileIds {11,12}, while
                // {"code":0,"fileId":42} gives {42}. A body with no fileId at all gives {0},
                // because optLong falls back to 0.
                if (jsonObject.optJSONArray("fileId") != null){
                    JSONArray jsonArray = jsonObject.optJSONArray("fileId");
                    fileIds = new long[jsonArray.length()];
                    for (int i = 0;i < jsonArray.length();i ++){
                        // getLong throws JSONException for a non-numeric element; the catch below
                        // then makes the whole result null.
                        fileIds[i] = jsonArray.getLong(i);
                    }
                }
                else{
                    fileIds = new long[1];
                    fileIds[0] = jsonObject.optLong("fileId");
                }
                clipResult.fileIds = fileIds;
                return clipResult;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Deletes one cloud file at a given version, signed with the stored session token.
     */
    public BaseResult deleteFile(String fileId, long version, String url, ResultCallback<BaseResult> callback){
        JSONObject jsonObject = buildCommonParams(config);

        try {
            jsonObject.put("fileId", fileId);
            // version is put as a JSON number here, whereas getFileInfo sends it as a string.
            jsonObject.put("version", version);
            jsonObject.put("sig", sign(jsonObject.toString()));
            // A null or empty url falls back to the inherited baseUrl. The fallback sits after the
            // signing, so the url itself is never part of the signed body.
            url = TextUtils.isEmpty(url) ? baseUrl : url;

        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","deleteFile error",e);
        }

        return request(url,fileDeletePath,jsonObject.toString(),BaseResult.class,callback);
    }

    /**
     * Deletes a clip (a cloud file) with the given session rather than the stored one.
     */
    public TimelineDeleteResult deleteTimelineClip(String unifiedId, String token, String clipId, ResultCallback<TimelineDeleteResult> callback){
        // This body starts empty instead of from buildCommonParams, so no stored token is added.
        // Only client_id still comes from the config.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", config.getValue("product_key"));
            jsonObject.put("unified_id", unifiedId);
            jsonObject.put("token", token);
            jsonObject.put("fileId", clipId);
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","deleteTimelineClip error",e);
        }
        // requestDefault sends to the default server; this method takes no url parameter.
        return requestDefault(fileDeletePath,jsonObject.toString(),TimelineDeleteResult.class,callback);
    }

    /**
     * Deletes recorded events (their files) of one channel; eventIds is a comma-separated list.
     */
    public BaseResult deleteFiles(String eventIds, long channelId, String url, ResultCallback<BaseResult> callback){
        // Uses the stored session. The url is passed on as given, with no baseUrl fallback here,
        // unlike deleteFile and renameFile.
        JSONObject jsonObject = buildCommonParams(config);
        try {
            jsonObject.put("event_ids", eventIds);
            jsonObject.put("channel_id", channelId);
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","deleteFiles error",e);
        }
        return request(url,eventDeletePath,jsonObject.toString(),BaseResult.class,callback);
    }

    /**
     * Renames a cloud file, signed with the stored session. It falls back to baseUrl for an empty
     * url, as deleteFile does.
     */
    public BaseResult renameFile(String fileId, String name, String url, ResultCallback<BaseResult> callback){
        JSONObject jsonObject = buildCommonParams(config);

        try {
            jsonObject.put("fileId", fileId);
            jsonObject.put("name", name);
            jsonObject.put("sig", sign(jsonObject.toString()));
            url = TextUtils.isEmpty(url) ? baseUrl : url;

        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","renameFile error",e);
        }

        return request(url,fileRenamePath,jsonObject.toString(),BaseResult.class,callback);
    }

    /**
     * Queries the clip storage of one device; the body holds only the common params and device_id.
     */
    public ClipStorageResult getClipStorage(String deviceId, String url, final ResultCallback<ClipStorageResult> callback){

        JSONObject jsonObject = buildCommonParams(config);
        try {
            jsonObject.put("device_id", deviceId);
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","timelineClipStorage error",e);
        }

        return request(url,clipStoragePath,jsonObject.toString(),ClipStorageResult.class,callback);
    }

    public TimelineDeleteResult deleteSection(TimelineParam.SectionDeleteParam inParam, String url, final ResultCallback<TimelineDeleteResult> callback){

        JSONObject jsonObject = buildCommonParams(config);
        try {
            jsonObject.put("channel_id", inParam.channelId);
            jsonObject.put("device_id", inParam.deviceId);
            // The deleteClip flag is sent as 1 or 0. The time bounds go out as decimal strings, in
            // the same form makeClip uses.
            jsonObject.put("if_delete_clip", inParam.deleteClip ? 1 : 0);
            jsonObject.put("start_time", String.valueOf(inParam.startTime));
            jsonObject.put("end_time", String.valueOf(inParam.endTime));
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","timelineDeleteSection error",e);
        }
        return request(url,sectionDeletePath,jsonObject.toString(),TimelineDeleteResult.class,callback);
    }

    /**
     * Shares a cloud file. Apart from the common params, only file_id is sent every time.
     */
    public TimelineShareFileResult shareFile(String email, String fileId, String passcode, String url, ResultCallback<TimelineShareFileResult> callback){

        JSONObject jsonObject = buildCommonParams(config);
        try {
            jsonObject.put("file_id", fileId);
            // passcode and email are each left out when null or empty, so both are optional on the
            // wire.
            if (!TextUtils.isEmpty(passcode)){
                jsonObject.put("passcode", passcode);
            }
            if (!TextUtils.isEmpty(email)){
                jsonObject.put("email", email);
            }
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","timelineShareFile error",e);
        }

        return request(url,shareFilePath,jsonObject.toString(),TimelineShareFileResult.class,callback);
    }

    /**
     * Fetches metadata for one cloud file. extra and version are optional, and use_https is always
     * sent as a JSON boolean.
     */
    public CloudFileInfo getFileInfo(String fileId,String extra,long version,boolean useHttps,String url,ResultCallback<CloudFileInfo> callback){

        JSONObject jsonObject = buildCommonParams(config);
        try {
            jsonObject.put("fileId",fileId);
            if(!TextUtils.isEmpty(extra)){
                jsonObject.put("extra", extra);
            }
            // A negative version leaves the field out, while 0 and above are sent as strings. For
            // example, -1 sends nothing and 0 sends "0".
            if(version >= 0){
                jsonObject.put("version", String.valueOf(version));
            }
            jsonObject.put("use_https", useHttps);
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","timelineGetFileInfo error",e);
        }

        return request(url,fileGetPath,jsonObject.toString(),CloudFileInfo.class,callback);
    }

    /**
     * Password login runs before any session exists, so the body carries no token. The device is
     * identified by the config's device_uuid.
     */
    public CloudLoginResult loginWithPassword(String username, String password, int disableHeartBeat, ResultCallback<CloudLoginResult> callback) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id",config.getValue("product_key"));
            jsonObject.put("device_id",config.getValue("device_uuid"));
            // device_name reuses the device_uuid value, so both fields carry the same string.
            jsonObject.put("device_name",config.getValue("device_uuid"));
            jsonObject.put("email",username);
            jsonObject.put("password",password);
            // The disableHeartBeat argument is sent as login_type, and only when it is 0 or above.
            // For example, -1 omits the field.
            if(disableHeartBeat >= 0)
                jsonObject.put("login_type",disableHeartBeat);

            jsonObject.put("sig",sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","loginWithPassword Param error",e);
        }

        return requestDefault(loginPath,jsonObject.toString(),CloudLoginResult.class,callback);
    }

    /**
     * The baseUrl parameter shadows the inherited field of the same name, so this request goes to
     * whatever server the caller passes.
     */
    public CloudLoginResult loginWithToken(String baseUrl,String token, ResultCallback<CloudLoginResult> callback) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id",config.getValue("product_key"));
            jsonObject.put("access_token",token);
            jsonObject.put("device_id",config.getValue("device_uuid"));
            // The current locale is sent as "loc", while register and sendActivationEmail use
            // "locale".
            jsonObject.put("loc", LocaleUtils.getLocale());
            jsonObject.put("sig",sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","loginWithToken error",e);
        }
        return request(baseUrl,accessTokenPath,jsonObject.toString(), CloudLoginResult.class, callback);
    }

    /**
     * Runs the token login against the inherited baseUrl.
     */
    public CloudLoginResult loginWithTokenDefault(String token, final ResultCallback<CloudLoginResult> callback) {

        return loginWithToken(baseUrl,token,callback);
    }

    /**
     * Registers an account by email or by mobile number. Which one is decided only by whether
     * verifyCode is empty, not by the form of accountName.
     */
    public CloudRegisterResult register(String accountName, String password, String verifyCode, int isSmsValidate, final ResultCallback<CloudRegisterResult> callback) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id",config.getValue("product_key"));
            jsonObject.put("device_id", config.getValue("device_uuid"));
            // With no verify code, accountName is taken as an email, the account is not activated
            // directly, and an email is requested. With a code, it is taken as a mobile number,
            // the check code is sent, and direct activation is requested without an email.
            if (TextUtils.isEmpty(verifyCode)){
                jsonObject.put("email",accountName);
                jsonObject.put("direct_activate","false");
                jsonObject.put("is_send_email","1");
            }
            else{
                jsonObject.put("mobile",accountName);
                jsonObject.put("check_code",verifyCode);
                jsonObject.put("direct_activate","true");
                jsonObject.put("is_send_email","0");
            }
            // username is accountName when its length is between 2 and 254; otherwise, or when it
            // is null, the literal "Undefined" is sent. For example, "a" gives "Undefined" and
            // "ab" gives "ab".
            jsonObject.put("username",(accountName == null || accountName.length() < 2 || accountName.length() > 254) ? "Undefined" : accountName);
            jsonObject.put("password",password);
            jsonObject.put("locale", LocaleUtils.getLocale());
            // isSmsValidate is sent unchanged under person_tag.
            jsonObject.put("person_tag", isSmsValidate);
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","register error",e);
        }
        return requestDefault(registerPath,jsonObject.toString(), CloudRegisterResult.class, callback);
    }

    /**
     * Requests a check code for a mobile number. The body has no token, so it works before login;
     * the type value is passed through unchanged.
     */
    public GetCaptchaResult getCheckCode(String account, int type, final ResultCallback<GetCaptchaResult> callback) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", config.getValue("product_key"));
            jsonObject.put("mobile", account);
            jsonObject.put("type", type);
            jsonObject.put("local", LocaleUtils.getLocale());
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","getCheckCode error",e);
        }
        return requestDefault(checkCodeSendPath,jsonObject.toString(), GetCaptchaResult.class, callback);
    }

    /**
     * Verifies a check code for the same mobile number and type used when requesting it; no
     * session token is sent.
     */
    public BaseResult verifyCheckCode(String account, String code, int type, final ResultCallback<BaseResult> callback) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", config.getValue("product_key"));
            jsonObject.put("mobile", account);
            jsonObject.put("type", type);
            jsonObject.put("check_code", code);
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","verifyCheckCode error",e);
        }
        return requestDefault(checkCodeVerifyPath,jsonObject.toString(), BaseResult.class, callback);
    }

    /**
     * Unlike the check code send and verify calls, binding starts from buildCommonParams. The
     * stored session token therefore identifies which account the mobile number is bound to.
     */
    public BaseResult bindMobile(String account, String code, final ResultCallback<BaseResult> callback) {

        JSONObject jsonObject = buildCommonParams(config);
        try {
            jsonObject.put("mobile", account);
            jsonObject.put("check_code", code);
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","bindMobile error",e);
        }

        return requestDefault(bindPath, jsonObject.toString(), BaseResult.class, callback);
    }

    /**
     * Resets a password with a mobile check code instead of a session, so no token is sent.
     */
    public BaseResult resetPasswordByMobile(String account, String password, String verifyCode, final ResultCallback<BaseResult> callback) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", config.getValue("product_key"));
            jsonObject.put("mobile", account);
            jsonObject.put("password", password);
            jsonObject.put("check_code", verifyCode);
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","resetPasswordByMobile error",e);
        }
        return requestDefault(resetByMobilePath, jsonObject.toString(), BaseResult.class, callback);
    }

    /**
     * Closes an account identified by credentials alone, with no token. The account argument goes
     * out under "email".
     */
    public BaseResult deleteAccount(String account, String password, final ResultCallback<BaseResult> callback) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", config.getValue("product_key"));
            jsonObject.put("email", account);
            jsonObject.put("password", password);
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","deleteAccount error",e);
        }
        return requestDefault(closeAccountPath, jsonObject.toString(), BaseResult.class, callback);
    }

    /**
     * Sends a fixed type of 1 with the stored session; the method takes no other input.
     */
    public VipSetResult setVip(final ResultCallback<VipSetResult> callback) {

        JSONObject jsonObject = buildCommonParams(config);
        try {
            jsonObject.put("type", 1);
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","vipSet error",e);
        }
        return requestDefault(vipSetPath, jsonObject.toString(), VipSetResult.class, callback);
    }

    /**
     * Asks the server to send an activation email in the current locale; no session token is
     * included.
     */
    public BaseResult sendActivationEmail(String account, final ResultCallback<BaseResult> callback) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", config.getValue("product_key"));
            jsonObject.put("email", account);
            jsonObject.put("locale", LocaleUtils.getLocale());
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","sendActivationEmail error",e);
        }

        return requestDefault(activateMailPath, jsonObject.toString(), BaseResult.class, callback);
    }

    /**
     * The image endpoints name the id "file_id", where the core file endpoints use "fileId". The
     * two sets of key names are not interchangeable.
     */
    public BaseResult deleteImage(String fileId, String deviceId, String url, final ResultCallback<BaseResult> callback) {

        JSONObject jsonObject = buildCommonParams(config);
        try {
            jsonObject.put("file_id", fileId);
            jsonObject.put("device_id", deviceId);
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","deleteImage error",e);
        }
        return request(url, imageDeletePath, jsonObject.toString(), BaseResult.class, callback);
    }

    /**
     * Renames an image of one device with the stored session. The url is passed on without a
     * baseUrl fallback.
     */
    public BaseResult renameImage(String fileId, String deviceId, String fileName, String url, final ResultCallback<BaseResult> callback) {

        JSONObject jsonObject = buildCommonParams(config);
        try {
            jsonObject.put("file_id", fileId);
            jsonObject.put("device_id", deviceId);
            jsonObject.put("name", fileName);
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","vipSet error",e);
        }
        return request(url, imageRenamePath, jsonObject.toString(), BaseResult.class, callback);
    }

    /**
     * Pages through a device's images with the stored session. Paging fields are optional, as the
     * note below describes.
     */
    public GetImageListResult getImageList(String deviceId, long pageSize, long fileTime, String url, final ResultCallback<GetImageListResult> callback) {

        JSONObject jsonObject = buildCommonParams(config);
        try {
            // A negative pageSize or fileTime leaves the matching field out. Values of 0 and above
            // are sent as decimal strings.
            if (pageSize >= 0){
                jsonObject.put("page_size", String.valueOf(pageSize));
            }
            if (fileTime >= 0){
                jsonObject.put("file_time", String.valueOf(fileTime));
            }
            jsonObject.put("device_id", deviceId);
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","getImageList error",e);
        }

        return request(url, imageListPath, jsonObject.toString(), GetImageListResult.class, callback);
    }

    public TimelineParam.OutParam getTimelineEventList(TimelineParam.InParam inParam, String url, TimelineParam.Version version, final ResultCallback<TimelineParam.OutParam> callback){

        // V2, V4 and V5 map to their own paths. Every other value, V1 included, falls to the v1
        // path. V5 uses a different body builder from the rest, and a null version throws
        // NullPointerException at the switch.
        switch (version){
            case V2:
                return requestEventListV1V2V4(inParam,eventListV2Path,url,callback);
            case V4:
                return requestEventListV1V2V4(inParam,eventListV4Path,url,callback);
            case V5:
                return requestEventListV5(inParam,eventListV5Path,url,callback);
            default:
                return requestEventListV1V2V4(inParam,eventListV1Path,url,callback);
        }
    }

    public TimelineParam.OutParam getTimelineSectionList(TimelineParam.InParam inParam, String url, TimelineParam.Version version, final ResultCallback<TimelineParam.OutParam> callback){

        // V2 and V3 map to their own paths, and any other value falls to the v1 path. Only V3 uses
        // the reduced body with a timestamp.
        switch (version){
            case V2:
                return requestSectionListV1V2(inParam,sectionListV2Path,url,callback);
            case V3:
                return requestSectionListV3(inParam,sectionListV3Path,url,callback);
            default:
                return requestSectionListV1V2(inParam,sectionListV1Path,url,callback);
        }

    }

    /**
     * Shared body for event list v1, v2 and v4; only the path differs between them.
     */
    private TimelineParam.OutParam requestEventListV1V2V4(TimelineParam.InParam inParam, String action, String url, final ResultCallback<TimelineParam.OutParam> callback){

        JSONObject jsonObject = buildCommonParams(config);
        try {
            jsonObject.put("channel_id", inParam.channelId);
            jsonObject.put("device_id", inParam.deviceId);
            jsonObject.put("end_time", String.valueOf(inParam.endTime));
            jsonObject.put("start_time", String.valueOf(inParam.startTime));
            // page_size is sent only when positive, as a number; 0 or below leaves it out.
            if (inParam.pageSize > 0){
                jsonObject.put("page_size", inParam.pageSize);
            }
            // filter_result is put as a JSON boolean here. V5 sends it as an inverted number, and
            // the v1/v2 section list sends it as a direct number.
            jsonObject.put("filter_result", inParam.filterResult);
            jsonObject.put("share_id", inParam.shareId);
            // last_time is sent only when positive, as a decimal string.
            if (inParam.lastTime > 0){
                jsonObject.put("last_time", String.valueOf(inParam.lastTime));
            }
            jsonObject.put("use_https", true);
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","getTimelineEventListV1V2V4 error",e);
        }
        return request(url, action, jsonObject.toString(), TimelineParam.OutParam.class, callback);
    }

    /**
     * The v5 body drops page_size, last_time and use_https. It adds a timestamp and signs under
     * the key "sign" rather than "sig".
     */
    private TimelineParam.OutParam requestEventListV5(TimelineParam.InParam inParam, String action, String url, final ResultCallback<TimelineParam.OutParam> callback){

        JSONObject jsonObject = buildCommonParams(config);
        try {
            jsonObject.put("channel_id", inParam.channelId);
            jsonObject.put("device_id", inParam.deviceId);
            jsonObject.put("end_time", String.valueOf(inParam.endTime));
            jsonObject.put("start_time", String.valueOf(inParam.startTime));
            // The flag is inverted: filterResult true sends 0 and false sends 1.
            jsonObject.put("filter_result", inParam.filterResult ? 0 : 1);
            // share_id is added only when non-empty, whereas the v1/v2/v4 builder puts it
            // unconditionally.
            if (!TextUtils.isEmpty(inParam.shareId))
                jsonObject.put("share_id", inParam.shareId);
            jsonObject.put("timestamp", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("sign", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","getTimelineEventListV5 error",e);
        }
        return request(url, action, jsonObject.toString(), TimelineParam.OutParam.class, callback);
    }

    /**
     * Shared body for section list v1 and v2. It has the same optional page_size and last_time
     * rules as the event list, but filter_result is sent as a number.
     */
    private TimelineParam.OutParam requestSectionListV1V2(TimelineParam.InParam inParam, String action, String url, final ResultCallback<TimelineParam.OutParam> callback){

        JSONObject jsonObject = buildCommonParams(config);
        try {
            jsonObject.put("channel_id", inParam.channelId);
            jsonObject.put("device_id", inParam.deviceId);
            jsonObject.put("start_time", String.valueOf(inParam.startTime));
            jsonObject.put("end_time", String.valueOf(inParam.endTime));
            if (inParam.pageSize > 0){
                jsonObject.put("page_size", inParam.pageSize);
            }
            // Here true sends 1 and false sends 0, the opposite of the v5 event list mapping.
            jsonObject.put("filter_result", inParam.filterResult ? 1 : 0);
            if (inParam.lastTime > 0){
                jsonObject.put("last_time", String.valueOf(inParam.lastTime));
            }
            jsonObject.put("use_https", true);
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","getTimelineSectionListV1V2 error",e);
        }

        return request(url, action, jsonObject.toString(), TimelineParam.OutParam.class, callback);
    }

    /**
     * The v3 body uses only channel, device and the time range from inParam, plus a signed
     * timestamp under "sign"; the other InParam fields are ignored.
     */
    private TimelineParam.OutParam requestSectionListV3(TimelineParam.InParam inParam, String action, String url, final ResultCallback<TimelineParam.OutParam> callback){

        JSONObject jsonObject = buildCommonParams(config);
        try {
            jsonObject.put("channel_id", inParam.channelId);
            jsonObject.put("device_id", inParam.deviceId);
            jsonObject.put("end_time", String.valueOf(inParam.endTime));
            jsonObject.put("start_time", String.valueOf(inParam.startTime));
            jsonObject.put("timestamp", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("sign", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","getTimelineSectionListV3 error",e);
        }
        return request(url, action, jsonObject.toString(), TimelineParam.OutParam.class, callback);
    }

    public TimelineRegionResult getTimelineRegion(CameraInfo cameraInfo, final ResultCallback<TimelineRegionResult> callback){

        JSONObject jsonObject = buildCommonParams(config);
        try {
            // The device id is taken from the camera's src id. A null cameraInfo throws
            // NullPointerException, which the JSONException catch does not handle.
            String srcId = cameraInfo.getSrcId();
            jsonObject.put("device_id", srcId);
            // The timestamp is put before signing so it is covered, and the signature key is
            // "sign" as in the v5 and v3 builders.
            jsonObject.put("timestamp", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("sign", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","getTimelineEventSectionList error",e);
        }
        return requestDefault(regionListPath,jsonObject.toString(),TimelineRegionResult.class, callback);
    }

    /**
     * Exchanges a share id for a token. The current session token is read from the config as
     * access_token rather than passed in.
     */
    public ShareIdToTokenResult getSharedCameraToken(String shareId,final  ResultCallback<ShareIdToTokenResult> callback){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", config.getValue("product_key"));
            jsonObject.put("share_id", shareId);
            jsonObject.put("access_token", config.getValue("token"));
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","getSharedCameraToken error",e);
        }
        return requestDefault(shareIdToTokenPath,jsonObject.toString(),ShareIdToTokenResult.class,callback);
    }

    /**
     * Asks the default server to generate highlights for one device channel with the stored
     * session.
     */
    public HighlightsGenerateResult generateHighlights(String deviceId, int channelId, final  ResultCallback<HighlightsGenerateResult> callback){

        JSONObject jsonObject = buildCommonParams(config);
        try {
            jsonObject.put("device_id", deviceId);
            jsonObject.put("channel_id", channelId);
            jsonObject.put("sig", sign(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            ClLogger.logInfoWithThrowable("CloudRequestAPI","highlightsGenerate error",e);
        }
        return requestDefault(highlightsGeneratePath,jsonObject.toString(),HighlightsGenerateResult.class,callback);
    }

    /**
     * Starts a body with client_id from product_key and token from the config. A null config gives
     * an empty object, so the caller then signs a body with neither field.
     */
    public JSONObject buildCommonParams(ApiConfig apiConfig) {

        JSONObject jsonObject = new JSONObject();
        if (apiConfig != null) {
            try {
                jsonObject.put("client_id", apiConfig.getValue("product_key"));
                jsonObject.put("token", apiConfig.getValue("token"));
            }catch (JSONException e){
                e.printStackTrace();
                ClLogger.logInfoWithThrowable("CloudRequestAPI","getCommonParams error",e);
            }
        }
        return jsonObject;
    }

    /**
     * The raw accessToken is handed to the core cloud API first, null included. Each stored value
     * has null replaced by an empty string, and "token" is the key buildCommonParams and
     * getSharedCameraToken read.
     */
    public void setAuthTokens(String uuid, String accessToken, String hemuToken){
        CoreCloudAPI.getInstance().setAccessToken(accessToken);
        saveValue("unified_id",uuid == null ? "" : uuid);
        saveValue("token",accessToken == null ? "" : accessToken);
        saveValue("hemu_token",hemuToken == null ? "" : hemuToken);
    }
}
