/*
 * Opens the events screen for a row's camera. It records two tracker events, then starts
 * EventsActivity with the camera's source id, the current time and a FromPlayer flag set to false.
 * Finally it sets the page's skipResumeFlag.
 */
package com.arcsoft.closeli;

import android.content.Intent;
import android.view.View;

import com.arcsoft.closeli.data.CameraDevice;

import java.util.HashMap;
import java.util.Map;

class EventsClickListener implements View.OnClickListener {
	EventsClickListener(CameraItemView itemView, CameraDevice camera) {
		this.itemView = itemView;
		this.camera = camera;
	}

	@Override
	public void onClick(View view) {
        Intent intent = new Intent();
        Map<String, String> map = new HashMap<String, String>();
        IPCamApplication.getTracker().trackEvent("tap_on_events");
        map.put("from", "MainPhonePage");
        // The second event carries "MainPhonePage" as its "from" attribute.
        IPCamApplication.getTracker().trackEvent("View_events_screen", map);
        intent.putExtra("com.loosafe17see.ali.src", camera.getSrcId());
        intent.putExtra("com.loosafe17see.ali.CameraTime", System.currentTimeMillis());
        intent.putExtra("com.loosafe17see.ali.FromPlayer", false);
        intent.setClass(itemView.page.context, EventsActivity.class);
        itemView.page.context.startActivity(intent);
        itemView.page.skipResumeFlag = true;
	}
	
	final CameraItemView itemView;
	final CameraDevice camera;
}
