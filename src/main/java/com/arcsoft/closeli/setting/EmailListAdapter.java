/*
 * Shows the activity's emailList as one text row per address. The list is read live on every call,
 * so after changing it the activity must call notifyDataSetChanged to update the list.
 */
package com.arcsoft.closeli.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.closeli.Logger;
import com.loosafe17see.ali.R;

public class EmailListAdapter extends BaseAdapter {
    final CameraSettingAlertsEmailActivity activity;

    public EmailListAdapter(CameraSettingAlertsEmailActivity activity) {
        this.activity = activity;
    }

    public int getCount() {
        return activity.emailList.size();
    }

    public Object getItem(int position) {
        return activity.emailList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final String item = (String) getItem(position);
        Logger.debug(CameraSettingAlertsEmailActivity.TAG, "getview position " + position + "  " + item);
        View viewItem = convertView;
        if (item == null) {
            viewItem = null;
            return viewItem;
        }

        // A recycled row is reused and only a missing one is inflated; in both cases the address
        // text is set afterwards.
        if (convertView == null) {
            viewItem = this.activity.getLayoutInflater().inflate(R.layout.email_list_item, null);
        }
        ((TextView) viewItem.findViewById(R.id.email_item_tv_name)).setText(item);

        return viewItem;
    }
}
