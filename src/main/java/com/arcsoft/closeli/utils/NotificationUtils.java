/*
 * Builds and posts status-bar notifications for device events and for an update download, and
 * broadcasts received events to other app components. Event notifications open SplashActivity with
 * the device id, event start time and event type as extras, and the event type is also written to
 * the GeneralInfo preferences before posting. The NotificationManager is fetched lazily on first
 * use and kept in a static field shared by both notification methods. init must run before
 * sendReceivedBroadcast is called with a null context, because that method falls back to the
 * stored application context.
 */
package com.arcsoft.closeli.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.SplashActivity;
import com.loosafe17see.ali.R;

/**
 * @Description: 新消息通知
 */
public class NotificationUtils {

    /**
     * Application context kept by init so that later calls without a context still have one; it
     * stays null until init runs.
     */
    private static Context appContext;

    /**
     * Created by the first showNotification or showDownloadNotification call and reused
     * afterwards.
     */
    private static NotificationManager notificationManager;


    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    @SuppressLint("SdCardPath")
    public static void showNotification(Context context, String eventTite, String eventMessage, String deviceId, long eventStartTime, String evevtType) {
        Logger.log("NotificationUtils", String.format("NotificationGenerator, srcId=[%s], title=[%s], msg=[%s]", deviceId, eventTite, eventMessage));

        // When notifications are switched off in the app config, nothing is posted and no event
        // type is stored.
        if(!AppConfig.supportNotification){
            Logger.log("NotificationUtils", "Non support receive notification.");
            return;
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        String title = eventTite;
        // A null or empty title falls back to the app name; the message is used as given, even
        // when empty.
        if(TextUtils.isEmpty(title)){
            title = DeviceUtils.getAppName(context);
        }
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context).setContentTitle(title).setContentText(eventMessage)
                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(eventMessage)).setWhen(System.currentTimeMillis())
                .setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setContentIntent(buildContentIntent(context, deviceId, eventStartTime, evevtType));
        // Commit writes the event type synchronously, so it is stored before the notification
        // appears; the same value also travels in the content intent.
        PreferenceStore.getInstance(context, "GeneralInfo").putString("com.loosafe17see.ali.EyeplusUpnsRingCallType", evevtType).commit();
        // Stays -1 if the package lookup fails, which then selects the fallback icon below.
        int targetSdkVersion = -1;
        try {
            PackageInfo targetPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = targetPackageInfo.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // The tinted app_notification icon is used only when both the app's target SDK and the
        // running device are Lollipop or later; otherwise the logo_in_statusbar icon is used.
        if (targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            nb.setSmallIcon(R.drawable.app_notification);
            nb.setColor(context.getResources().getColor(R.color.bg_notification));
        } else {
            nb.setSmallIcon(R.drawable.logo_in_statusbar);
        }
        if(AppConfig.notifyPerDevice){
            try{
                // One notification per device, keyed by the last 7 hex digits of its id
                int deviceIdLength = deviceId.length();
                // Seven hex digits fit within an int (at most 0xFFFFFFF), so parsing cannot
                // overflow; an id ending in "00a1b2c" gives notification id 662316. An id that is
                // null, shorter than 7 characters, or not hex ends in the catch and falls through
                // to id 0.
                String srcModstr = deviceId.substring(deviceIdLength - 7, deviceIdLength);
                int srcMod = Integer.parseInt(srcModstr, 16);
                notificationManager.notify(srcMod, nb.build());
                return;
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        // Shared id 0, so each new event replaces whatever event notification is already showing
        // under that id.
        notificationManager.notify(0, nb.build());

    }

    /**
     * A push shown as it arrives: the same notification as showNotification, without an event
     * type (so no stale ring-call type stays stored).
     */
    public static void showPushNotification(Context context, String title, String message, String deviceId, long eventStartTime) {
        showNotification(context, title, message, deviceId, eventStartTime, null);
    }

    /**
     * The request code is the event start time truncated to its low 32 bits, so events with
     * different start times get separate PendingIntents. With FLAG_UPDATE_CURRENT, a later event
     * that has the same start time overwrites the extras of the earlier one.
     */
    private static PendingIntent buildContentIntent(Context context, String srcId, long eventStartTime, String type) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("com.loosafe17see.ali.src", srcId);
        intent.putExtra("com.loosafe17see.ali.EventStartTime", eventStartTime);
        intent.putExtra("com.loosafe17see.ali.startresult", 1);
        intent.putExtra("com.loosafe17see.ali.EyeplusUpnsRingCallType", type);
        PendingIntent contentIntent = PendingIntent.getActivity(context, Long.valueOf(eventStartTime).intValue(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return contentIntent;
    }

    public static void sendReceivedBroadcast(Context context, String eventTite, String eventMessage, String deviceId, long eventStartTime) {
        // Falls back to the context stored by init; if init never ran, this stays null.
        if (context == null) {
            context = appContext;
        }
        Intent intent = new Intent("com.loosafe17see.ali.ReceivedNotification");
        intent.putExtra("com.loosafe17see.ali.NotificationTitle", eventTite);
        intent.putExtra("com.loosafe17see.ali.NotificationMessage", eventMessage);
        intent.putExtra("com.loosafe17see.ali.NotificationDeviceId", deviceId);
        intent.putExtra("com.loosafe17see.ali.EventStartTime", eventStartTime);
        context.sendBroadcast(intent);
    }

    /**
     * A progress of -1 marks the end of the download; isSuccess is read only in that case.
     */
    public static void showDownloadNotification(Context context, int progress, boolean isSuccess) {

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        String title = context.getString(R.string.update_notification_downloading);
        // For example, progress 42 shows "42%", while -1 shows the complete or failed string,
        // chosen by isSuccess.
        String msg = progress != -1 ? progress + "%" : (isSuccess ? context.getString(R.string.download_complete) : context.getString(R.string.download_failed));

        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("com.loosafe17see.ali.startresult", 1);
        // The PendingIntent uses request code 0 with FLAG_ONE_SHOT, so it can be sent only once.
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.logo_in_statusbar).setContentTitle(title)
                .setContentText(msg).setProgress(100, progress, false).setWhen(System.currentTimeMillis())
                .setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT));
        // Fixed id 1 keeps every progress update in one notification, separate from event id 0.
        notificationManager.notify(1, nb.build());
    }
}
