/*
 * Pairs a camera id with an int type; EsdCheckCompatibilityRet.parseCameraInfo fills these and
 * sets type 0 when the id has no entry.
 */
package com.v2.clsdk.model;

public class EsdCheckCameraInfo {
        String sCameraId;
        int iType;

        public String getsCameraId() {
                return sCameraId;
        }

        public void setsCameraId(String sCameraId) {
                this.sCameraId = sCameraId;
        }

        public int getiType() {
                return iType;
        }

        public void setiType(int iType) {
                this.iType = iType;
        }
}
