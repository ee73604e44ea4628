/*
 * Fetches the camera's snapshot list from the cloud image API, sorts it into one ImageGroup per
 * calendar day, then refreshes the activity's expandable list. loadImages clears the groups,
 * cancels any running clipImageHelper task and shows loading. If the camera can't be found it goes
 * straight to the empty view. Otherwise the callback builds groups in the order their days first
 * appear, signs a thumbnail URL and a download URL for each picture, copies the groups into
 * PuzzleDataManager, expands every group and picks between the list and the empty view.
 * ClipImageListAdapter reads the result through getGroups.
 */
package com.arcsoft.closeli.setting;

import android.text.TextUtils;
import android.view.View;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.base.util.FileNameUtils;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.api.model.GetImageListResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class ClipImageLoader {
    final CameraSettingClipImagesActivity activity;
    /**
     * Days in the order they first appear in a result; filled only by the getImageList callback
     * and emptied at the start of each load.
     */
    ArrayList<ImageGroup> groups;
    /**
     * The query string that gets signed, filled with client id, device id (imagePath) and session
     * token, in that order.
     */
    private String urlTemplate;

    public ClipImageLoader(CameraSettingClipImagesActivity activity) {
        this.activity = activity;
        this.groups = new ArrayList();
        this.urlTemplate = "client_id=%s&device_id=%s&token=%s";
    }

    public ArrayList<ImageGroup> getGroups() {
        return this.groups;
    }

    /**
     * Formats in the default time zone and keeps the text before the first space, which is the
     * yyyy-MM-dd part. Zero or negative times give "", and the caller treats that as a signal to
     * skip the picture.
     */
    private String formatDate(long time) {
        if (time <= 0L) {
            return "";
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return timeFormat.format(new Date(time)).split("\u0020")[0];
    }

    /**
     * Linear search with a case-insensitive match on the date text; returns null when no group has
     * this day yet.
     */
    private ImageGroup findGroup(String date) {
        int i = 0;
        while (i < this.groups.size()) {
            if (date.equalsIgnoreCase(this.groups.get(i).date))
                return this.groups.get(i);
            i++;
        }
        return null;
    }

    public void loadImages() {
        // Old results are dropped before a new request, so one list never mixes two loads.
        if (groups != null) {
            groups.clear();
        }
        // Any earlier clipImageHelper task is cancelled and its reference cleared before the new
        // request goes out.
        if (activity.clipImageHelper != null) {
            activity.clipImageHelper.cancel(true);
            activity.clipImageHelper = null;
        }
        activity.showLoading();
        groups.clear();
        // With no image path, or no known camera for it, the empty state is shown and the API is
        // never called.
        if ((TextUtils.isEmpty(activity.imagePath))
                || (CameraManager.getInstance().getCameraInfo(activity.imagePath) == null)) {
            Logger.debug("CameraSettingClipImagesActivity", "msrcId is " + this.activity.imagePath);
            Logger.debug("CameraSettingClipImagesActivity", "CameraManager.getInstance().getCameraInfo(msrcId) is " + CameraManager.getInstance().getCameraInfo(activity.imagePath));
            activity.hideLoading();
            // The adapter is told of the cleared groups so it drops the rows from the previous
            // load.
            activity.adapter.notifyDataSetChanged();
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.puzzleButton.setVisibility(View.GONE);
            activity.listView.setVisibility(View.GONE);
        } else {
            CameraDevice localCameraDevice = CameraManager.getInstance().getCameraInfo(activity.imagePath);
            // Both time arguments are passed as -1L, and the region comes from the camera's device
            // info.
            ApiFactory.getInstance().getImageApi().getImageList(this.activity.imagePath, -1L, -1L, localCameraDevice.getRegion(), new ResultCallback<GetImageListResult>() {
                @Override
                public void onResult(GetImageListResult result) {
                    Logger.debug("CameraSettingClipImagesActivity", "get image list result is " + result);
                    // A null or empty result leaves groups empty, and the code after this block
                    // still hides loading and shows the empty view.
                    if ((result != null) && (result.images != null) && (result.images.size() > 0)) {
                        Iterator iterator = result.images.iterator();
                        while (iterator.hasNext()) {
                            ImageGroup group;
                            long l = -1L;
                            GetImageListResult.ImageInfo imageInfo = (GetImageListResult.ImageInfo) iterator.next();
                            try {
                                // fileTime is read as milliseconds for new Date in formatDate. A
                                // non-numeric value leaves l at -1, so formatDate returns "" and
                                // the picture is skipped.
                                l = Long.parseLong(imageInfo.fileTime);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            String data = formatDate(l);
                            if (!TextUtils.isEmpty(data)) {
                                group = findGroup(data);
                                boolean newFlag = false;
                                // The first picture of a day creates its group, which joins groups
                                // only after that picture is added.
                                if (group == null) {
                                    newFlag = true;
                                    group = new ImageGroup(activity);
                                    group.date = data;
                                }
                                String hostStr = result.downloadServer;
                                ImageItem imageItem = new ImageItem(activity);
                                imageItem.name = imageInfo.name;
                                imageItem.id = imageInfo.id;
                                // Both URLs point at the result's download server and carry the
                                // same signature; only the path differs. url is simply the full
                                // photo address.
                                imageItem.thumbnailUrl = buildThumbnailUrl(hostStr, imageInfo.id);
                                imageItem.photoUrl = buildDownloadUrl(hostStr, imageInfo.id);
                                imageItem.url = imageItem.photoUrl;
                                // Every picture starts unselected.
                                imageItem.selected = false;
                                group.addImage(imageItem);
                                if (newFlag) {
                                    groups.add(group);
                                }

                            }
                        }

                        // PuzzleDataManager is rebuilt from scratch, day by day in the same order,
                        // with each group's image list.
                        PuzzleDataManager.getInstance().clear();
                        ImageGroup imageGroup;
                        for (int i = 0; i < groups.size(); i++) {
                            imageGroup = groups.get(i);
                            PuzzleDataManager.getInstance().addGroup(imageGroup.date, imageGroup.images);
                        }
                    }
                    activity.hideLoading();
                    activity.adapter.notifyDataSetChanged();
                    // Every group is expanded, so each day's thumbnails show without a tap.
                    int i = 0;
                    while (i < activity.adapter.getGroupCount()) {
                        if (!activity.listView.isGroupExpanded(i)) {
                            activity.listView.expandGroup(i);
                        }
                        i++;
                    }
                    // The choice is based on the adapter's count after the refresh. The puzzle
                    // button shows only when there are pictures and AppConfig.puzzleEnabled is
                    // set.
                    if (activity.adapter.getGroupCount() <= 0) {
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.puzzleButton.setVisibility(View.GONE);
                        activity.listView.setVisibility(View.GONE);
                    } else {
                        activity.emptyView.setVisibility(View.GONE);
                        if (AppConfig.puzzleEnabled) {
                            activity.puzzleButton.setVisibility(View.VISIBLE);
                        } else {
                            activity.puzzleButton.setVisibility(View.GONE);
                        }
                        activity.listView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
    /**
     * Builds the signed URL for the small version of picture id on hostStr. The sig is
     * FileNameUtils.md5 over the sign key, "&", and the filled urlTemplate. The same client id,
     * device id and token then appear in the query, followed by sig and file_id.
     */
    final String buildThumbnailUrl(String hostStr, String id) {
        String paramsStr = String.format(urlTemplate, new Object[]{AppConfig.FeatureFlags.getClientId(), activity.imagePath, CloudManager.getSessionToken()});
        // Request signature computed over the query parameters
        String md5Str = FileNameUtils.md5(AppConfig.FeatureFlags.getSignKey() + "&" + paramsStr);
        return String.format("%s/core/v1/image/tn/download?client_id=%s&device_id=%s&token=%s&sig=%s&file_id=%s",
                new Object[]{hostStr, AppConfig.FeatureFlags.getClientId(), activity.imagePath,
                        CloudManager.getSessionToken(), md5Str, id});
    }
    /**
     * Signs the same way as buildThumbnailUrl but targets the full-image path. In both methods the
     * signed string and the query list the parameters in urlTemplate's order.
     */
    final String buildDownloadUrl(String hostStr, String id) {
        String paramsStr = String.format(urlTemplate, new Object[]{AppConfig.FeatureFlags.getClientId(), activity.imagePath, CloudManager.getSessionToken()});
        String md5Str = FileNameUtils.md5(AppConfig.FeatureFlags.getSignKey() + "&" + paramsStr);
        return String.format("%s/core/v1/image/download?client_id=%s&device_id=%s&token=%s&sig=%s&file_id=%s",
                new Object[]{hostStr, AppConfig.FeatureFlags.getClientId(), activity.imagePath,
                        CloudManager.getSessionToken(), md5Str, id});
    }
}
