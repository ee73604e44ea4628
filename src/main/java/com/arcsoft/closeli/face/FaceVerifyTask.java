/*
 * Each verify call records which of the two cloud calls are needed, marks a skipped one as already
 * done, and starts one worker thread for each needed call. Each worker stores its outcome in its
 * volatile result field, then calls onTaskFinished. That method fires the callback once both
 * results have left 0, and at most once per task. With neither list holding anything, verify
 * reports at once on the calling thread.
 */
package com.arcsoft.closeli.face;

import android.app.Activity;
import android.content.Context;

import com.arcsoft.closeli.cloud.AlgCloudManager;

import java.util.List;

/**
 * Sends a person's face choices to the face cloud: the faces kept are confirmed and the others
 * deleted, both at once; when both are answered the callback hears how it went. deviceId and
 * personId are the two topics the face cloud files the person under.
 */
class FaceVerifyTask {
    final Activity activity;
    final Context context;
    final String deviceId;
    final String personId;
    private final ImproveCallback callback;
    /** 0 while waiting, 1 done, 2 failed. */
    volatile int confirmResult;
    volatile int deleteResult;
    private boolean confirmAsked;
    private boolean deleteAsked;
    private boolean finished;

    FaceVerifyTask(Activity activity, Context context, String deviceId, String personId, ImproveCallback callback) {
        this.activity = activity;
        this.context = context;
        this.deviceId = deviceId;
        this.personId = personId;
        this.callback = callback;
    }

    void verify(List<String> removeList, List<String> addList) {
        confirmAsked = !addList.isEmpty();
        deleteAsked = !removeList.isEmpty();
        // A call not asked for counts as done (1), so onTaskFinished never waits for it, and the
        // callback gets false for it because its asked flag is false.
        confirmResult = confirmAsked ? 0 : 1;
        deleteResult = deleteAsked ? 0 : 1;
        if (confirmAsked) {
            new Thread(new ConfirmFacesRunnable(this, addList), "FaceConfirm").start();
        }
        if (deleteAsked) {
            new Thread(new DeleteFacesRunnable(this, removeList), "FaceDelete").start();
        }
        if (!confirmAsked && !deleteAsked) {
            onTaskFinished();
        }
    }

    /**
     * Both workers may finish at the same moment, so the lock and the finished flag let only the
     * first caller that sees both results set report. For example, confirm done (1) and delete
     * failed (2) gives onResult(true, false).
     */
    synchronized void onTaskFinished() {
        if (finished || confirmResult == 0 || deleteResult == 0) {
            return;
        }
        finished = true;
        callback.onResult(confirmAsked && confirmResult == 1, deleteAsked && deleteResult == 1);
    }

    static class ConfirmFacesRunnable
		implements Runnable
    {
		ConfirmFacesRunnable(FaceVerifyTask task, List list)
		{
			owner = task;
			faces = list;
		}
	
		public void run()
		{
			if(AlgCloudManager.confirmFaces(owner.context, faces, owner.deviceId, owner.personId))
				owner.confirmResult = 1;
			else
				owner.confirmResult = 2;
			owner.onTaskFinished();
		
		}

		final FaceVerifyTask owner;	
		final List faces;
	
    }

    static class DeleteFacesRunnable
		implements Runnable
    {
		DeleteFacesRunnable(FaceVerifyTask task, List list)
		{
			owner = task;
			faces = list;
		}
	
		public void run()
		{
			if(AlgCloudManager.deleteFaces(owner.context, faces, owner.deviceId, owner.personId))
				owner.deleteResult = 1;
			else
				owner.deleteResult = 2;
			owner.onTaskFinished();
		}

		final FaceVerifyTask owner;	
		final List faces;
    }
}
