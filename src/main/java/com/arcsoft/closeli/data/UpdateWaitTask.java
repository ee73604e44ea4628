/*
 * Times out a firmware update that the camera accepted. The background step waits up to 90 seconds
 * on the task's own monitor. Unless the task was cancelled by then, the original response code is
 * reported to the camera's update tracker as an error.
 */
package com.arcsoft.closeli.data;

import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.v2.clsdk.xmpp.MessageResult;

class UpdateWaitTask extends BaseAsyncTask<Void, Void, Void> {
    final UpdateSendListener outer;
    final MessageResult response;

    UpdateWaitTask(UpdateSendListener listener, MessageResult result) {
        super();
        outer = listener;
        response = result;
    }

    @Override
    protected Void doInBackground(Void... paramArrayOfVoid) {
        try {
            synchronized (this) {
                // An interrupt ends the wait early and is printed; onPostExecute still reports the
                // error unless the task was cancelled.
                wait(90000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (!isCancelled()) {
            outer.owner.updateStateHolder.reportError(response.getResponse());
        }
    }

    @Override
    protected void onCancelled(Void result) {
        // Notifies on the same monitor that doInBackground waits on.
        synchronized (this) {
            notifyAll();
        }
    }
}
