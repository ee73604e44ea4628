package com.arcsoft.closeli.database;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.FaceRecord;

/**
 * Writes recognised people to the frperson table through CacheDataProvider. The columns follow
 * FaceRecord.fromCursor: needRecord holds the excluded device list, status the recording devices.
 */
public class PersonDao {
    private PersonDao() {
    }

    /** Updates the row of face.getPersonId(), or inserts one when there is none. */
    public static boolean update(ContentResolver resolver, FaceRecord face) {
        if (resolver == null || face == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("personId", face.getPersonId());
        values.put("srcId", face.getDeviceId());
        values.put("faceName", face.getFaceName());
        values.put("picUrl", face.getPicUrl());
        values.put("needRecord", face.getExcludedDeviceList());
        values.put("status", face.joinRecordDevices());
        try {
            int rows = resolver.update(FrPersonDbAdapter.contentUri, values, "personId=?",
                    new String[]{face.getPersonId()});
            if (rows <= 0) {
                resolver.insert(FrPersonDbAdapter.contentUri, values);
            }
            return true;
        } catch (Exception e) {
            Logger.info("PersonDao", "update person failed: " + e.getMessage());
            return false;
        }
    }
}
