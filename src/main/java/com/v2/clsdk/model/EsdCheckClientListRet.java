/*
 * Extends EsdUpdateResult with a list of EsdCheckClientRet entries, which is null until set and is
 * returned as the stored reference.
 */
package com.v2.clsdk.model;

import com.v2.clsdk.api.model.EsdUpdateResult;

import java.util.List;

public class EsdCheckClientListRet extends EsdUpdateResult {

    List<EsdCheckClientRet> updateListInfo;

    public List<EsdCheckClientRet> getUpdateListInfo() {
        return updateListInfo;
    }

    public void setUpdateListInfo(List<EsdCheckClientRet> updateListInfo) {
        this.updateListInfo = updateListInfo;
    }
}
