/*
 * Orders camera devices by ascending index, and equal indexes compare as 0.
 */
package com.arcsoft.closeli.database;

import com.arcsoft.closeli.data.CameraDevice;

import java.util.Comparator;

public class CameraIndexComparator implements Comparator<CameraDevice> {
  @Override
  public int compare(CameraDevice object1, CameraDevice object2) {
    return object1.getIndex() == object2.getIndex() ? 0 : (object1.getIndex() > object2.getIndex() ? 1 : -1);
  }
}
