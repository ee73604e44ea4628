/*
 * Outcome of one thumbnail fetch: source id, target path and a success flag that starts false.
 */
package com.v2.clsdk;

public class ThumbnailResult {
  private boolean success = false; // 获取缩略图是否成功
  private String srcId;
  private String path;

  public ThumbnailResult(String srcId, String path) {
    this.srcId = srcId;
    this.path = path;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public boolean getSuccess() {
    return success;
  }
}
