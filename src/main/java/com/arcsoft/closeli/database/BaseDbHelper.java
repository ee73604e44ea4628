/*
 * Opens an encrypted SQLCipher database whose file name can carry a saved platform API level, and
 * whose passphrase comes from one of two key loaders chosen by configuration. The constructor
 * fixes the file name in the super call, then loads the key into the field, loads the native
 * libraries and opens the database once. Later reads and writes pass that same key to the helper.
 */
package com.arcsoft.closeli.database;

import android.content.Context;
import android.os.Build;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.ProductInfoManager;
import com.arcsoft.closeli.utils.PreferenceStore;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class BaseDbHelper extends SQLiteOpenHelper {

  public BaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name + versionSuffix(context), factory, version);
    String key = "";
    if (AppConfig.useProductInfoKey) {
      ProductInfoManager auProductInfoManage = ProductInfoManager.getInstance();
      auProductInfoManage.loadKeys(context);
      key = auProductInfoManage.getKey();

    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
      AppConfig.FeatureFlags.loadKeys(context);
      key = AppConfig.FeatureFlags.getKey();
    }
    // This must be set before readDatabase below, which opens the database with this key.
    this.suffix = key;
    // SQLCipher's native libraries have to be loaded before any open call.
    SQLiteDatabase.loadLibs(context);
    readDatabase();
  }

  // 通过对比ICS位数判断。
  private static String versionSuffix(Context context) {
    if (AppConfig.appendSystemVersionToDbName) {
      PreferenceStore preference = PreferenceStore.getInstance(context, "GeneralInfo");
      // A value of -1 means the stored level has not been read yet in this process, so preferences
      // are read once and then cached.
      if (cachedVersion < 0) {
        cachedVersion = preference.getInt("SystemVersion", 0);
      }
      if (cachedVersion <= 0) {
        cachedVersion = Build.VERSION.SDK_INT;
        preference.putInt("SystemVersion", Build.VERSION.SDK_INT).commit();
        return "." + Build.VERSION.SDK_INT;
      } else if (cachedVersion <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        cachedVersion = Build.VERSION.SDK_INT;
        preference.putInt("SystemVersion", Build.VERSION.SDK_INT).commit();
        return "." + Build.VERSION.SDK_INT;
      }
      return "." + cachedVersion;
    }
    return "";
  }

  private static int cachedVersion = -1;
  // 数据库加密密钥
  private String suffix = "";

  public SQLiteDatabase readDatabase() {
    return super.getReadableDatabase(suffix);
  }

  public SQLiteDatabase writeDatabase() {
    return super.getWritableDatabase(suffix);
  }

  public void onCreate(SQLiteDatabase db) {

  }

  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }

}
