/*
 * Extends EsdUpdateResult with the results of a compatibility check: checksum, version, url, the
 * update and url types, clientnewest, and two raw camera maps. The raw maps, currentcameras and
 * newestcamera, stay plain Objects. They become lists only when parseCameraInfo is called with the
 * camera ids to look up. Until then both list getters return null unless the lists were set
 * directly.
 */
package com.v2.clsdk.model;

import com.v2.clsdk.api.model.EsdUpdateResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EsdCheckCompatibilityRet extends EsdUpdateResult {
    List<EsdCheckCameraInfo> currentCameraList;

    List<EsdCheckCameraInfo> newestcameraList;

    /**
     * Untyped; parseCameraInfo reads each one through its toString() text, which must parse as a
     * JSON object keyed by camera id.
     */
    Object currentcameras;
    Object newestcamera;

    int clientnewest;

    String checksum;

    int updatetype;

    String version;

    String url;

    int urltype;

    /**
     * Builds each list in the order of cameraList, not of the JSON keys: currentcameras {"A":2}
     * with ids ["A","B"] gives [(A,2),(B,0)], because optInt yields 0 for a missing or non-numeric
     * entry. A null raw object leaves its list as it was.
     */
    public void parseCameraInfo(String[] cameraList){
        if(currentcameras!=null){
            // The list exists before parsing starts, so text that is not a JSON object leaves it
            // empty, not null, once the exception is printed.
            currentCameraList = new ArrayList<>();
            try {
                JSONObject jsobj = new JSONObject(currentcameras.toString());
                for(String camera:cameraList){
                    EsdCheckCameraInfo instance = new EsdCheckCameraInfo();
                    instance.setsCameraId(camera);
                    instance.setiType(jsobj.optInt(camera));
                    currentCameraList.add(instance);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(newestcamera!=null){
            newestcameraList = new ArrayList<>();
            try {
                JSONObject jsobj = new JSONObject(newestcamera.toString());
                for(String camera:cameraList){
                    EsdCheckCameraInfo instance = new EsdCheckCameraInfo();
                    instance.setsCameraId(camera);
                    instance.setiType(jsobj.optInt(camera));
                    newestcameraList.add(instance);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public List<EsdCheckCameraInfo> getCurrentCameraList() {
        return currentCameraList;
    }

    public void setCurrentCameraList(List<EsdCheckCameraInfo> currentCameraList) {
        this.currentCameraList = currentCameraList;
    }

    public List<EsdCheckCameraInfo> getNewestcameraList() {
        return newestcameraList;
    }

    public void setNewestcameraList(List<EsdCheckCameraInfo> newestcameraList) {
        this.newestcameraList = newestcameraList;
    }

    public int getUrltype() {
        return urltype;
    }

    public void setUrltype(int urltype) {
        this.urltype = urltype;
    }

    public int getUpdatetype() {
        return updatetype;
    }

    public void setUpdatetype(int updatetype) {
        this.updatetype = updatetype;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public int getClientnewest() {
        return clientnewest;
    }

    public void setClientnewest(int clientnewest) {
        this.clientnewest = clientnewest;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
