/*
 * Builds the list of days once in the constructor. Each call to show then creates a new ListView
 * in a focusable PopupWindow below the anchor. The chosen position is sent as a broadcast rather
 * than returned, so whatever receives that action has to map the position to a day group.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.arcsoft.homelink.entity.RecordVideoInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A pop-up list of the days that have videos, in the order of the videos given; picking day n
 * broadcasts com.loosafe17see.ali.videodatechange with grouppos n, so the page shows that day.
 */
public class VideoCalendarMenu {
    private final Context context;
    private final List<String> days = new ArrayList<String>();

    public VideoCalendarMenu(Context context, String srcId, String macId, String deviceName, int serviceType,
            long time, ArrayList<RecordVideoInfo> videos) {
        this.context = context;
        // Days are formatted with the device's default locale and time zone; start times are in
        // seconds and are scaled to milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        if (videos != null) {
            for (RecordVideoInfo video : videos) {
                String day = format.format(new Date(video.getStartTime() * 1000L));
                // Only the first occurrence of a day is kept, so the list follows the order of the
                // videos given. Position n lines up with the adapter's group n only if the videos
                // come in the same order the adapter grouped them.
                if (!days.contains(day)) {
                    days.add(day);
                }
            }
        }
    }

    public void show(View anchor) {
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, days));
        final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent("com.loosafe17see.ali.videodatechange");
                intent.putExtra("com.loosafe17see.ali.grouppos", position);
                // The position is sent, not the day string. A null or empty videos list gives an
                // empty popup, which can never send a broadcast.
                context.sendBroadcast(intent);
                popup.dismiss();
            }
        });
        popup.showAsDropDown(anchor);
    }
}
