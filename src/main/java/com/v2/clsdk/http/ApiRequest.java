/*
 * Holds everything one HTTP call needs: the target domain and path, an optional url-encoded body,
 * two header values, and optional multipart form fields and file. HttpClient.buildRequest reads it
 * only through the getters. There are no setters, so a request cannot change after construction.
 */
package com.v2.clsdk.http;

import java.io.File;
import java.util.HashMap;

/**
 * 网络请求对象，包含请求的全部必要内容
 */
public class ApiRequest {

    String domain;
    String path;
    String data;
    String userAgent;
    String flowInfo;
    HashMap<String, String> formData;
    String uploadFileKey;
    File uploadFile;

    /**
     * Domain, path, data and the upload fields stay null here. Only the two header strings are set
     * to empty, matching what the other constructors guarantee for them.
     */
    public ApiRequest() {
        userAgent = "";
        flowInfo = "";
    }

    /**
     * @param domain 服务器域名（必须包含，否则报错）
     * @param path 接口路径（必须包含）
     * @param data 请求的数据
     * @param userAgent UA 串（可省略，但必须设置为空串而不是 null）
     * @param flowInfo   流程代码（可省略，但必须设置为空串而不是 null）
     */
    public ApiRequest(String domain, String path, String data, String userAgent, String flowInfo) {
        this.domain = domain;
        this.path = path;
        this.data = data;
        // Null header values become empty strings. buildRequest treats empty as absent and logs a
        // message instead of adding the header.
        this.userAgent = userAgent != null ? userAgent : "";
        this.flowInfo = flowInfo != null ? flowInfo : "";
        this.formData = null;
        this.uploadFileKey = null;
        this.uploadFile = null;
    }

    /**
     * @param domain 服务器域名（必须包含，否则报错）
     * @param path 接口路径（必须包含）
     * @param data 请求的数据
     * @param userAgent UA 串（可省略，但必须设置为空串而不是 null）
     * @param flowInfo   流程代码（可省略，但必须设置为空串而不是 null）
     * @param formData  如果有 formData，则必须设置为一个 Map
     * @param uploadFileKey 如果有上传文件，则必须设置文件对应的 key
     * @param uploadFile    上传的文件
     */
    public ApiRequest(String domain, String path, String data, String userAgent, String flowInfo, HashMap<String, String> formData, String uploadFileKey, File uploadFile) {
        this.domain = domain;
        // Unlike the five-argument constructor, a null path becomes empty here. The URL is then
        // just the domain, instead of ending in the text null that string concatenation would
        // produce.
        this.path = path != null ? path : "";
        this.data = data;
        this.userAgent = userAgent != null ? userAgent : "";
        this.flowInfo = flowInfo != null ? flowInfo : "";
        this.formData = formData;
        this.uploadFileKey = uploadFileKey;
        this.uploadFile = uploadFile;
    }

    public String getDomain() {
        return domain;
    }

    public String getPath() {
        return path;
    }

    public String getData() {
        return data;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getFlowInfo() {
        return flowInfo;
    }

    public HashMap<String, String> getFormData() {
        return formData;
    }

    public String getUploadFileKey() {
        return uploadFileKey;
    }

    public File getUploadFile() {
        return uploadFile;
    }

    @Override
    public String toString() {
        // Formats every field for debug logs. The file appears by its absolute path, and a null
        // map or null file prints as null.
        return String.format("[domain=%s, path=%s, data=%s, userAgent=%s, flowInfo=%s, formData=%s, uploadFileKey=%s, uploadFile=%s]",
                domain, path, data, userAgent, flowInfo,
                formData != null ? formData.toString() : null, uploadFileKey, uploadFile != null ? uploadFile.getAbsolutePath() : null);
    }
}
