/*
 * Lists the activity's schedules, each row drawn twice: once in a normal layout with a working
 * switch and once in a cover layout with a read-only switch. Each schedule's isCoverVisible picks
 * which layout shows. Toggling the normal switch doesn't change the list in place. It copies every
 * schedule, flips the copy at that position, and hands the whole copied list to the activity's
 * uploadSchedules. While the activity is in delete mode the switch can't be clicked.
 */
package com.arcsoft.closeli.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.arcsoft.closeli.widget.SettingsSwitch;
import com.arcsoft.closeli.xmpp.ScheduleInfo;
import com.loosafe17see.ali.R;

import java.util.ArrayList;
import java.util.Iterator;

class ScheduleListAdapter extends BaseAdapter {
    final CameraSettingAutoTurnScheduleActivity activity;

    public Object getItem(int position) {
        return getScheduleItem(position);
    }

    ScheduleListAdapter(CameraSettingAutoTurnScheduleActivity activity) {
        this.activity = activity;
    }

    public int getCount() {
        if (this.activity.scheduleList != null)
            return this.activity.scheduleList.size();
        return 0;
    }

    public ScheduleInfo getScheduleItem(int position) {
        // A null list gives null; otherwise position must be in range.
        if (this.activity.scheduleList != null)
            return this.activity.scheduleList.get(position);
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // getCount returns 0 for a null list, so rows are drawn only once the list exists.
        final ScheduleInfo scheduleInfo = this.activity.scheduleList.get(position);
        if (scheduleInfo == null) {
            convertView = null;
            return convertView;
        }
        // A new row is inflated every time and convertView is not reused, so listeners and colors
        // from earlier binds never carry over.
        convertView = LayoutInflater.from(this.activity).inflate(R.layout.camera_setting_auto_turn_schedule_item, null);
        TextView titleView = (TextView) convertView.findViewById(R.id.auto_turn_schedule_item_tv_title);
        TextView coverTitleView = (TextView) convertView.findViewById(R.id.auto_turn_schedule_item_rl_cover_tv_title);
        if ((scheduleInfo.getTitle() == null) || (scheduleInfo.getTitle().equals(""))) {
            // Untitled schedules are numbered from 1 by position; the third row gets the
            // setting_schedule_title format filled with 3.
            titleView.setText(String.format(this.activity.getString(R.string.setting_schedule_title), new Object[]{Integer.valueOf(position + 1)}));
            coverTitleView.setText(String.format(this.activity.getString(R.string.setting_schedule_title), new Object[]{Integer.valueOf(position + 1)}));
        } else {
            titleView.setText(scheduleInfo.getTitle());
            coverTitleView.setText(scheduleInfo.getTitle());
        }
        final SettingsSwitch switcher = (SettingsSwitch) convertView.findViewById(R.id.auto_turn_schedule_item_ss_switcher);
        switcher.setChecked(scheduleInfo.isEnabled());
        switcher.setClickable(true);
        switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only copies are changed, so the shown list keeps its old state until the
                // activity handles the upload. The position used is the one captured at bind time.
                ArrayList copies = new ArrayList(ScheduleListAdapter.this.activity.scheduleList.size());
                Iterator iterator = ScheduleListAdapter.this.activity.scheduleList.iterator();
                while (iterator.hasNext())
                    copies.add(((ScheduleInfo) iterator.next()).copy());
                ((ScheduleInfo) copies.get(position)).setEnabled(isChecked);
                ScheduleListAdapter.this.activity.uploadSchedules(copies);
            }
        });
        // The cover switch mirrors the enabled state but never accepts taps.
        final SettingsSwitch coverSettingsSwitch = (SettingsSwitch) convertView.findViewById(R.id.auto_turn_schedule_item_rl_cover_ss_switcher);
        coverSettingsSwitch.setChecked(scheduleInfo.isEnabled());
        coverSettingsSwitch.setClickable(false);
        TextView contentView = (TextView) convertView.findViewById(R.id.auto_turn_schedule_item_tv_content);
        TextView coverContentView = (TextView) convertView.findViewById(R.id.auto_turn_schedule_item_rl_cover_tv_content);
        contentView.setText(buildContentText(scheduleInfo));
        coverContentView.setText(buildContentText(scheduleInfo));
        View coverLayout = convertView.findViewById(R.id.auto_turn_schedule_item_rl_cover);
        View normalLayout = convertView.findViewById(R.id.auto_turn_schedule_item_rl_normal);
        // Delete mode overrides the setClickable(true) above, and the content loses its style
        // drawable in favour of a flat color.
        if (this.activity.inDeleteMode) {
            switcher.setClickable(false);
            contentView.setBackgroundColor(this.activity.getResources().getColor(R.color.clr_camera_setting_item_normal));
        } else {
            switcher.setClickable(true);
            contentView.setBackgroundResource(R.drawable.camera_setting_item_style);
        }
        if (this.activity.scheduleList.get(position).isCoverVisible()) {
            coverLayout.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
        } else {
            normalLayout.setVisibility(View.VISIBLE);
            coverLayout.setVisibility(View.GONE);
        }
        // Disabled schedules grey out title and content. Enabled ones keep the layout's default
        // colors, which is safe only because each row is freshly inflated.
        if (!scheduleInfo.isEnabled()) {
            contentView.setTextColor(this.activity.getResources().getColor(R.color.clr_camera_setting_title_disable));
            titleView.setTextColor(this.activity.getResources().getColor(R.color.clr_camera_setting_title_disable));
        }
        return convertView;
    }

    /**
     * Picks one of four strings. The alerts schedule type uses the alert-notification wording, and
     * any other type uses the auto-turn wording. Action type 1 picks the first variant, any other
     * value the second. Each string is filled with the camera name and the time text.
     */
    private String buildContentText(ScheduleInfo scheduleInfo) {
        String cameraName = scheduleInfo.getCamera().getName();
        String times = scheduleInfo.getTimeText(false, true);
        String content;
        // The schedule type is compared without regard to case.
        if ("com.loosafe17see.ali.ScheduleAlerts".equalsIgnoreCase(this.activity.scheduleType)) {
            if (scheduleInfo.getActionType() == 1)
                content = String.format(this.activity.getString(R.string.setting_schedule_alerts_on_off_item_notification_content_will), new Object[]{cameraName, times});
            else
                content = String.format(this.activity.getString(R.string.setting_schedule_alerts_on_off_item_notification_content_willnot), new Object[]{cameraName, times});
        } else if (scheduleInfo.getActionType() == 1)
            content = String.format(this.activity.getString(R.string.setting_schedule_auto_turn_on_off_item_content_on), new Object[]{cameraName, times});
        else
            content = String.format(this.activity.getString(R.string.setting_schedule_auto_turn_on_off_item_content_off), new Object[]{cameraName, times});
        return content;
    }
}
