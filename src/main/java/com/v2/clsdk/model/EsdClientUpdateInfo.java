/*
 * Plain holder for a client update record: two numeric type codes, a checksum, a version string, a
 * URL and a numeric newest field. The fields are public, and the getters and setters read and
 * write those same fields, so both ways of access see the same values. Nothing here checks or
 * converts any value.
 */
package com.v2.clsdk.model;

public class EsdClientUpdateInfo {
    public int urltype;
    public int updatetype;
    public String checksum;
    public int clientnewest;
    public String version;
    public String url;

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
