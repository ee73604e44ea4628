package com.v2.clsdk.elk.model;

/**
 * Contents of a cloud login log: type 0 is a login typed in, 1 an automatic login.
 */
public class ELKCloudLogin {
    int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
