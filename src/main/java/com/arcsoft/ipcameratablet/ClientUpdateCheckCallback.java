/*
 * Handles the client-update check result. It rebuilds owner.notifications with one EventRecord per
 * camera id passed down from CompatibilityCheckCallback. It then compares the app version with the
 * first record's version. If the app is older, it broadcasts ClientAvailable with the download
 * details and stores them in the GeneralInfo preferences; for a forced update it also shows the
 * update dialog. forceUpdate comes from the compatibility check and selects record state 2 instead
 * of 1.
 */
package com.arcsoft.ipcameratablet;

import android.content.Intent;

import com.arcsoft.closeli.cameraupdate.UpdateManager;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.v2.clsdk.api.callback.ResultCallback;
import com.v2.clsdk.model.EsdCheckClientListRet;
import com.v2.clsdk.model.EsdClientUpdateInfo;

/**
 * Internal class which performs action after checking client updates.
 */
class ClientUpdateCheckCallback implements ResultCallback<EsdCheckClientListRet> {

    final CompatibilityCheckCallback outer;
    final boolean forceUpdate;

    ClientUpdateCheckCallback(CompatibilityCheckCallback o, boolean z) {
        outer = o;
        forceUpdate = z;
    }

    @Override
    public void onResult(EsdCheckClientListRet res) {
        // A null result or a nonzero fail flag returns before notifications is cleared, so earlier
        // records survive a failed request.
        if (res == null || res.getFailflag() != 0)
            return; // Request failed
        outer.owner.notifications.clear();
        // Result entries are read by the same index as cameraIds, so the update list needs at
        // least as many entries as there are ids.
        for (int i = 0; i < outer.cameraIds.length; i++) {
            EsdClientUpdateInfo info = res.getUpdateListInfo().get(i).getUpdateinfo();
            EventRecord record = new EventRecord(outer.owner);
            record.srcId = outer.cameraIds[i];
            record.state = forceUpdate ? 2 : 1;
            record.token = info.getVersion();
            record.text = info.getUrl();
            record.code = info.getUrltype();
            record.desc = info.getChecksum();
            outer.owner.notifications.add(record);
        }
        if (outer.owner.notifications.size() > 0) {
            EventRecord record = outer.owner.notifications.get(0);
            // Only the first record's version decides whether the app is announced as outdated.
            if (outer.owner.isVersionOlder(outer.owner.getAppVersionName(), record.token)) {
                Intent intent = new Intent("com.loosafe17see.ali.ClientAvailable");
                intent.putExtra("com.loosafe17see.ali.ClientNewVersion", record.token);
                intent.putExtra("com.loosafe17see.ali.ClientUrl", record.text);
                intent.putExtra("com.loosafe17see.ali.ClientUrlType", record.code);
                intent.putExtra("com.loosafe17see.ali.ForceUpdateApp", forceUpdate);
                intent.putExtra("com.loosafe17see.ali.ClientChecksum", record.desc);
                outer.owner.activity.sendBroadcast(intent);
                PreferenceStore.open(outer.owner.activity, "GeneralInfo").put("com.loosafe17see.ali.ClientNewVersion", record.token)
                        .put("com.loosafe17see.ali.ClientUrl", record.text)
                        .put("com.loosafe17see.ali.ClientChecksum", record.desc)
                        .put("com.loosafe17see.ali.ClientUrlType", record.code).commit();
                if (forceUpdate) {
                    UpdateManager.showUpdateDialog(outer.owner.getContext(), record.token, record.text,
                            record.code, record.desc, forceUpdate);
                }
            }
        }
    }
}
