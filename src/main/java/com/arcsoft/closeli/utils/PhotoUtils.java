/*
 * Starts camera capture, gallery pick and crop activities from either an Activity or a support
 * Fragment, using request codes 1001, 1002 and 1003, which the caller's onActivityResult must
 * match. It also refreshes the media store after a file is saved and resolves a content Uri to a
 * file path.
 */
package com.arcsoft.closeli.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.io.File;

public class PhotoUtils {

    /**
     * The photo is written to outputUri. An object that is neither an Activity nor a support
     * Fragment starts nothing.
     */
    public static void startCameraCapture(Object mObj, Uri outputUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        if (Activity.class.isInstance(mObj)) {
            ((Activity) mObj).startActivityForResult(intent, 1001);
        } else if (Fragment.class.isInstance(mObj)) {
            ((Fragment) mObj).startActivityForResult(intent, 1001);
        }
    }

    public static void startGalleryPick(Object mObj) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (Activity.class.isInstance(mObj)) {
            ((Activity) mObj).startActivityForResult(pickIntent, 1002);
        } else if (Fragment.class.isInstance(mObj)) {
            ((Fragment) mObj).startActivityForResult(pickIntent, 1002);
        }
    }

    /**
     * mObj must be an Activity or a Fragment attached to an activity, because the context obtained
     * here is used right away. An empty MediaStore row is inserted to get the output Uri. The crop
     * is 1:1 at 300x300 and is written to that Uri instead of being returned as data. The Uri is
     * returned at once, before the crop finishes.
     */
    public static Uri startCrop(Object mObj, String cropUri) {
        Context context = null;
        if (Activity.class.isInstance(mObj)) {
            context = ((Activity) mObj).getApplicationContext();
        } else if (Fragment.class.isInstance(mObj)) {
            context = ((Fragment) mObj).getActivity().getApplicationContext();
        }

        ContentValues values = new ContentValues();
        Uri croppedImageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(cropUri)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, croppedImageUri);
        if (Activity.class.isInstance(mObj)) {
            ((Activity) mObj).startActivityForResult(intent, 1003);
        } else if (Fragment.class.isInstance(mObj)) {
            ((Fragment) mObj).startActivityForResult(intent, 1003);
        }
        return croppedImageUri;
    }

    /**
     * 发送图片更改广播，刷新图片
     */
    public static void notifyMediaScanned(Activity activity, String outFilename) {
        if (!TextUtils.isEmpty(outFilename)) {
            try {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath())));
            } catch (SecurityException e) {
                e.printStackTrace();
                try {
                    new MediaScanner(activity, new File(outFilename));
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }

        }
    }

    /**
     * 根据图片Uri获取图片路径
     */
    public static String getFilePathFromUri(Context context, Uri contentUri){
        String path = null;
        String[] columns = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri, columns, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(columns[0]);
                if (cursor.moveToFirst()) {
                    path = cursor.getString(column_index);
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }
}
