/*
 * Holds one named group of devices and their display order, stored as a JSON array string. Each
 * read parses that string anew into CameraRef entries. Writing goes through setDeviceOrder and
 * then updateOrderJson, which replaces the stored JSON with 1-based orders; fromCursor loads the
 * three stored columns.
 */
package com.arcsoft.closeli.data;

import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceOrderGroup {
    private String groupId;
    private String title;
    private String orderJson;

    private ArrayList<CameraRef> devices;
    private ArrayList<String> deviceOrder;

    /**
     * When no list is held, this parses orderJson, so a null or unparsable string counts as 0
     * devices.
     */
    public int getDeviceCount() {
        if (devices != null) {
            return devices.size();
        } else {
            ArrayList<CameraRef> deviceList = getDevices();
            return deviceList != null ? deviceList.size() : 0;
        }
    }

    public void setGroupId(String id) {
        groupId = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setOrderJson(String orderJson) {
        this.orderJson = orderJson;
    }

    /**
     * Parses on every call and returns a new list, or null when the JSON is null or invalid.
     * getCameraRefs makes the same call.
     */
    public ArrayList<CameraRef> getDevices() {
        return parseDevices(orderJson);
    }

    public ArrayList<CameraRef> getCameraRefs() {
        return getDevices();
    }

    /**
     * List position sets the order: ["a", "b"] becomes
     * [{"deviceId":"a","orders":1},{"deviceId":"b","orders":2}]. A null or empty list gives null.
     */
    public String serializeDeviceOrder() {
        String content = null;
        if (deviceOrder != null && deviceOrder.size() > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < deviceOrder.size(); i++) {
                JSONObject item = new JSONObject();
                try {
                    item.put("deviceId", deviceOrder.get(i));
                    item.put("orders", i + 1);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                array.put(item);
            }
            content = array.toString();
        }
        return content;
    }

    public void setDeviceOrder(ArrayList order) {
        deviceOrder = order;
    }

    /**
     * When no order list is set, or it is empty, keeps and returns the current JSON. Otherwise it
     * overwrites orderJson with the new text and returns that.
     */
    public String updateOrderJson() {
        String deviceOrder = serializeDeviceOrder();
        return deviceOrder == null ? orderJson :
                (orderJson = deviceOrder);
    }

    /**
     * Reads columns 1 to 3 of the row the cursor already points at; column 0 is not read. A null
     * cursor gives null.
     */
    public static DeviceOrderGroup fromCursor(Cursor cursor) {
        DeviceOrderGroup group = null;
        if (cursor != null) {
            group = new DeviceOrderGroup();
            group.groupId = cursor.getString(1);
            group.title = cursor.getString(2);
            group.orderJson = cursor.getString(3);
        }
        return group;
    }

    /**
     * Invalid JSON is printed and yields null rather than an empty list. Orders are read back as
     * strings.
     */
    public ArrayList<CameraRef> parseDevices(String json) {
        ArrayList<CameraRef> devices = null;
        if (json != null) {
            JSONArray array = null;
            try {
                array = new JSONArray(json);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            if (array != null) {
                devices = new ArrayList<CameraRef>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = null;
                    try {
                        item = array.getJSONObject(i);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    devices.add(new CameraRef(item.optString("deviceId"), item.optString("orders")));
                }
            }
        }
        return devices;
    }
}
