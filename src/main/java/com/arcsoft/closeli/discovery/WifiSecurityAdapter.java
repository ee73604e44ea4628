/*
 * Backs a list of four Wi-Fi security choices (none, WPA, WPA2, WEP) whose labels come from the
 * owning fragment's context. A position maps to a label through getSecurityOption in that fixed
 * order. Each row is inflated fresh from a list-item layout and shows the label in its
 * CheckedTextView.
 */
package com.arcsoft.closeli.discovery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.loosafe17see.ali.R;

class WifiSecurityAdapter extends BaseAdapter {

    public final String[] securityOptions;

    final WifiSettingFragment owner;

    WifiSecurityAdapter(WifiSettingFragment wifisettingfragment) {
        super();
        owner = wifisettingfragment;
        securityOptions = (new String[]{
                owner.context.getString(R.string.change_wifi_security_none),
                owner.context.getString(R.string.change_wifi_security_wpa),
                owner.context.getString(R.string.change_wifi_security_wpa2),
                owner.context.getString(R.string.change_wifi_security_wep)
        });
    }

    public int getCount() {
        return securityOptions.length;
    }

    public Object getItem(int i) {
        // Returns the position itself rather than the label.
        return Integer.valueOf(i);
    }

    public long getItemId(int i) {
        // Every row reports id 0.
        return 0L;
    }

    public String getSecurityOption(int i) {
        return securityOptions[i];
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        // The recycled view is ignored and a new row is inflated each call, with no parent.
        View view1 = LayoutInflater.from(owner.context).inflate(R.layout.camera_setting_video_quality_list_item, null);
        ((CheckedTextView) view1.findViewById(R.id.video_quality_tv_title)).setText(securityOptions[i]);
        return view1;
    }
}
