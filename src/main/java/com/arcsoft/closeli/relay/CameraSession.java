/*
 * Camera connection that adds the AudioTalkModel interface to FullRelayProxy; both constructors
 * just pass their arguments to the matching superclass constructor, so all behaviour is inherited.
 */
package com.arcsoft.closeli.relay;

import android.content.Context;

import com.arcsoft.closeli.talk.AudioTalkModel;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.relay.FullRelayProxy;

public class CameraSession extends FullRelayProxy implements AudioTalkModel {
	
	public CameraSession(Context context, CameraInfo info, boolean modeDirect) {
		super(context, info, modeDirect);
	}
	
	public CameraSession(Context context, CameraInfo info, boolean modeDirect, boolean startP2P) {
		super(context, info, modeDirect, startP2P);
	}
	
}
