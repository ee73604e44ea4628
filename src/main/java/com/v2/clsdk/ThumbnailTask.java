/*
 * Fetches one device thumbnail into a local file and wraps the outcome in a ThumbnailResult.
 * execute() uses the first source present, in order: an HTTP URL through FileDownloader, a relay
 * stream, then a P2P connection. The P2P exchange sends a request header, then reads a 4-byte
 * command type, a 4-byte image size and exactly that many image bytes, each read waiting up to 30
 * seconds, and the P2P handle is destroyed on every exit.
 */
package com.v2.clsdk;

import android.text.TextUtils;

import com.arcsoft.p2p.P2PWrapper;
import com.v2.clsdk.utils.ByteUtils;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.p2p.P2pPacketHeader;
import com.v2.clsdk.relay.RelayStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class ThumbnailTask {
  private final String srcId; // 设备源id
  private final String url;
  private final String filePath;
  private final P2PWrapper p2pWrapper;
  private final RelayStream relayClient;

  /**
   * With this constructor, execute takes the P2P path when p2pWrapper is non-null and reports
   * failure otherwise.
   */
  public ThumbnailTask(String srcId, P2PWrapper p2pWrapper, String path) {
    this.srcId = srcId;
    this.url = null;
    this.relayClient = null;
    this.p2pWrapper = p2pWrapper;
    this.filePath = path;
  }

  public ThumbnailResult execute() {
    ThumbnailResult result = new ThumbnailResult(srcId, filePath);
    if (!TextUtils.isEmpty(url)) {
      result.setSuccess(new FileDownloader(url, filePath).download());
    } else if (relayClient != null) {
      result.setSuccess(fetchByFullRelay());
    } else if (p2pWrapper != null) {
      result.setSuccess(fetchByP2p());
    } else {
      result.setSuccess(false);
    }
    return result;
  }

  /***
   * 通过直接连接relay接口获取设备缩略图
   */
  private boolean fetchByFullRelay() {
    FileOutputStream fos ;
    boolean result = true;
    try {
      // The file is created before the relay call, so an empty file can be left behind when the
      // relay returns no data.
      File file = new File(filePath);
      if (file.getParentFile() != null && !file.getParentFile().exists()) {
        boolean success = file.getParentFile().mkdirs();
        ClLogger.logDebug("GETCAMERATHUMBNAILTASK", "create thumbnail cache directory success:" + success);
      }
      if (!file.exists()) {
        file.createNewFile();
      }
      // The relay buffer is returned through releaseThumbnail after writing, even when the write
      // throws; null or empty data never reaches that release.
      byte[] imageData = relayClient.getThumbnail(0, 0);
      ClLogger.logDebug("GETCAMERATHUMBNAILTASK",
          String.format("GetThumbnail via fullRelay srcId=[%s]," + "size=[%s]", srcId, imageData == null ? null : imageData.length));
      if (imageData != null && imageData.length > 0) {
        // 将图片数据写入本地文件
        fos = new FileOutputStream(filePath);
        try {
          fos.write(imageData);
          fos.flush();
        } finally {
          relayClient.releaseThumbnail(imageData);
          fos.close();
        }
      } else {
        // Null or zero-length data counts as failure.
        result = false;
      }
    } catch (FileNotFoundException e) {
      ClLogger.logWarnWithException("GETCAMERATHUMBNAILTASK", e, "getThumbnailDataByFullrelay FN");
      result = false;
    } catch (IOException e) {
      ClLogger.logWarnWithException("GETCAMERATHUMBNAILTASK", e, "getThumbnailDataByFullrelay IO:path" + filePath);
      result = false;
    }
    return result;
  }

  /***
   * 通过P2p方式获取设备缩略图
   */
  private boolean fetchByP2p() {
    boolean result = false;
    // A handle of 0 means none is available; it is still passed to destroyHandle in the finally
    // block.
    long handle = P2pManager.getHandleFor(srcId); // 获取P2p句柄
    P2pPacketHeader header = new P2pPacketHeader();
    try {
      // Short-circuit: SendData is not called when the handle is 0.
      if (handle == 0 || !p2pWrapper.SendData(handle, header.toBytes(), true)) {
        ClLogger.logDebug("GETCAMERATHUMBNAILTASK", "send command failed, srcId=" + srcId);
      } else {
        // Set true once the request is sent; every later failure resets it to false.
        result = true;
        ClLogger.logDebug("GETCAMERATHUMBNAILTASK", "send Request Command OK, srcId=" + srcId);
        byte[] cmdResult = p2pWrapper.RecvData(handle, 4, 30 * 1000);// 阻塞等待
        if (cmdResult == null) {
          ClLogger.logDebug("GETCAMERATHUMBNAILTASK", "receive command callback failed, srcId=" + srcId);
          result = false;
        } else {
          ClLogger.logDebug("GETCAMERATHUMBNAILTASK", "Command callback OK, srcId=" + srcId);
          int cmdType = (int) ByteUtils.bytesToLong(cmdResult);
          // Only this command value is accepted; any other ends the fetch as a failure.
          if (cmdType != 0x0000D101) {
            ClLogger.logDebug("GETCAMERATHUMBNAILTASK", "receive error cmd, srcId=" + srcId);
            result = false;
          } else {
            byte[] sizeResult = p2pWrapper.RecvData(handle, 4, 30 * 1000);
            int imageSize = (int) ByteUtils.bytesToLong(sizeResult);// 接收图片尺寸信息
            // The size is narrowed to int, and zero or negative sizes fail before any buffer is
            // allocated.
            if (imageSize <= 0) {
              ClLogger.logDebug("GETCAMERATHUMBNAILTASK", "receive ImageSizeInfo failed, srcId=" + srcId);
              result = false;
            } else {
              ClLogger.logDebug("GETCAMERATHUMBNAILTASK",
                  String.format("receive image size OK, srcId=%s, imageSize=%s", srcId, imageSize));
              byte[] imageData = new byte[imageSize];
              if (!p2pWrapper.RecvDataWithBuf(handle, imageData, imageSize, 30 * 1000)) {
                ClLogger.logDebug("GETCAMERATHUMBNAILTASK", "receive image data failed");
                result = false;
              } else {
                FileOutputStream fos = new FileOutputStream(filePath);
                if (fos == null) {
                  result = false;
                } else {
                  try {
                    fos.write(imageData, 0, imageData.length);
                    fos.flush();
                  } finally {
                    fos.close();
                  }
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {
      ClLogger.logWarnWithException("GETCAMERATHUMBNAILTASK", e, "getThumbnailDataByP2p");
      result = false;
    } catch (Error e) {
      result = false;
      throw e;
    } finally {
      if (!result) {
        ClLogger.logDebug("GETCAMERATHUMBNAILTASK", "failed , srcId=" + srcId);
      } else {
        ClLogger.logDebug("GETCAMERATHUMBNAILTASK", "success, srcId=" + srcId);
      }
      P2pManager.destroyHandle(handle);
    }
    return result;
  }
}
