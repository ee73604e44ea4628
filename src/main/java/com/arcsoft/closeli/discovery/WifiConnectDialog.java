package com.arcsoft.closeli.discovery;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.closeli.data.WifiItem;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

/**
 * The content of the "connect to Wi-Fi" dialog (layout wifi_connect_dlg): signal and security of
 * the network, a name field for a network typed by hand (an item without ssid), and the password
 * field with a show-password box.
 */
public class WifiConnectDialog {
    private final Context context;
    private final View view;
    private final WifiItem wifiItem;
    private final EditText ssidEdit;
    private final EditText passwordEdit;
    private boolean passwordHidden;

    public WifiConnectDialog(Context context, View view, WifiItem wifiItem) {
        this.context = context;
        this.view = view;
        this.wifiItem = wifiItem;
        ssidEdit = (EditText) view.findViewById(R.id.wifi_dlg_et_ssid);
        passwordEdit = (EditText) view.findViewById(R.id.wifi_dlg_et_password);
        ((TextView) view.findViewById(R.id.wifi_dlg_tv_signal)).setText(wifiItem.getSignalLabel());
        ((TextView) view.findViewById(R.id.wifi_dlg_tv_security)).setText(wifiItem.getDisplaySecurity());
        view.findViewById(R.id.wifi_dlg_ll_ssid).setVisibility(
                TextUtils.isEmpty(wifiItem.getSsid()) ? View.VISIBLE : View.GONE);
        CheckBox showPassword = (CheckBox) view.findViewById(R.id.wifi_dlg_cb_show_password);
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | (checked
                        ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_TEXT_VARIATION_PASSWORD));
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });
    }

    /** A connected network only shows its signal and security; nothing can be typed. */
    public void setConnectedMode(boolean connected) {
        int fields = connected ? View.GONE : View.VISIBLE;
        view.findViewById(R.id.wifi_dlg_ll_password).setVisibility(fields);
        if (connected) {
            view.findViewById(R.id.wifi_dlg_ll_ssid).setVisibility(View.GONE);
        }
    }

    /** For an open network: no password is asked for. */
    public void hidePasswordField() {
        passwordHidden = true;
        view.findViewById(R.id.wifi_dlg_ll_password).setVisibility(View.GONE);
    }

    public boolean isNetworkNameEmpty() {
        return TextUtils.isEmpty(wifiItem.getSsid()) && TextUtils.isEmpty(ssidEdit.getText().toString().trim());
    }

    /** WPA passwords have 8 to 63 characters, other secured networks need one; open ones none. */
    public boolean isPasswordValid() {
        if (passwordHidden) {
            return true;
        }
        String password = getPassword();
        if (wifiItem.getSecurityType().contains("WPA")) {
            return password.length() >= 8 && password.length() <= 63;
        }
        return password.length() > 0;
    }

    public String getPassword() {
        return passwordHidden ? "" : passwordEdit.getText().toString();
    }

    /** The network to join; a typed-in name becomes its ssid. */
    public WifiItem getWifiItem() {
        if (TextUtils.isEmpty(wifiItem.getSsid())) {
            wifiItem.ssid = ssidEdit.getText().toString().trim();
        }
        return wifiItem;
    }

    /** Puts the cursor in the first field to fill and opens the keyboard. */
    public void onDialogShown() {
        EditText first = TextUtils.isEmpty(wifiItem.getSsid()) ? ssidEdit : passwordHidden ? null : passwordEdit;
        if (first != null) {
            first.requestFocus();
            DeviceUtils.showSoftInput(context, first);
        }
    }
}
