/*
 * Fetches the camera's missed-event count in the background. On the UI thread it writes the count
 * into a container view, adds that view to the controller's flipper, and then starts the banner
 * load whose results BannerLoadCallback appends to the same flipper. Because the container is
 * already a child, one loaded banner is enough to start flipping. A null result, a nonzero ret or
 * unparsable JSON all yield an empty string, which is displayed as 0.
 */
package com.arcsoft.closeli;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.timeline.BannerLoadTask;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.esd.Ret_CourseInfo;
import com.loosafe17see.ali.R;

import org.json.JSONException;
import org.json.JSONObject;

class MissedEventLoadTask extends BaseAsyncTask {
    final Context context;
    final TextView titleView;
    final ImageView iconView;
    final TextView countView;
    final View badgeView;
    final View container;

    MissedEventLoadTask(MediaPlayerController controller, TextView titleView, Context context, ImageView iconView, View badgeView, TextView countView, View container) {
        this.controller = controller;
        this.titleView = titleView;
        this.context = context;
        this.iconView = iconView;
        this.badgeView = badgeView;
        this.countView = countView;
        this.container = container;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The params are cast to Void[] and the query ignores them.
        return queryMissedEvents((Void[]) params);
    }

    final MediaPlayerController controller;

    protected String queryMissedEvents(Void... params) {
        String count = null;
        Ret_CourseInfo coureInfobean = PurchaseManager.getEventCount(controller.cameraInfo.getSrcId());
        // Only ret 0 is accepted, and sData is then parsed as a JSON object.
        if (coureInfobean != null && coureInfobean.ret == 0) {
            try {
                JSONObject json = new JSONObject(coureInfobean.sData);
                if (json != null) {
                    // data0 is the count shown; data1 is only logged. optString gives "" when the
                    // key is absent.
                    count = json.optString("data0");
                    Logger.info("MediaPlayerController", String.format("missed event TODAY: %s, YESTERDAY: %s",
                            count, json.optString("data1")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Never returns null, so the display step can test emptiness alone.
        return count != null ? count : "";
    }

    @Override
    protected void onPostExecute(Object result) {
        showMissedEvents((String) result);
    }

    protected void showMissedEvents(String missedEvents) {
        titleView.setText(context.getString(R.string.live_packages_unit_item));
        if ((!TextUtils.isEmpty(missedEvents))) {
            String text;
            // Counts above 99 are capped at the text "99" and the extra icon is shown. For
            // example, 150 displays 99 and 42 displays 42.
            if (Integer.valueOf(missedEvents) > 99) {
                iconView.setVisibility(View.VISIBLE);
                badgeView.setVisibility(View.VISIBLE);
                text = String.format(context.getString(R.string.live_packages_how_many_messages),
                        "99");
            } else {
                iconView.setVisibility(View.GONE);
                badgeView.setVisibility(View.VISIBLE);
                text = String.format(context.getString(R.string.live_packages_how_many_messages),
                        missedEvents);
            }
            countView.setText(text);
            // Both branches add the container and show the bottom area, so the missed-event entry
            // appears even with a zero count.
            controller.bannerFlipper.addView(container);
            controller.bottomTimelineView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
            badgeView.setVisibility(View.VISIBLE);
            String text = String.format(context.getString(R.string.live_packages_how_many_messages),
                    "0");
            countView.setText(text);
            controller.bannerFlipper.addView(container);
            controller.bottomTimelineView.setVisibility(View.VISIBLE);
        }
        // display banner
        BannerLoadTask task = new BannerLoadTask(controller.cameraInfo.getSrcId(), "1", controller.bannerCallback);
        // The banner load starts only after this entry is in the flipper, so it comes ahead of the
        // loaded banners.
        task.execute();
    }
}
