/*
 * Plain public fields beside BaseResult's code and error. An absent value keeps its Java default,
 * null or zero.
 */
package com.v2.clsdk.api.model;

import com.v2.clsdk.BaseResult;

/**
 * Reply to the cloud file info query.
 */
public class CloudFileInfo extends BaseResult {
    public String fileId;
    public String fileName;
    public int fileType;
    public long size;
    public int version;
    public String duration;
    public long createTime;
    public String downloadServer;
    public String uploadStatus;
}
