/*
 * Carries one snapshot request from enqueueSnapshot to the capture thread.
 */
package com.arcsoft.closeli.snapshot;

import android.content.Context;

import com.privarex.clplayer.player.CLVideoPlayer;

class CaptureRequest {
	Context context;
	CLVideoPlayer player;
	String path;
	SnapshotCallback callback;
}
