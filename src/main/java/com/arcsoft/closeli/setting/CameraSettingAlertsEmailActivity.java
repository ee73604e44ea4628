/*
 * Keeps one local copy of the camera's alert addresses and changes it only after the push service
 * confirms each request. The add button and a long press send a request to UpnsManager, keyed by
 * srcId. The callback for that request updates emailList and refreshes the adapter, and finish
 * returns whatever the list holds at that moment.
 */
package com.arcsoft.closeli.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.arcsoft.closeli.upns.ResultCallback;
import com.arcsoft.closeli.upns.UpnsManager;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.loosafe17see.ali.R;

import java.util.ArrayList;

/**
 * The email addresses that receive a camera's alerts (started by CameraSettingNotificationActivity
 * with extras src, did and AlertsNotificationEmail). An address is added with the field and the
 * add button and removed with a long press; each change goes to the push service (UpnsManager) and
 * is shown once it answers with 0. Back returns the list under the same extra.
 */
public class CameraSettingAlertsEmailActivity extends BaseSettingActivity {
    static final String TAG = "CameraSettingAlertsEmailActivity";

    /**
     * The only list this screen edits: it is filled from the incoming extra, changed by the
     * callbacks and returned by finish.
     */
    final ArrayList<String> emailList = new ArrayList<String>();
    private EmailListAdapter adapter;
    private String srcId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        srcId = getIntent().getStringExtra("com.loosafe17see.ali.src");
        ArrayList<String> emails = getIntent().getStringArrayListExtra("com.loosafe17see.ali.AlertsNotificationEmail");
        // A missing extra leaves the list empty rather than null, so finish always returns a list.
        if (emails != null) {
            emailList.addAll(emails);
        }

        setContentView(R.layout.camera_setting_alerts_email);
        final EditText emailEdit = (EditText) findViewById(R.id.alerts_email_et_address);
        findViewById(R.id.alerts_email_btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
                        && !emailList.contains(email)) {
                    addEmail(email);
                    // The field is cleared as soon as the request is sent, not when the service
                    // confirms it.
                    emailEdit.setText("");
                }
            }
        });

        ListView listView = (ListView) findViewById(R.id.alerts_email_lv_list);
        adapter = new EmailListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no click is delivered for it.
                removeEmail(emailList.get(position));
                return true;
            }
        });
    }

    private void addEmail(final String email) {
        UpnsManager.addEmail(srcId, email, new ResultCallback() {
            @Override
            public void onResult(int resultCode, Object result) {
                // Only result code 0 counts as success, and any other code leaves the list
                // unchanged. isFinishing stops the list from being changed once the screen has
                // begun to close.
                if (resultCode == 0 && !isFinishing()) {
                    emailList.add(email);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void removeEmail(final String email) {
        UpnsManager.removeEmail(srcId, email, new ResultCallback() {
            @Override
            public void onResult(int resultCode, Object result) {
                if (resultCode == 0 && !isFinishing()) {
                    // remove(Object) drops only the first entry equal to the address.
                    emailList.remove(email);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void finish() {
        // Every way of closing, back included, returns RESULT_OK with the current list, even when
        // nothing changed.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("com.loosafe17see.ali.AlertsNotificationEmail", emailList);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
}
