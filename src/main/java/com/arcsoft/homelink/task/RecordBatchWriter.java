/*
 * Collects records handed in one by one and passes each full batch of 100, or the remainder when
 * the caller flags the end of data, to a dedicated HandlerThread started in the constructor. On
 * that thread each batch is saved through RecordVideoDao, names that reappear are cleared, and a
 * broadcast reports progress. Only the final successful batch also deletes stale rows. After the
 * final batch has run, the writer releases its thread, so later batches are dropped.
 */
package com.arcsoft.homelink.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.arcsoft.closeli.Logger;
import com.arcsoft.engine.data.RecordInfo;
import com.arcsoft.homelink.database.RecordVideoDao;

import java.util.ArrayList;
import java.util.List;

public class RecordBatchWriter {

    /**
     * Serves as both the flush threshold in addRecord and the chunk size in postBatch.
     */
    private static final int BATCH_SIZE = 100;

    /**
     * Touched only by addRecord on the caller's side. It is replaced rather than cleared after a
     * hand-off, so later adds do not change the posted list.
     */
    private ArrayList<RecordInfo> pendingRecords = new ArrayList<RecordInfo>();

    final Context context;
    final String deviceId;
    final long timestamp;

    private HandlerThread workerThread = new HandlerThread("VideoRecordDBTask");

    private Handler handler;
    public RecordBatchWriter(Context context, String deviceId, long timestamp) {
        super();
        this.context = context;
        this.deviceId = deviceId;
        this.timestamp = timestamp;
        workerThread.setPriority(Thread.MAX_PRIORITY);
        workerThread.start();

        handler = new Handler(workerThread.getLooper());
    }


    /**
     * Returns true when a batch was posted. A null record without dataEnd does nothing. dataEnd
     * with nothing pending still posts an empty batch, which runs the end-of-data steps. Example:
     * 250 records followed by an end call post batches of 100, 100 and 50.
     */
    public boolean addRecord(RecordInfo record, boolean dataEnd, boolean success, boolean tryAgain) {
        boolean posted = false;
        if (dataEnd || record != null) {
            if(record != null) {
                fillEmptyFields(record);
                pendingRecords.add(record);
            }

            if(dataEnd || pendingRecords.size() >= BATCH_SIZE) {
                final List<RecordInfo> list = pendingRecords;
                pendingRecords = new ArrayList<RecordInfo>();
                postBatch(list, dataEnd, success, tryAgain);
                posted = true;
            }
        }

        return posted;
    }

    /**
     * RecordVideoDao calls nasid.equals, so nulls are replaced with empty strings before a record
     * is queued.
     */
    private void fillEmptyFields(RecordInfo record) {
        final String oriNasId = record.nasid;
        final String oriNasName = record.nasname;
        final String oriMacId = record.macid;
        final String oriMacName = record.macname;
        if(oriNasId == null) {
            record.nasid = "";
        }

        if(oriNasName == null) {
            record.nasname = "";
        }

        if(oriMacId == null) {
            record.macid = "";
        }

        if(oriMacName == null) {
            record.macname = "";
        }
    }

    /**
     * Once release has cleared the handler, batches are silently dropped.
     */
    private void postBatch(final List<RecordInfo> records, final boolean dataEnd, final boolean success, boolean tryAgain) {
        final Handler h = handler;
        if (h != null) {
            h.post(new Runnable() {
                @Override
                public void run() {

                    boolean ok;
                    final Context context = RecordBatchWriter.this.context;

                    final List<RecordInfo> recordList = records;
                    int listSize = recordList.size();
                    List<RecordInfo> recordSub;
                    // Save in chunks of BATCH_SIZE; a failed chunk does not stop the rest
                    for (int startIndex = 0; startIndex < listSize; startIndex += BATCH_SIZE) {
                        // Lists from addRecord never exceed BATCH_SIZE, so this loop runs at most
                        // once.
                        if (startIndex + BATCH_SIZE < listSize) {
                            recordSub = recordList.subList(startIndex, startIndex + BATCH_SIZE);
                        } else {
                            recordSub = recordList.subList(startIndex, listSize);
                        }
                        RecordVideoDao.saveRecords(context, deviceId, recordSub, timestamp);
                    }

                    // Checks the whole batch against stored itemid -1 names. A match triggers the
                    // check-new broadcast for this device.
                    ok = RecordVideoDao.deleteMissingRecords(RecordBatchWriter.this.context, deviceId, records, timestamp);
                    if (ok) {
                        Intent homeVideoIntent = new Intent("com.loosafe17see.ali.checknew");
                        homeVideoIntent.putExtra("com.loosafe17see.ali.devid", deviceId);
                        context.sendBroadcast(homeVideoIntent);
                    }
                    Logger.log("VideoRecordToDBTask", "insertMVPFileToDB: isLast=" + dataEnd + ", endWithSuccess=" + success);

                    // Stale rows, those not stamped with this writer's timestamp, are deleted only
                    // after a complete, successful sync. Intermediate batches and a failed end
                    // report videochanged instead.
                    if (dataEnd && success) {
                        int stale;
                        stale = RecordVideoDao.deleteStaleVideos(context, deviceId, timestamp);
                        Logger.log("VideoRecordToDBTask", "deleteNoExistsRecordedVideo: " + stale + " m_TimeStamp : " + timestamp);

                        stale = RecordVideoDao.deleteStalePhotos(context, deviceId, timestamp);

                        Logger.log("VideoRecordToDBTask", "deleteNoExistsRecordedPhoto: " + stale + " m_TimeStamp : " + timestamp);
                        Intent completeIntent = new Intent("com.loosafe17see.ali.videocompleted");
                        completeIntent.putExtra("com.loosafe17see.ali.devid", deviceId);
                        context.sendBroadcast(completeIntent);
                    } else {
                        Intent completeIntent = new Intent("com.loosafe17see.ali.videochanged");
                        completeIntent.putExtra("com.loosafe17see.ali.devid", deviceId);
                        context.sendBroadcast(completeIntent);
                    }

                    // Runs on the worker thread after the last batch, so the thread stops once
                    // this message finishes.
                    if(dataEnd) {
                        release();
                    }
                }
            });
        }
    }

    final void release() {
        if(handler != null) {
            handler.removeCallbacks(null);
            handler = null;
        }

        if(workerThread != null) {
            workerThread.quit();
            workerThread.interrupt();
            workerThread = null;
        }
    }


}
