/*
 * Turns a list of FaceItem into list rows and ties each row's switch to the fragment, which saves
 * the change. Rows are built in code once and then reused through the view tag. For each row, the
 * fragment's mode flag picks which per-camera flag the switch shows and which fragment method a
 * flip calls, keyed by the camera's src id. A person without a bitmap gets the fragment's default
 * face.
 */
package com.arcsoft.closeli.setting;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.arcsoft.closeli.data.FaceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The people list of CameraFaceManagerFragment: thumbnail, name and a switch for this camera. In the
 * not-record mode the switch is whether the person is included for the camera
 * (updatePersonSetting); otherwise whether the camera records the person (changePersonSetting).
 */
class FaceListAdapter extends BaseAdapter {
    final CameraFaceManagerFragment fragment;
    private List<FaceItem> items = new ArrayList<FaceItem>();

    FaceListAdapter(CameraFaceManagerFragment fragment) {
        this.fragment = fragment;
    }

    void setItems(List<FaceItem> items) {
        // Copies the list, so later changes to the caller's list do not reach the rows. Null
        // becomes an empty list, giving a count of 0. The list is not told to redraw here; the
        // caller has to notify it.
        this.items = items != null ? new ArrayList<FaceItem>(items) : new ArrayList<FaceItem>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViews row;
        // A new row stores its holder in the tag, so a recycled row gets its views back without
        // building or looking them up again.
        if (convertView == null) {
            row = new RowViews(parent.getContext());
            convertView = row.root;
            convertView.setTag(row);
        } else {
            row = (RowViews) convertView.getTag();
        }
        final FaceItem item = items.get(position);
        row.thumbnail.setImageBitmap(item.bitmap != null ? item.bitmap : fragment.defaultFaceBitmap);
        row.name.setText(item.face.getFaceName());
        final String srcId = fragment.cameraInfo.getSrcId();
        // The old listener is removed before setChecked, because setting the state of a recycled
        // row would otherwise fire the previous person's listener and save a change for the wrong
        // person.
        row.toggle.setOnCheckedChangeListener(null);
        row.toggle.setChecked(fragment.isNotRecordMode ? item.face.isDeviceIncluded(srcId)
                : item.face.isRecordDevice(srcId));
        // The final item is captured here, so a flip always acts on the person this row shows now.
        row.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (fragment.isNotRecordMode) {
                    fragment.updatePersonSetting(item, checked);
                } else {
                    fragment.changePersonSetting(item, checked);
                }
            }
        });
        return convertView;
    }

    private static class RowViews {
        final LinearLayout root;
        final ImageView thumbnail;
        final TextView name;
        final Switch toggle;

        RowViews(Context context) {
            // 48 dp turned into pixels. At density 2.0 that gives a 96 px square thumbnail and 24
            // px padding.
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            int pad = size / 4;
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            thumbnail = new ImageView(context);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            root.addView(thumbnail, new LinearLayout.LayoutParams(size, size));
            name = new TextView(context);
            name.setPadding(pad, 0, pad, 0);
            // Width 0 with weight 1 lets the name fill all the space between the thumbnail and the
            // switch.
            root.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            toggle = new Switch(context);
            root.addView(toggle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
