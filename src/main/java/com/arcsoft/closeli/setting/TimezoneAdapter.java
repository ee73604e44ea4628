/*
 * Loads the zone maps once from TimeZoneUtils.getZones and keeps two lists: zones, the full set,
 * and shown, which the rows and positions refer to. shown starts as the same list object. The
 * filter builds a new list from zones, and publishResults swaps it in and notifies the view.
 * Positions passed to getItem and getTimezoneValue therefore index the filtered list, not the full
 * one.
 */
package com.arcsoft.closeli.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.arcsoft.closeli.utils.TimeZoneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The zones on the time-zone screen (CameraSettingTimezoneEditActivity), sorted by offset. Each row
 * shows the zone name and its GMT offset; the filter keeps zones whose name or offset contains the
 * typed text. The value sent to the camera is "<zone id> <GMT offset>".
 */
class TimezoneAdapter extends BaseAdapter implements Filterable {
    final CameraSettingTimezoneEditActivity activity;
    private final LayoutInflater inflater;
    private final List<HashMap<String, Object>> zones;
    private List<HashMap<String, Object>> shown;

    TimezoneAdapter(Context context, CameraSettingTimezoneEditActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.zones = TimeZoneUtils.getZones(context, false);
        this.shown = zones;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    String getTimezoneValue(int position) {
        HashMap<String, Object> zone = shown.get(position);
        // Joins the map's "id" and "gmt" entries with one space; a zone with id X and gmt
        // "GMT+08:00" gives "X GMT+08:00".
        return zone.get("id") + " " + zone.get("gmt");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        HashMap<String, Object> zone = shown.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText((String) zone.get("name"));
        ((TextView) view.findViewById(android.R.id.text2)).setText((String) zone.get("gmt"));
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                List<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
                // Null text counts as empty, and trimming and lowercasing in the default locale
                // make the match case-insensitive; " GMT+08 " becomes the key "gmt+08".
                String key = text == null ? "" : text.toString().trim().toLowerCase(Locale.getDefault());
                for (HashMap<String, Object> zone : zones) {
                    // An empty key keeps every zone, so clearing the search brings back the full
                    // list; String.valueOf turns a missing entry into "null" instead of throwing.
                    if (TextUtils.isEmpty(key)
                            || String.valueOf(zone.get("name")).toLowerCase(Locale.getDefault()).contains(key)
                            || String.valueOf(zone.get("gmt")).toLowerCase(Locale.getDefault()).contains(key)) {
                        result.add(zone);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // Android calls publishResults on the UI thread, so replacing shown here doesn't
                // race with getView.
                shown = (List<HashMap<String, Object>>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
