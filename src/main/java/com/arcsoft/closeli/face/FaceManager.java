package com.arcsoft.closeli.face;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.FaceRecord;
import com.arcsoft.closeli.data.RecordPolicy;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.esd.Ret_GetFaceList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The faces (persons) of the account: read from the cloud, kept in memory by person id, with
 * their pictures saved in FaceStorage. One entry per person; the per-camera flags of a person
 * are merged into it.
 */
public class FaceManager {
    private static final String TAG = "FaceManager";
    private static FaceManager instance;
    private final LinkedHashMap<String, FaceRecord> faces = new LinkedHashMap<String, FaceRecord>();
    private boolean faceDataReady;
    private boolean newFace;

    public static synchronized FaceManager getInstance() {
        if (instance == null) {
            instance = new FaceManager();
        }
        return instance;
    }

    /** Drops the faces of the signed-out account and their pictures. */
    public static void clearFaceData(Context context) {
        getInstance().clearCache();
        File[] files = FaceStorage.getDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public boolean isEnabled() {
        return AppConfig.supportFaceRecognition;
    }

    public synchronized boolean isFaceDataReady() {
        return faceDataReady;
    }

    /** True when the last sync found a person that was not known before. */
    public synchronized boolean hasNewFace() {
        return newFace;
    }

    public synchronized void clearCache() {
        faces.clear();
        faceDataReady = false;
        newFace = false;
    }

    /** Makes sure the face directory is there; the faces themselves come with syncPersons. */
    public void loadPersons(Context context) {
        File dir = FaceStorage.getDirectory();
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Reads the persons from the cloud, for one camera or (deviceId null) for all. Returns false
     * when the cloud did not answer.
     */
    public boolean syncPersons(Context context, String deviceId) {
        Ret_GetFaceList[] list = PurchaseManager.getFaceList(deviceId == null ? "" : deviceId, "");
        if (list == null) {
            return false;
        }
        synchronized (this) {
            boolean known = faceDataReady;
            for (Ret_GetFaceList item : list) {
                FaceRecord face = FaceRecord.fromFaceList(item);
                if (face == null || TextUtils.isEmpty(face.getPersonId())) {
                    continue;
                }
                FaceRecord old = faces.get(face.getPersonId());
                if (old == null) {
                    faces.put(face.getPersonId(), face);
                    newFace |= known;
                } else {
                    // The list carries no face-cloud policy: the one fetched for the person stays.
                    RecordPolicy policy = old.getPolicy();
                    old.copyFrom(face);
                    old.setPolicy(policy);
                }
            }
            faceDataReady = true;
        }
        Logger.info(TAG, "faces synced: " + list.length);
        return true;
    }

    /** The faces seen by one camera, fetched again from the cloud. */
    public boolean loadFaceRecords(Context context, String srcId) {
        return syncPersons(context, srcId);
    }

    /** Saves the picture of every face that has none on disk yet. */
    public void loadFaceImages(Context context) {
        for (FaceRecord face : getFaceRecords()) {
            downloadPicture(face);
        }
    }

    private boolean downloadPicture(FaceRecord face) {
        if (TextUtils.isEmpty(face.getPicUrl()) || TextUtils.isEmpty(face.getLocalPath())) {
            return false;
        }
        File file = new File(face.getLocalPath());
        if (file.exists() && file.length() > 0) {
            return true;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(face.getPicUrl()).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            InputStream in = connection.getInputStream();
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (Exception e) {
            Logger.warn(TAG, "face picture not loaded: " + e.getMessage());
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public synchronized ArrayList<FaceRecord> getFaceRecords() {
        return new ArrayList<FaceRecord>(faces.values());
    }

    /** The faces a camera records. */
    public synchronized ArrayList<FaceRecord> getFacesForDevice(String srcId) {
        ArrayList<FaceRecord> list = new ArrayList<FaceRecord>();
        for (FaceRecord face : faces.values()) {
            if (face.isRecordDevice(srcId) || srcId != null && srcId.equalsIgnoreCase(face.getDeviceId())) {
                list.add(face);
            }
        }
        return list;
    }

    /**
     * The face of a person. With sync set a person not known yet is looked up in the cloud; with
     * loadImage set its picture is saved too.
     */
    public FaceRecord findFace(Context context, String personId, boolean sync, boolean loadImage) {
        FaceRecord face;
        synchronized (this) {
            face = faces.get(personId);
        }
        if (face == null && sync) {
            syncPersons(context, null);
            synchronized (this) {
                face = faces.get(personId);
            }
        }
        if (face != null && loadImage) {
            downloadPicture(face);
        }
        return face;
    }

    /** The picture file of a face, saved first when download is set; null when there is none. */
    public String getThumbnailPath(Context context, FaceRecord face, boolean download) {
        if (face == null || TextUtils.isEmpty(face.getLocalPath())) {
            return null;
        }
        if (download) {
            downloadPicture(face);
        }
        return new File(face.getLocalPath()).exists() ? face.getLocalPath() : null;
    }

    /** Removes a person from the account; returns the cloud's code, 0 when done. */
    public int deletePerson(Context context, String personId) {
        int result = PurchaseManager.removeFace(personId);
        if (result == 0) {
            FaceRecord face;
            synchronized (this) {
                face = faces.remove(personId);
            }
            if (face != null && !TextUtils.isEmpty(face.getLocalPath())) {
                new File(face.getLocalPath()).delete();
            }
        }
        return result;
    }

    /** Whether faces can be recognized on this camera of the account. */
    public boolean isFaceSupported(Context context, String srcId) {
        return isEnabled() && CameraManager.getInstance().getCameraInfo(srcId) != null;
    }
}
