/*
 * Extends EsdUpdateResult with one EsdClientUpdateInfo, reachable through both the public field
 * and its getter and setter.
 */
package com.v2.clsdk.model;

import com.v2.clsdk.api.model.EsdUpdateResult;

public class EsdCheckClientRet extends EsdUpdateResult{
    public EsdClientUpdateInfo updateinfo;

    public EsdClientUpdateInfo getUpdateinfo() {
        return updateinfo;
    }

    public void setUpdateinfo(EsdClientUpdateInfo updateinfo) {
        this.updateinfo = updateinfo;
    }
}
