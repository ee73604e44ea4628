/*
 * Reads and writes the camera table through the content resolver, with most operations scoped to
 * the account the cloud manager reports at call time. Single-row deletes and edits go straight to
 * the resolver. A full sync builds one batch that updates known cameras, inserts new ones and
 * deletes those no longer reported, all matched by source id. The timestamp column holds a
 * per-sync marker taken from each device's account field, which lets deleteStale remove rows left
 * from earlier syncs.
 */
package com.arcsoft.closeli.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.v2.clsdk.timeline.CloudManager;

import java.util.ArrayList;
import java.util.List;

public class CameraDao {

  public static boolean deleteBySrcId(ContentResolver resolver, String srcId) {
    CloudManager manager = CloudManager.getInstance();
    final String account = manager.getAccount();

    // Rows are keyed by account email plus resource id, so the same source id under another
    // account is untouched. The method returns true only when at least one row was deleted.
    final String where = "email=? AND resourceid=?";
    final String[] args = { account, srcId };

    int count = resolver.delete(CameraDbAdapter.contentUri, where, args);
    return count > 0;
  }
  
  static boolean deleteStale(ContentResolver resolver, String oldTimestamp) {
    CloudManager manager = CloudManager.getInstance();
    final String account = manager.getAccount();

    // Deletes the account's rows whose timestamp differs from the given marker, that is, rows not
    // written by the sync that used this marker.
    final String where = "email=? AND timestamp<>?";
    final String[] args = { account, oldTimestamp };

    int count = resolver.delete(CameraDbAdapter.contentUri, where, args);
    return count > 0;
  }
  
  public static void clearAllInBackground(final ContentResolver resolver) {
    // The delete runs off the calling thread, and nothing reports completion or the row count.
    new BaseAsyncTask<Void, Void, Void>() {
      protected Void doInBackground(Void... arg0) {
        CloudManager manager = CloudManager.getInstance();
        final String account = manager.getAccount();

        final String where = "email=?";
        final String[] args = { account };

        resolver.delete(CameraDbAdapter.contentUri, where, args);
        return null;
      }
    }.execute();
  }
  
  private static Cursor queryCameras(ContentResolver resolver) {
    CloudManager manager = CloudManager.getInstance();
    final String account = manager.getAccount();

    final String where = "email=?";
    final String[] args = { account };

    // Results are sorted by sortindex so callers get cameras in their saved display order.
    return resolver.query(CameraDbAdapter.contentUri, null, where, args, "sortindex ASC");
  }
  
  public static List<CameraDevice> getCameras(ContentResolver resolver, String email, String func) {
    Cursor cursor = null;
    List<CameraDevice> cameraList = new ArrayList<CameraDevice>();
    try {
      cursor = queryCameras(resolver);
      if (cursor != null) {
        // The email and func arguments only go into this log line; the query itself filters by the
        // current account.
        Logger.info("CameraInfoHelper", String.format("email = %s, size = %s, func = %s", email, cursor.getCount(), func));
      }
      // moveToFirst is false on an empty cursor, so an empty table or a null cursor yields an
      // empty list, never null.
      if (cursor != null && cursor.moveToFirst()) {
        do {
          CameraDevice device = CameraDbAdapter.fromCursor(cursor);
          cameraList.add(device);
        } while (cursor.moveToNext());
      }
    } finally {
      // The cursor is closed in finally so it is released even if building a device throws.
      if (cursor != null) {
        cursor.close();
      }
    }
    return cameraList;
  }
  
  static boolean updateCameras(ContentResolver contentResolver, List<CameraDevice> camers) {
    // The result is true only if at least one new camera was queued for insert and the batch
    // applied; any failure resets it to false.
    boolean bInsert = false;
    // A null or empty server list does nothing, so this path never deletes all local cameras.
    if (camers != null && camers.size() > 0) {
      try {
        // The current rows are read first, and the diff below compares them with the incoming
        // list.
        List<CameraDevice> list = CameraDao.getCameras(contentResolver, CloudManager.getInstance().getAccount(), "updateCameras");
        List<String> existList = new ArrayList<String>();
        List<String> serverList = new ArrayList<String>();
        for (CameraDevice info : list) {
          existList.add(info.getSrcId());
        }
        Logger.info("CameraInfoHelper", "existList size = " + existList.size());
        for (String str : existList) {
          Logger.info("CameraInfoHelper", "str = " + str);
        }
        // serverList为最新的列表
        for (CameraDevice info : camers) {
          serverList.add(info.getSrcId());
        }

        // For example, local {A,B} and server {B,C} give update B, insert C and delete A, all
        // applied in one batch.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (CameraDevice info : camers) {
          if (existList.contains(info.getSrcId())) { // 已经存在的camera，执行更新操作。
            ops.add(buildUpdateOperation(info));
          } else {
            ops.add(buildInsertOperation(info, "updateCameras"));
            bInsert = true;
          }
        }
        // Local ids that are absent from the server list get delete operations.
        for (String mac : existList) {
          if (!serverList.contains(mac)) {
            Logger.info("CameraInfoHelper", "serverList don't have mac : " + mac);
            ops.add(buildDeleteOperation(mac));
          }
        }
        // Any exception from the batch is caught below, so callers see only the false result and a
        // log line.
        contentResolver.applyBatch("com.loosafe17see.ali.provider.cache", ops);
      } catch (Exception e) {
        Logger.info("CameraInfoHelper", "updateCameras batch error: " + e);
        bInsert = false;
      }
    }
    return bInsert;
  }
 
  static ContentProviderOperation buildInsertOperation(CameraDevice info, String func) {
    Logger.info(
        "CameraInfoHelper",
        String.format("info.srcId = %s, info.email = %s, func = %s", info.getSrcId(), info.getEmail(),
            func));
    // The email column comes from the current account; the device's own email is only logged.
    return ContentProviderOperation.newInsert(CameraDbAdapter.contentUri).withValue("email",
        CloudManager.getInstance().getAccount())
        .withValue("name", info.getName()).withValue("resourceid", info.getSrcId())
        .withValue("deviceid", info.getDid()).withValue("livepreviewurl", info.getLiveUrl())
        .withValue("thumbnailurl", info.getThumbnailURL())
        .withValue("latestdvrcheckedtime", info.getDeviceId())
        .withValue("feature", info.getPtzFeature())
        .withValue("serviceid", info.getServiceId()).withValue("timezone", info.getTimeZone())
        .withValue("dvrdays", info.getServiceDays())
        .withValue("dvrstatus", info.getDvrStatus())
        .withValue("dvrservicename", info.getServiceName()).withValue("sortindex", info.getIndex())
        .withValue("timestamp", info.getAccount())
        .withValue("hdvideo", info.getHDVideo())
        .withValue("sharestatus", info.getShareState())
        .withValue("shareid", info.getShareId())
        .withValue("supportLiveCtrl", info.isSupportLiveCtrl() ? 1 : 0)
        .withValue("supportViewTimeline", info.isSupportViewTimeline() ? 1 : 0).build();
  }

  private static ContentProviderOperation buildUpdateOperation(CameraDevice info) {
    // Only the mutable columns are written; email, resourceid, deviceid, livepreviewurl and
    // latestdvrcheckedtime keep their inserted values.
    return ContentProviderOperation
        .newUpdate(CameraDbAdapter.contentUri)
        .withSelection("email =? AND resourceid =?",
            new String[] { CloudManager.getInstance().getAccount(), info.getSrcId() })
        .withValue("name", info.getName()).withValue("thumbnailurl", info.getThumbnailURL())
        .withValue("feature", info.getPtzFeature())
        .withValue("serviceid", info.getServiceId()).withValue("timezone", info.getTimeZone())
        .withValue("dvrdays", info.getServiceDays()).withValue("dvrstatus", info.getDvrStatus())
        .withValue("dvrservicename", info.getServiceName()).withValue("sortindex", info.getIndex())
        .withValue("timestamp", info.getAccount())
        .withValue("hdvideo", info.getHDVideo())
        .withValue("sharestatus", info.getShareState()).withValue("shareid", info.getShareId())
        .withValue("supportLiveCtrl", info.isSupportLiveCtrl() ? 1 : 0)
        .withValue("supportViewTimeline", info.isSupportViewTimeline() ? 1 : 0).build();
  }

  private static ContentProviderOperation buildDeleteOperation(String srcId) {
    return ContentProviderOperation.newDelete(CameraDbAdapter.contentUri)
        .withSelection("email =? AND resourceid =?", new String[] { CloudManager.getInstance().getAccount(), srcId }).build();
  }
  
  /**
   * Unlike the batch path, rows are matched by resource id alone across all accounts, and the
   * method returns the number of rows updated.
   */
  public static int updateCamera(ContentResolver resolver, CameraDevice camera) {
    final String where = "resourceid=?";
    final String[] args = { camera.getSrcId() };
    ContentValues values = new ContentValues();
    values.put("name", camera.getName());
    values.put("thumbnailurl", camera.getThumbnailURL());
    values.put("feature", camera.getPtzFeature());
    values.put("serviceid", camera.getServiceId());
    values.put("timezone", camera.getTimeZone());
    values.put("dvrdays", camera.getServiceDays());
    values.put("dvrstatus", camera.getDvrStatus());
    values.put("dvrservicename", camera.getServiceName());
    values.put("sortindex", camera.getIndex());
    values.put("timestamp", camera.getAccount());
    values.put("hdvideo", camera.getHDVideo());
    values.put("sharestatus", camera.getShareState());
    values.put("shareid", camera.getShareId());
    values.put("supportLiveCtrl", camera.isSupportLiveCtrl() ? 1 : 0);
    values.put("supportViewTimeline", camera.isSupportViewTimeline() ? 1 : 0);
    return resolver.update(CameraDbAdapter.contentUri, values, where, args);
  }
}
