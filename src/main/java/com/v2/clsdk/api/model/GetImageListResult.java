package com.v2.clsdk.api.model;

import com.v2.clsdk.BaseResult;

import java.util.List;

/**
 * Reply to the clip image list query.
 */
public class GetImageListResult extends BaseResult {
    public String downloadServer;
    public List<ImageInfo> images;

    /** One image of the list. */
    public static class ImageInfo {
        public String id;
        public String name;
        public String fileTime;
    }
}
