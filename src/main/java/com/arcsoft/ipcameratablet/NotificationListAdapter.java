/*
 * Lists the page's warning items, one row each, reading host.warningItems at call time rather than
 * keeping a copy. Each row shows a type icon and the message. It then takes the preview, name and
 * tag from the camera slot whose source id equals the item's deviceId. If no slot matches, the row
 * stays blank apart from the message and icon. Rows are recycled through convertView, which is why
 * every field is reset before it is filled.
 */
package com.arcsoft.ipcameratablet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loosafe17see.ali.R;

public class NotificationListAdapter extends BaseAdapter {

    final MainTabletPage host;

    public NotificationListAdapter(MainTabletPage host) {
        this.host = host;
    }

    @Override
    public int getCount() {
        // Size and items come from the host's list on each call, so changes to that list show on
        // the next layout pass.
        return host.warningItems.size();
    }

    @Override
    public Object getItem(int position) {
        return host.warningItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            // Inflated with a null parent, so the row root's layout params from the XML are not
            // applied.
            view = LayoutInflater.from(host.activity).inflate(R.layout.notification_list_item, null);
        } else {
            view = convertView;
        }
        NotificationItem item = host.warningItems.get(position);
        if (item != null) {
            ImageView image = (ImageView) view.findViewById(R.id.image);
            TextView name = (TextView) view.findViewById(R.id.notification_name);
            TextView msg = (TextView) view.findViewById(R.id.notification_msg);
            ImageView iv_warning_type = (ImageView) view.findViewById(R.id.iv_warning_type);
            // A recycled row may have hidden the type icon before
            iv_warning_type.setVisibility(View.VISIBLE);
            // Types other than 0 and 1, such as 2, hide the icon entirely.
            if (item.type == 0) {
                iv_warning_type.setImageResource(R.drawable.ico_motion);
            } else if (item.type == 1) {
                iv_warning_type.setImageResource(R.drawable.ico_sound);
            } else {
                iv_warning_type.setVisibility(View.GONE);
            }
            msg.setText(item.message);
            // Clear what a recycled row may still show or hold for an earlier item
            image.setImageBitmap(null);
            name.setText("");
            view.setTag(null);

            if (host.cameraItems != null) {
                // Every slot is scanned with no break, so if source ids repeat the last match
                // wins. The row tag holds the matched slot's camera, which the item click opens.
                for (CameraSlot slot : host.cameraItems) {
                    if (slot != null) {
                        // Matching here is case-sensitive, unlike CameraItem.matchesSrcId. A null
                        // deviceId never matches.
                        if (slot.device.getSrcId().equals(item.deviceId)) {
                            image.setImageBitmap(slot.device.getPreviewBitmap());
                            // A null device name leaves the cleared empty text in place.
                            if (slot.device.getName() != null) {
                                name.setText(slot.device.getName());
                            }
                            view.setTag(slot.device);
                        }
                    }
                }
            }
        }
        return view;
    }
}
