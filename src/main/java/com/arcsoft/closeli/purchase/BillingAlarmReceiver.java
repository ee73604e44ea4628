/*
 * Handles a billing alarm broadcast. While PurchaseUtils reports a purchase still pending, it
 * starts a sync; once nothing is pending, it cancels the alarm using the received intent, so
 * repeated alarms stop.
 */
package com.arcsoft.closeli.purchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.PurchaseUtils;

public class BillingAlarmReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("BillingAlarmReceiver", "Billing Alarming!!!!!!!!!!!!!!!!!!!!!!");
        if (PurchaseUtils.isPending(context)) {
            PurchaseUtils.startSync(context);
        } else {
            PurchaseUtils.cancelAlarm(context, intent);
        }
    }

}
