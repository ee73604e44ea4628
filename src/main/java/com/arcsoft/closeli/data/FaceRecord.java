/*
 * Holds one registered face and, for each device, whether that device uses the face and records
 * it. A record is built from a service result (fromFaceList) or a database row (fromCursor). Both
 * paths derive localPath, a file under FaceStorage named from picUrl, and create its folder. Two
 * lists hold the per-device state: excludedDeviceIds for devices where the face is turned off, and
 * recordDeviceIds for devices that record it. Both lists match ids ignoring case and are stored as
 * "|"-joined text. An attached RecordPolicy decides isPolicyEnabled and isPolicyComplete.
 */
package com.arcsoft.closeli.data;

import android.database.Cursor;
import android.text.TextUtils;

import com.arcsoft.closeli.face.FaceStorage;
import com.arcsoft.base.util.FileNameUtils;
import com.arcsoft.esd.Ret_GetFaceList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FaceRecord {
    private String personId;
    private String deviceId;
    private String faceName;
    private String picUrl;
    private String localPath;

    private ArrayList<String> excludedDeviceIds = new ArrayList<String>();
    private ArrayList<String> recordDeviceIds = new ArrayList<String>();
    private RecordPolicy policy;

    private FaceRecord() {
    }

    public static FaceRecord fromFaceList(Ret_GetFaceList faceList) {
        FaceRecord face = null;
        if (faceList != null) {
            face = new FaceRecord();
            face.personId = faceList.personId;
            face.deviceId = faceList.deviceId;
            face.faceName = faceList.faceName;
            face.picUrl = faceList.picURL;

            // Status 0 adds the device to the record list; any other status removes it. needRecord
            // then decides whether the same device is excluded.
            if (!TextUtils.isEmpty(faceList.deviceId)) {
                face.setRecordDevice(faceList.deviceId, faceList.status == 0);
            }
            if (!TextUtils.isEmpty(faceList.deviceId)) {
                face.setFaceDeviceEnabled(faceList.deviceId, faceList.needRecord);
            }

            face.prepareLocalFile();
        }
        return face;
    }

    public static FaceRecord fromCursor(Cursor cursor) {
        FaceRecord face = null;
        if (cursor != null) {
            face = new FaceRecord();
            face.personId = cursor.getString(1);
            face.deviceId = cursor.getString(2);
            face.faceName = cursor.getString(3);
            face.picUrl = cursor.getString(4);
            // The pattern is escaped because split takes a regex, and a bare | would match the
            // empty string. These columns hold the text written by getExcludedDeviceList and
            // joinRecordDevices.
            face.setExcludedDeviceIds(cursor.getString(5).split("\\|"));
            face.setRecordDeviceIds(cursor.getString(6).split("\\|"));
            face.prepareLocalFile();
        }
        return face;
    }

    /**
     * Copies the name, picture URL, policy and the source's flags for its own deviceId, and keeps
     * this record's personId. Flags for other devices already in the lists stay as they were.
     */
    public void copyFrom(FaceRecord face) {
        setDeviceId(face.getDeviceId());
        setFaceName(face.getFaceName());
        setPicUrl(face.getPicUrl());
        setPolicy(face.getPolicy());
        if (!TextUtils.isEmpty(face.getDeviceId())) {
            setRecordDevice(face.getDeviceId(), face.isRecordDevice(face.getDeviceId()));
        }
        if (!TextUtils.isEmpty(face.getDeviceId())) {
            setFaceDeviceEnabled(face.getDeviceId(), face.isDeviceIncluded(face.getDeviceId()));
        }
    }

    public String getPersonId() {
        return personId;
    }

    private void setDeviceId(String id) {
        deviceId = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFaceName() {
        return faceName;
    }

    /**
     * Names of 15 characters or fewer come back unchanged. A longer name gives its first word, or
     * 12 characters plus "..." when it has no space: "Jonathan Alexander Smith" gives "Jonathan",
     * and "Abcdefghijklmnopq" gives "Abcdefghijkl...".
     */
    public String getShortFaceName() {
        if (!TextUtils.isEmpty(faceName)) {
            String name = faceName.trim();
            if (name.length() > 15) {
                String[] names = name.split(" ");
                if (names.length > 1) {
                    return names[0];
                } else {
                    return name.substring(0, 12) + "...";
                }
            }
        }
        return faceName;
    }

    public void setFaceName(String name) {
        faceName = name;
    }

    private void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Creates the parent folder if it is missing. localPath is only a path; nothing is downloaded
     * here.
     */
    private void prepareLocalFile() {
        File file = new File(FaceStorage.getDirectory(), FileNameUtils.toFileName(picUrl));
        File parent = file.getParentFile();
        if (!parent.exists()) parent.mkdirs();
        localPath = file.getAbsolutePath();
    }

    private void setExcludedDeviceIds(String[] excludedDeviceId) {
        excludedDeviceIds.clear();
        excludedDeviceIds.addAll(Arrays.asList(excludedDeviceId));
    }

    /**
     * A device counts as included unless its id is in the excluded list, so an id never seen
     * before is included.
     */
    public boolean isDeviceIncluded(String deviceId) {
        return "1".equalsIgnoreCase(getDeviceFlag(deviceId));
    }

    /**
     * Disabling adds the id once. Enabling removes every case-insensitive match, walking backwards
     * so that remove(i) does not skip the next entry.
     */
    public void setFaceDeviceEnabled(String deviceId, boolean enabled) {
        if (!enabled) {
            boolean found = false;
            for (String id : excludedDeviceIds) {
                if (id.equalsIgnoreCase(deviceId)) {
                    found = true;
                    break;
                }
            }
            if (!found) excludedDeviceIds.add(deviceId);
        } else {
            for (int i = excludedDeviceIds.size() - 1; i >= 0; i--) {
                if (excludedDeviceIds.get(i).equalsIgnoreCase(deviceId)) excludedDeviceIds.remove(i);
            }
        }
    }

    /**
     * Joins the ids with "|" in list order: ["a", "b"] gives "a|b", and an empty list gives an
     * empty string. fromCursor splits this text back into the list.
     */
    public String getExcludedDeviceList() {
        StringBuilder builder = new StringBuilder();
        for (String id : excludedDeviceIds) {
            if (builder.length() > 0) builder.append("|");
            builder.append(id);
        }
        return builder.toString();
    }

    /**
     * Gives "0" for an excluded id and "1" for anything else.
     */
    public String getDeviceFlag(String deviceId) {
        boolean found = false;
        for (String id : excludedDeviceIds) {
            if (id.equalsIgnoreCase(deviceId)) {
                found = true;
                break;
            }
        }
        return found ? "0" : "1";
    }

    /**
     * Replaces the whole list, unlike setRecordDevice, which changes a single id.
     */
    public void setRecordDeviceIds(String[] deviceIds) {
        recordDeviceIds.clear();
        recordDeviceIds.addAll(Arrays.asList(deviceIds));
    }

    /**
     * Mirrors setFaceDeviceEnabled with the opposite sense: enabling adds the id once, and
     * disabling removes every case-insensitive match.
     */
    public void setRecordDevice(String deviceId, boolean enabled) {
        if (enabled) {
            boolean found = false;
            for (String id : recordDeviceIds) {
                if (id.equalsIgnoreCase(deviceId)) {
                    found = true;
                    break;
                }
            }
            if (!found) recordDeviceIds.add(deviceId);
        } else {
            for (int i = recordDeviceIds.size() - 1; i >= 0; i--) {
                if (recordDeviceIds.get(i).equalsIgnoreCase(deviceId)) recordDeviceIds.remove(i);
            }
        }
    }

    public boolean isRecordDevice(String deviceId) {
        boolean enabled = false;
        for (String id : recordDeviceIds) {
            if (id.equalsIgnoreCase(deviceId)) {
                enabled = true;
                break;
            }
        }
        return enabled;
    }

    public String joinRecordDevices() {
        StringBuilder builder = new StringBuilder();
        for (String id : recordDeviceIds) {
            if (builder.length() > 0) builder.append("|");
            builder.append(id);
        }
        return builder.toString();
    }

    public void setPolicy(RecordPolicy policy) {
        this.policy = policy;
    }

    public RecordPolicy getPolicy() {
        return policy;
    }

    /**
     * Enabled once the policy holds at least one item. Completeness follows the policy's own
     * isQualified rule.
     */
    public boolean isPolicyEnabled() {
        return policy != null && policy.hasItems();
    }

    public boolean isPolicyComplete() {
        return policy != null && policy.isQualified();
    }
}
