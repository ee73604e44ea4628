/*
 * Filters the adapter's addresses by typed text on the Filter's worker thread. It publishes the
 * matches to the adapter's filteredAddresses and tells the adapter's view how many there were.
 * Matching is a case-insensitive substring test against the name, its pinyin, and a string of
 * per-character initials.
 */
package com.arcsoft.closeli.setting;

import android.text.TextUtils;
import android.widget.Filter;

import com.arcsoft.util.PinyinUtils;

import java.util.ArrayList;

class ShareAddressFilter extends Filter {
    final ShareAddressAdapter adapter;
    private final Object lock = new Object();

    ShareAddressFilter(ShareAddressAdapter adapter) {
        this.adapter = adapter;
    }

    protected FilterResults performFiltering(CharSequence chars) {
        FilterResults results = new FilterResults();

        synchronized (this.lock) {
            ArrayList<ShareAddress> values;

            // Empty input matches nothing rather than everything: the result is an empty list with
            // count 0.
            if (TextUtils.isEmpty(chars)) {
                values = new ArrayList<>();
                results.values = values;
                results.count = 0;
            } else {
                values = new ArrayList<>();
                String prefix = chars.toString().toLowerCase();

                for (ShareAddress item : adapter.addresses) {
                    String value = item.getName().toLowerCase();
                    String pinyin = PinyinUtils.toPinyin(value).toLowerCase();
                    StringBuilder stringBuilder = new StringBuilder();

                    // Each character adds its own initial, so the initials string follows the name
                    // character by character.
                    for (int i = 0; i < value.length(); ++i) {
                        stringBuilder.append(PinyinUtils.toInitial(value.substring(i, i + 1)).toLowerCase());
                    }

                    String initial = stringBuilder.toString();
                    // Match the name itself or either of its converted forms
                    if (value.contains(prefix) || initial.contains(prefix) || pinyin.contains(prefix)) {
                        values.add(item);
                    }
                }

                results.values = values;
                results.count = values.size();
            }

            return results;
        }
    }

    protected void publishResults(CharSequence chars, FilterResults results) {
        adapter.filteredAddresses = (ArrayList<ShareAddress>) results.values;
        adapter.notifyDataSetChanged();
        // The count is reported every time, including 0 for empty input.
        this.adapter.view.onFilterResult(results.count);
    }
}
