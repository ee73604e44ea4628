/*
 * Helpers for Android runtime permissions: checking grants, requesting missing permissions, and
 * guiding the user after a denial. Callers pass permission groups such as STORAGE_PERMISSIONS with
 * a request code from 0 to 4, which also picks the permission name shown in toasts and dialogs.
 * After a denial, requestPermissionsOrShowRationale shows either a short toast or a dialog that
 * links to the app's system settings page.
 */
package com.arcsoft.closeli.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.arcsoft.closeli.AppConfig;
import com.loosafe17see.ali.R;

public class PermissionUtils {
    /**
     * Permission groups passed as one array to the check and request methods below.
     */
    public static final String[] CONTACTS_PERMISSIONS = {"android.permission.READ_CONTACTS"};
    public static final String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    public static final String[] MICROPHONE_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    /**
     * Reads the grant-results array given to onRequestPermissionsResult; for example {GRANTED,
     * DENIED} returns false.
     */
    public static boolean allGranted(int[] ar) {
        // An empty result array counts as not granted.
        if (ar.length == 0)
            return false;
        for (int element : ar) {
            if (element != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermissions(Activity activity, String[] perms) {
        // Below Android M, permissions are granted at install time, so the result stays true.
        boolean bHasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int targetSdkVersion = -1;
            try {
                PackageInfo targetPackageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                targetSdkVersion = targetPackageInfo.applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException mE) {
                mE.printStackTrace();
            }
            // If the package lookup failed, targetSdkVersion is -1 and the support-library check
            // is used. Neither loop stops early; any single denied permission makes the result
            // false.
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                for (String perm : perms) {
                    if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                        bHasPermission = false;
                    }
                }
            } else {
                for (String perm : perms) {
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                        bHasPermission = false;
                    }
                }
            }
        }
        return bHasPermission;
    }

    /**
     * Returns true when everything is already granted. Otherwise it starts an asynchronous request
     * and returns false, and the outcome arrives in the activity's onRequestPermissionsResult
     * under requestCode. requestPermissions is reached only on M or later, because hasPermissions
     * returns true earlier.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkAndRequestPermissions(Activity activity, String[] perms, int requestCode) {

        boolean bHasPermission = hasPermissions(activity, perms);
        if (bHasPermission) {
            return true;
        }
        activity.requestPermissions(perms, requestCode);
        return false;
    }

    /**
     * Same result as hasPermissions, but it never prompts the user.
     */
    public static boolean checkPermissions(Activity activity, String[] perms) {
        boolean bHasPermission = hasPermissions(activity, perms);
        if (bHasPermission) {
            return true;
        }
        return false;
    }


    /**
     * Codes 0 to 4 map to contacts, storage, camera, microphone and location; any other code
     * yields an empty string.
     */
    public static String getPermissionName(Context context, int requestCode) {
        String permissionName = "";
        switch (requestCode){
            case 0:
                permissionName = context.getResources().getString(R.string.permission_contacts);
                break;
            case 1:
                permissionName = context.getResources().getString(R.string.permission_storage);
                break;
            case 2:
                permissionName = context.getResources().getString(R.string.permission_camera);
                break;
            case 3:
                permissionName = context.getResources().getString(R.string.permission_microphone);
                break;
            case 4:
                permissionName = context.getResources().getString(R.string.permission_location);
                break;
        }
        return permissionName;
    }

    public static String getPermissionHelpContent(Context context, int requestCode) {
        String permissionName = getPermissionName(context, requestCode);
        String appName = AppConfig.FeatureFlags.getAppName(context);
        // The format string receives the app name and the permission name twice each, in that
        // order.
        return String.format(context.getResources().getString(R.string.permission_help_content), appName, permissionName, appName, permissionName);
    }

    /**
     * Default texts are used only when both title and content are null; if just one is null, it is
     * passed through unchanged.
     */
    public static void showPermissionDialog(final Context context, int requestCode, String title, String content) {

        if(title == null && content == null){
            title = context.getResources().getString(R.string.permission_deny_title);
            content = getPermissionHelpContent(context, requestCode);
        }
        CompatUtils.createDialogBuilder(context)
              .setTitle(title)
                .setMessage(content)
                .setPositiveButton(context.getResources().getString(R.string.permission_go_to_set), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int i) {
                      // Opens this app's details page in system settings, where the user can grant
                      // the permission by hand.
                      Uri packageUri = Uri.parse("package:" + context.getPackageName());
                      Intent permissionIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                      context.startActivity(permissionIntent);
                  }
              })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .create().show();
    }

    public static void showDeniedToast(Context context, int requestCode){
        Toast.makeText(context, String.format(context.getResources().getString(R.string.permission_deny_toast_content), getPermissionName(context, requestCode)), Toast.LENGTH_SHORT).show();
    }

    /**
     * Meant to run after a denial. If any permission reports no rationale, which is the case once
     * the user chose not to be asked again, a settings dialog is shown once and the loop stops.
     * Otherwise only the denied toast appears.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissionsOrShowRationale(Activity activity, String[] permissions, int requestCode){
        boolean showRequestPermissionsCount = true;
        for(String permission: permissions) {
            boolean showRequestPermissions = activity.shouldShowRequestPermissionRationale(permission);
            if (!showRequestPermissions){
                //Go to setting
                showPermissionDialog(activity, requestCode, null, null);
                showRequestPermissionsCount = false;
                break;
            }
        }
        if(showRequestPermissionsCount) {
            showDeniedToast(activity, requestCode);
        }
    }
}
