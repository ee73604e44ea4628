/*
 * Maps a device model name to a numeric device type by lowercasing it and testing substrings in a
 * fixed order, with a lookup in a table of known model strings as the last fallback.
 */
package com.v2.clsdk;

import android.annotation.SuppressLint;
import android.text.TextUtils;

public class DeviceTypeUtil {
  /**
   * Entries are lowercased before each comparison, so case variants such as "m11-c12" and
   * "M11-C12" match the same inputs.
   */
  private static final String[] MODEL_TABLE = new String[]{
      "1M11-C12",
      "-327",
      "M00-C00",
      "M01-C01",
      "M03-C02",
      "-M04",
      "M04-C03",
      "M04-C04",
      "M04-C05",
      "M05-C06",
      "M06-C06",
      "M08-C06",
      "M10-C10",
      "M10-C13",
      "M11-C10",
      "M11-C11",
      "m11-c12",
      "M11-C12",
      "M11-C12",
      "M11-M11",
      "MO4-c03"
  };

  @SuppressLint("DefaultLocale")
  public static int getDeviceType(String modelName) {
    // Stays 0 for a null or empty name.
    int deviceType = 0;
    if (!TextUtils.isEmpty(modelName)) {
      modelName = modelName.toLowerCase();
      // The branches are tested top to bottom, so a name holding both "c12" and "c13" gets type 1.
      if (modelName.contains("c12") ||
          modelName.contains("h30") ||
          modelName.contains("c12_21hw701_d5") ||
          modelName.contains("k003") ||
          modelName.contains("chxm_k005")) {
        deviceType = 1;
      } else if (modelName.contains("c13") ||
          modelName.contains("chxm_k017") ||
          modelName.contains("966t1") ||
          modelName.contains("u5825y") ||
          modelName.contains("21hw501_d05")) {
        deviceType = 2;
      } else if (modelName.contains("c15") ||
          modelName.contains("u5880a") ||
          modelName.contains("chxm_y003")) {
        deviceType = 4;
      } else if (modelName.contains("c20") ||
          modelName.contains("chgs_p002") ||
          modelName.contains("chgs_p003")) {
        deviceType = 5;
      } else if (modelName.contains("c30") ||
          modelName.contains("chxm_q001")) {
        deviceType = 7;
      } else if (modelName.contains("c21")) {
        deviceType = 8;
      } else if (modelName.contains("doorbell")) {
        deviceType = 9;
      } else {
        // models found in the known table keep type 0, all others are type 1
        boolean isExit = false;
        for (String model : MODEL_TABLE) {
          // The test asks whether a table entry contains the whole name, not the reverse: "m04"
          // matches "-M04" and keeps type 0, while "abc" matches nothing and becomes type 1.
          if (model.toLowerCase().contains(modelName.toLowerCase())) {
            isExit = true;
            break;
          }
        }
        if (!isExit) {
          deviceType = 1;
        }
      }
    }
    return deviceType;
  }
}
