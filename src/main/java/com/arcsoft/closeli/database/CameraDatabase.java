/*
 * Keeps one shared instance that runs camera saves in order on a single background handler thread.
 * Saves are posted as runnables and skipped once the instance is released, unless configuration
 * allows full-list saves after release. Close also clears the shared instance, so the next
 * getInstance builds a new thread.
 */
package com.arcsoft.closeli.database;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.data.CameraDevice;

import java.util.ArrayList;
import java.util.List;

public class CameraDatabase {
  private HandlerThread handlerThread;
  
  private CameraDatabase() {
    this.handlerThread = new HandlerThread("DbThread", Process.THREAD_PRIORITY_BACKGROUND);
    this.handlerThread.start();
    this.handler = new Handler(this.handlerThread.getLooper());
    instance = this;
  }
  
  private boolean closed = false;
  
  /**
   *
   * 释放资源，把通道中的可能存在的runnable给干掉，这样CameraDatabase里面的一部分runnable就不会被调用了
   */
  public void release() {
    closed = true;
    // This drops every queued save that has not started; a save already running still finishes.
    handler.removeCallbacksAndMessages(null);
    // When saves after release are allowed, the thread is kept alive so later posts still run.
    if (!AppConfig.saveCamerasAfterRelease) {
      handlerThread.quit();
    }
  }

  /**
   * Releases this instance; the next getInstance makes a new one.
   */
  public void close() {
    release();
    if (instance == this) {
      instance = null;
    }
  }

  private Handler handler;

  public static CameraDatabase getInstance() {
    if (instance == null) {
      instance = new CameraDatabase();
    }
    return instance;
  }
  
  public static void reset() {
    if (instance != null) {
      instance = null;
    }
  }
  
  /**
   * 先放在一个单线程的执行器里面，这样可以保证执行顺序
   * @param camers
   */
  public void saveCameras(final List<CameraDevice> camers) {
    if (!closed || AppConfig.saveCamerasAfterRelease) {
      handler.post(new Runnable() {
        public void run() {
          // One millisecond value marks every device in this save, and deleteStale then removes
          // the account's rows from earlier saves. For example, saving [A, B] at time T gives
          // sortindex 0 and 1 and timestamp T to both.
          String account = String.valueOf(System.currentTimeMillis());
          for (int i = 0, size = camers.size(); i < size; ++i) {
            CameraDevice device = camers.get(i);
            // The placeholder entry with this source id keeps its existing index.
            if (!device.getSrcId().equalsIgnoreCase("AddNewDeviceSrcId")) {
              device.setIndex(i);
            }
            device.setAccount(account);
          }
          // Passing a copy keeps the batch from seeing later additions to or removals from the
          // caller's list.
          CameraDao.updateCameras(context.getContentResolver(), new ArrayList<CameraDevice>(camers));
          CameraDao.deleteStale(context.getContentResolver(), account);
        }
      });
    }
  }

  public void saveCamera(final CameraDevice camera) {
    if (!closed) {
      handler.post(new Runnable() {

        public void run() {
          CameraDao.updateCamera(context.getContentResolver(), camera);
        }
      });
    }
  }

  private static CameraDatabase instance = null;

  final Context context = IPCamApplication.getAppContext();
}
