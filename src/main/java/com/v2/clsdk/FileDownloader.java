/*
 * Downloads an image over HTTP and saves it as a JPEG file: download() opens the connection,
 * decodes the response body with BitmapFactory and hands the bitmap to saveBitmap, which
 * re-encodes it at quality 100 and writes it to the target path. Any IOException is logged and
 * reported as false.
 */
package com.v2.clsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class FileDownloader {
  private final String url;
  private final String path;

  public FileDownloader(String url, String path) {
    this.url = url;
    this.path = path;
  }

  /**
   * Nested finally blocks close the input stream before disconnecting; a malformed URL also lands
   * in the IOException handler.
   */
  public boolean download() {
    boolean isSuccess = false;
    try {
      URL pictureUrl = new URL(url);
      HttpURLConnection conn = (HttpURLConnection) pictureUrl.openConnection();
      try {
        conn.setDoInput(true);
        conn.connect();
        InputStream in = conn.getInputStream();
        try {
          // decodeStream yields null when the body is not a decodable image, and saveBitmap then
          // returns false without creating the file.
          Bitmap bitmap = BitmapFactory.decodeStream(in);
          isSuccess = saveBitmap(bitmap, path);
        } finally {
          in.close();
        }
      } finally {
        conn.disconnect();
      }
    } catch (IOException e) {
      ClLogger.logWarnWithException("FileDownloader", e, "FileDownloader start error");
    }
    return isSuccess;
  }

  private boolean saveBitmap(Bitmap bitmap, String path) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    File file = new File(path);
    if (bitmap != null) {
      //通过compress方法压缩讲数据存入底层的输出流
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
    } else {
      return false;
    }

    if (file.getParentFile() != null && !file.getParentFile().exists()) {
      file.getParentFile().mkdirs();
    }
    // An existing file is kept by createNewFile and then truncated by the stream below.
    file.createNewFile();
    // 将压缩好的图片存入本地
    FileOutputStream fos = new FileOutputStream(file);
    //调用toByteArray方法讲底层输出流的数据转存到字节数组中
    byte[] bytes = bos.toByteArray();
    try {
      fos.write(bytes);  //将字节数组写入文件中
    } finally {
      fos.close();
    }
    return true;
  }
}
