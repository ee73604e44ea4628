package com.arcsoft.closeli.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

/**
 * The phone contacts on the family invite view, narrowed by ShareAddressFilter to those whose
 * name (or its pinyin) matches the typed text; an empty text shows none. A tap ticks a contact.
 */
class ShareAddressAdapter extends BaseAdapter implements Filterable {
    final FamilyInviteView view;
    ArrayList<ShareAddress> addresses;
    ArrayList<ShareAddress> filteredAddresses = new ArrayList<ShareAddress>();
    private final Context context;

    ShareAddressAdapter(Context context, FamilyInviteView view, ArrayList<ShareAddress> addresses) {
        this.context = context;
        this.view = view;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return filteredAddresses == null ? 0 : filteredAddresses.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredAddresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) convertView;
        if (row == null) {
            row = (CheckedTextView) View.inflate(context, android.R.layout.simple_list_item_multiple_choice, null);
        }
        ShareAddress item = filteredAddresses.get(position);
        row.setText(item.getName() + "  " + item.getAddress());
        row.setChecked(item.selected);
        return row;
    }

    /** The contacts ticked so far, also those the current filter hides. */
    ArrayList<ShareAddress> getSelected() {
        ArrayList<ShareAddress> selected = new ArrayList<ShareAddress>();
        for (ShareAddress item : addresses) {
            if (item.selected) {
                selected.add(item);
            }
        }
        return selected;
    }

    @Override
    public Filter getFilter() {
        return new ShareAddressFilter(this);
    }
}
