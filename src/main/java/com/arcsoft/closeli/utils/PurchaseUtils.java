/*
 * Manages purchase state kept on the device. syncAllPurchases pushes the purchases recorded in
 * PurchaseTable to the purchase server, and startSync runs it in a task's doInBackground.
 * startSync clears the pending flag in the GeneralInfo preference store only when every device
 * synced. The same store holds two JSON arrays: per-device remaining-day records, used to decide
 * when to warn about expiry, and per-device expired-alert check times. Each array is read in full,
 * changed in memory and written back whole. Other helpers copy service info, cancel an alarm and
 * build a plan summary for statistics.
 */
package com.arcsoft.closeli.utils;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.keys.PurchaseKeyPair;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.CheckTimeInfo;
import com.arcsoft.closeli.data.DeviceSettings;
import com.arcsoft.closeli.data.RemainDaysInfo;
import com.arcsoft.closeli.database.PurchaseTable;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.esd.ServiceInfo;
import com.arcsoft.esd.ServicePurInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(11)
public class PurchaseUtils {
    public static ServicePurInfo toPurInfo(ServiceInfo purInfo) {
        ServicePurInfo retInfo = null;
        // A null input yields null; otherwise the eight listed fields are copied one to one.
        if (purInfo != null) {
            retInfo = new ServicePurInfo();
            retInfo.dPrice = purInfo.dPrice;
            retInfo.iDVRDays = purInfo.iDVRDays;
            retInfo.iLimited = purInfo.iLimited;
            retInfo.iServiceID = purInfo.iServiceID;
            retInfo.sCurrency = purInfo.sCurrency;
            retInfo.sServiceName = purInfo.sServiceName;
            retInfo.sServiceTime = purInfo.sServiceTime;
            retInfo.sServiceType = purInfo.sServiceType;
            Logger.info("", "formatPurInfo: purInfo.sServiceType=" + retInfo.sServiceType);
        }
        return retInfo;
    }

    public static boolean isPending(Context context) {
        return PreferenceStore.open(context, "GeneralInfo").getBoolean("pending", false);
    }

    public static void clearPending(Context context) {
        PreferenceStore store = PreferenceStore.open(context, "GeneralInfo");
        store.remove("pending");
        store.commit();
    }

    public static boolean syncPurchase(Context context, String deviceId, DeviceSettings settings) {
        boolean rs = false;
        try {
            // The product key and the secret both come from the device's stored token.
            PurchaseKeyPair keyPair = new PurchaseKeyPair(settings.getToken(), "");
            ServicePurInfo purInfo = PurchaseManager.getPurchaseInfo(deviceId, keyPair.getProductKey());
            // If the server returns no purchase info, the result stays false and the local record
            // is kept for the next sync.
            if (purInfo != null) {
                boolean bSubScribeSuc = false;
                // retry the pay check up to three times
                for (int i = 0; i < 3 && !bSubScribeSuc; i++) {
                    bSubScribeSuc = PurchaseManager.updatePayCheck(deviceId, purInfo, keyPair.getSecret());
                }
                rs = bSubScribeSuc;
            }
            if (rs) {
                // The local row, keyed by the settings' channel, is deleted only after the server
                // confirms. A failed sync therefore leaves the row for a later run.
                PurchaseTable.deleteByDevice(context.getContentResolver(), settings.getChannel());
            }
        } catch (JSONException e) {
            rs = false;
        }
        return rs;
    }

    public static boolean syncAllPurchases(Context context) {
        boolean allSucceeded = true;
        List<DeviceSettings> deviceList = PurchaseTable.getAll(context.getContentResolver());
        // A null or empty list counts as success, so startSync then clears the pending flag.
        if (deviceList == null || deviceList.size() <= 0) {
            return true;
        }
        for (DeviceSettings device : deviceList) {
            // Each device is attempted even after an earlier one fails, and the device path is
            // passed as the device id.
            boolean succeeded = syncPurchase(context, device.getPath(), device);
            if (!succeeded) {
                allSucceeded = false;
            }
        }
        return allSucceeded;
    }

    public static void startSync(final Context context) {
        new BaseAsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return Boolean.valueOf(PurchaseUtils.syncAllPurchases(context));
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // The pending flag is cleared only when every device synced; otherwise it stays
                // set for a later attempt.
                if (success.booleanValue()) {
                    PurchaseUtils.clearPending(context);
                }
            }
        }.execute((Void[]) null);
    }

    public static void cancelAlarm(Context context, Intent intent) {
        // The pending intent is built with request code 0 and no flags. It therefore matches, and
        // cancels, an alarm set with an equal intent and the same request code.
        Logger.info("PurchaseUtils", "cancel alarm!!!!!!!!!!!!!!!!!!");
        ((AlarmManager) context.getSystemService("alarm")).cancel(PendingIntent.getBroadcast(context, 0, intent, 0));
    }

    public static boolean recordExpiringDevice(Context context, RemainDaysInfo remainInfo) {
        List<RemainDaysInfo> remainInfos;
        PreferenceStore store = PreferenceStore.open(context, "GeneralInfo");
        String lastExpiringInfoJsonStr = store.getString("com.loosafe17see.ali.devicepurexpiringinfos", "");
        // Only 6, 2, 1 and 0 remaining days are tracked. Any other count returns false without
        // touching the store.
        if (!(remainInfo.getRemainDays() == 6 || remainInfo.getRemainDays() == 2 || remainInfo.getRemainDays() == 1)) {
            if (remainInfo.getRemainDays() != 0) {
                return false;
            }
        }
        // When nothing is stored yet, the first qualifying record is saved and reported.
        if (TextUtils.isEmpty(lastExpiringInfoJsonStr)) {
            saveExpiringInfo(context, remainInfo);
            return true;
        }
        remainInfos = parseExpiringInfos(lastExpiringInfoJsonStr);
        // A stored entry with the same source id (compared case-insensitively) but a different day
        // count is updated and reported. Example: stored 6 and now 2 returns true; stored 2 and
        // now 2 returns false. A source id not yet in a non-empty list returns false and is not
        // saved.
        for (RemainDaysInfo info : remainInfos) {
            if (info.getSrcId().equalsIgnoreCase(remainInfo.getSrcId()) && info.getRemainDays() != remainInfo.getRemainDays()) {
                saveExpiringInfo(context, remainInfo);
                return true;
            }
        }
        return false;
    }

    public static void saveExpiringInfo(Context context, RemainDaysInfo info) {
        PreferenceStore store = PreferenceStore.open(context, "GeneralInfo");
        List<RemainDaysInfo> remainInfos = parseExpiringInfos(store.getString("com.loosafe17see.ali.devicepurexpiringinfos", ""));
        // The first entry with a matching id is updated in place; if none matches, the record is
        // appended. The whole array is then rewritten.
        Iterator it = remainInfos.iterator();
        boolean isExits = false;
        while (it.hasNext()) {
            RemainDaysInfo remainInfo = (RemainDaysInfo) it.next();
            if (remainInfo.getSrcId().equalsIgnoreCase(info.getSrcId())) {
                remainInfo.setRemainDays(info.getRemainDays());
                isExits = true;
                break;
            }
        }
        if (!isExits) {
            remainInfos.add(info);
        }
        JSONArray array = new JSONArray();
        for (RemainDaysInfo remainInfo2 : remainInfos) {
            array.put(remainInfo2.toJson());
        }
        Logger.info("PurchaseUtils", "json array string : " + array.toString());
        store.putString("com.loosafe17see.ali.devicepurexpiringinfos", array.toString());
        store.commit();
    }

    public static void removeExpiredAlert(Context context, String srcId) {
        PreferenceStore store = PreferenceStore.open(context, "GeneralInfo");
        List<CheckTimeInfo> infos = parseExpiredAlerts(store.getString("com.loosafe17see.ali.needshowexpiredalertinfos", ""));
        Iterator it = infos.iterator();
        // Matching is case-sensitive here, unlike the expiring records. Only the first match is
        // removed, and the break right after the removal keeps the iterator from advancing over a
        // changed list.
        while (it.hasNext()) {
            CheckTimeInfo info = (CheckTimeInfo) it.next();
            if (info.getSrcId().equals(srcId)) {
                infos.remove(info);
                break;
            }
        }
        JSONArray array = new JSONArray(infos);
        String needShowExpiredInfosJsonStr = "";
        // An empty list is stored as an empty string instead of an empty array.
        if (infos.size() > 0) {
            needShowExpiredInfosJsonStr = array.toString();
        }
        Logger.info("PurchaseUtils", "json array string : " + array.toString());
        store.putString("com.loosafe17see.ali.needshowexpiredalertinfos", needShowExpiredInfosJsonStr);
        store.commit();
    }

    private static List<CheckTimeInfo> parseExpiredAlerts(String needShowExpiredInfosJsonStr) {
        List<CheckTimeInfo> infos = new ArrayList();
        try {
            // An empty or malformed string throws and yields an empty list. A failure partway
            // through keeps the entries parsed so far.
            JSONArray array = new JSONArray(needShowExpiredInfosJsonStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                String id = object.getString("srcId");
                // Entries with an empty source id are skipped. checkTime is read as a string and
                // parsed as a long.
                if (!TextUtils.isEmpty(id)) {
                    long checkTime = Long.valueOf(object.getString("checkTime")).longValue();
                    Logger.info("PurchaseUtils", "json object id : " + id + " last check time : " + checkTime);
                    infos.add(new CheckTimeInfo(id, checkTime));
                }
            }
        } catch (Exception e) {
        }
        return infos;
    }

    private static List<RemainDaysInfo> parseExpiringInfos(String lastExpiringInfoJsonStr) {
        List<RemainDaysInfo> remainDaysInfos = new ArrayList();
        try {
            // Errors are handled as in parseExpiredAlerts. Missing fields default to an empty id
            // and zero days.
            JSONArray array = new JSONArray(lastExpiringInfoJsonStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                String id = object.optString("srcId");
                int remainDays = object.optInt("remainDays");
                remainDaysInfos.add(new RemainDaysInfo(id, remainDays));
            }
        } catch (Exception e) {
        }
        return remainDaysInfos;
    }

    public static Map<String, String> buildStatsMap(List<CameraDevice> devices) {
        Map<String, String> dimensions = new HashMap();
        // The map holds the plan summary and the number of devices, both as strings.
        dimensions.put("plan", "" + buildPlanSummary(devices));
        dimensions.put("count", "" + devices.size());
        return dimensions;
    }

    public static String buildPlanSummary(List<CameraDevice> devices) {
        StringBuilder summaryPlan = new StringBuilder();
        summaryPlan.append("[");
        int countSize = devices.size();
        for (int i = 0; i < countSize; i++) {
            CameraDevice cameraDevice = devices.get(i);
            String name = cameraDevice.getServiceName();
            // A device without a service name is listed as expired. Example: names Basic and empty
            // give [Basic,expired], and no devices give [].
            if (TextUtils.isEmpty(name)) {
                name = "expired";
            }
            summaryPlan.append(name);
            if (i != countSize - 1) {
                summaryPlan.append(",");
            }
        }
        summaryPlan.append("]");
        return summaryPlan.toString();
    }
}
