/*
 * Saves the owner's bitmap to its file path through BitmapFileSaver, then passes true on success
 * or false on failure to the owner's callback when one is set.
 */
package com.privarex.clplayer.player.fisheye;

import android.util.Log;

class PhotoCapture$1 implements Runnable {
    final PhotoCapture owner;

    PhotoCapture$1(PhotoCapture photoCapture) {
        this.owner = photoCapture;
    }

    @Override
    public void run() {
        if(BitmapFileSaver.saveBitmap(this.owner.bitmap, this.owner.filePath, this.owner.context)) {
            Log.e(FishEyeView.logTag, "Takepic success");
            // With no callback set, a success is only logged and a failure produces no log line at
            // all.
            if(this.owner.callback != null) {
                this.owner.callback.onResult(true);
            }
        }
        else if(this.owner.callback != null) {
            Log.e(FishEyeView.logTag, "Takepic fale");
            this.owner.callback.onResult(false);
        }
    }
}
