/*
 * Builds the invite panel in code when init runs, and reads the phone's contact numbers in a
 * background task. Typed text goes to the adapter's filter, which calls onFilterResult with the
 * match count so that the list shows only when something matches. Ticks are stored on the
 * ShareAddress objects, and the share button prefers ticked contacts over the typed text. release
 * cancels a contact read that is still running.
 */
package com.arcsoft.closeli.setting;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.arcsoft.closeli.Logger;

import java.util.ArrayList;

/**
 * The "invite a family member" panel of FamilyMemberFragment: a field for a phone number or
 * email, the phone contacts matching what is typed (tick several to invite them together), and
 * cancel / share buttons reported to the InviteListener.
 */
class FamilyInviteView extends LinearLayout {
    private final Activity activity;
    private final InviteListener listener;
    /**
     * Shared with the adapter; it is filled only on the UI thread in onPostExecute.
     */
    private final ArrayList<ShareAddress> contacts = new ArrayList<ShareAddress>();
    private EditText addressEdit;
    private ListView contactList;
    private ShareAddressAdapter adapter;
    private AsyncTask<Void, Void, ArrayList<ShareAddress>> contactsTask;

    FamilyInviteView(Context context, Activity activity, InviteListener listener) {
        super(context);
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The constructor adds no views, so init has to run once before the panel is shown.
     */
    void init() {
        setOrientation(VERTICAL);
        Context context = getContext();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);

        addressEdit = new EditText(context);
        addressEdit.setSingleLine(true);
        addressEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        addView(addressEdit, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        adapter = new ShareAddressAdapter(context, this, contacts);
        contactList = new ListView(context);
        contactList.setAdapter(adapter);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tick on the shared object, so a ticked contact stays ticked when a
                // later filter hides and shows it again.
                ShareAddress item = (ShareAddress) adapter.getItem(position);
                item.selected = !item.selected;
                adapter.notifyDataSetChanged();
            }
        });
        // Height 0 with weight 1 makes the list take the space left above the buttons.
        addView(contactList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        buttons.addView(cancel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button share = new Button(context);
        share.setText(android.R.string.ok);
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        buttons.addView(share, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(buttons, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Loading starts last, so the adapter and the field exist by the time onPostExecute uses
        // them.
        loadContacts();
    }

    /** Ticked contacts go as a list; otherwise the typed text goes as one address. */
    private void share() {
        // With two contacts ticked and text typed, only the two contacts are sent. With nothing
        // ticked and text "  ", trimming leaves "" and nothing is sent.
        ArrayList<ShareAddress> selected = adapter.getSelected();
        if (!selected.isEmpty()) {
            listener.onShareToList(selected);
        } else {
            String text = addressEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                listener.onShareTo(text);
            }
        }
    }

    /** Called by ShareAddressFilter with the number of matching contacts. */
    void onFilterResult(int count) {
        // INVISIBLE keeps the list's space, so the buttons do not move as matches come and go.
        contactList.setVisibility(count > 0 ? VISIBLE : INVISIBLE);
    }

    private void loadContacts() {
        contactsTask = new AsyncTask<Void, Void, ArrayList<ShareAddress>>() {
            @Override
            protected ArrayList<ShareAddress> doInBackground(Void... params) {
                ArrayList<ShareAddress> result = new ArrayList<ShareAddress>();
                Cursor cursor = null;
                try {
                    // Phone rows carry one number each, so a contact with two numbers becomes two
                    // entries.
                    cursor = activity.getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                    ContactsContract.CommonDataKinds.Phone.NUMBER},
                            null, null, null);
                    // A null cursor is treated as no contacts and leaves the result empty.
                    while (cursor != null && cursor.moveToNext()) {
                        result.add(new ShareAddress(cursor.getString(0), cursor.getString(1)));
                    }
                } catch (Exception e) {
                    // No permission to read contacts: only typed addresses can be shared.
                    Logger.info("FamilyInviteView", "read contacts failed: " + e.getMessage());
                } finally {
                    // The cursor is closed in finally, so a failed read still releases it.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(ArrayList<ShareAddress> result) {
                // The list is refilled in place because the adapter holds this same list.
                // Refiltering with the current text applies anything typed before the load
                // finished.
                contacts.clear();
                contacts.addAll(result);
                adapter.getFilter().filter(addressEdit.getText());
            }
        };
        contactsTask.execute();
    }

    void release() {
        if (contactsTask != null) {
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so contacts are not
            // filled after release.
            contactsTask.cancel(true);
            contactsTask = null;
        }
    }
}
