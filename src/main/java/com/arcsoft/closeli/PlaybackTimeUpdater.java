package com.arcsoft.closeli;

import android.widget.TextView;

import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.v2.clsdk.utils.TimeUtils;

class PlaybackTimeUpdater implements TCPBufferCallback, Runnable {
	final MediaPlayerController owner;
	private volatile long lastTimeMs;
    private TextView timeView;

    PlaybackTimeUpdater(final MediaPlayerController owner,
                        final TextView timeView) {
        this.owner = owner;
        lastTimeMs = 0L;
        this.timeView = timeView;
    }

    @Override
    public void run() {
        // Runs on the UI thread through timeView.post.
        final String text = TimeUtils.formatDuration(lastTimeMs, false);
        timeView.setText(text);
    }

    @Override
    public void HandleTCPBufferCB(final int type, final String jsonMsg) {
    }

    @Override
    public void HandleTCPBufferCBUserData(final int timeMs, final long userData) {
    	Logger.info("MediaPlayerController", "time = " + timeMs);
		// Posts only when a new whole second is reached. For example, 2999 to 3000 gives 2 < 3, so
		// the text updates; 3000 to 3999 does not. A time that goes back to an earlier second also updates.
		if (lastTimeMs / 1000L != timeMs / 1000) {
			lastTimeMs = timeMs;
            timeView.post(this);
        }
    }

    @Override
    public void HandleTCPBufferCBType(final int type, final int sessionId, final String data) {
    }

    @Override
    public void HandleTCPBufferCBCommon(final String content) {
    }
}
