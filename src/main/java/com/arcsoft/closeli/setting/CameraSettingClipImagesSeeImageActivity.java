/*
 * Shows one camera clip image full width at 16:9 and lets the user share, save, rename or delete
 * it. onCreate reads the device id, and initViews reads the image name, URLs and id from the
 * launching intent and wires the listeners. The first global layout sizes the image view and tries
 * a local JPEG named by the image id; only if that file is absent does it start a background
 * download of the photo URL. The bitmap field is the shared state: the layout listener or the
 * download task fills it, and share and save read it. Rename and delete go to the clip image
 * service, and on success they set RESULT_OK with a rename action so the calling screen can
 * refresh.
 */
package com.arcsoft.closeli.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.StoragePaths;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.share.SharePhotoDialog;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;
import com.v2.clsdk.BaseResult;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.api.callback.ResultCallback;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CameraSettingClipImagesSeeImageActivity extends BaseSettingActivity
{
    private static final String TAG = "CameraSettingClipImagesSeeImageActivity";
    /**
     * Names are appended to this path with no separator added, so a saved or loaded file lands
     * inside the directory only if the path ends with one.
     */
    private static final String imageDir = StoragePaths.getPicturesPath();
    TextView titleView;
    ImageView imageView;
    SharePhotoDialog sharePhotoDialog;
    String deviceId;
    /**
     * Holds the title without its ".jpg" suffix, seeds the rename dialog, and takes the new name
     * after a successful rename.
     */
    String imageName;
    private String thumbnailUrl;
    String photoUrl;
    ProgressBar loadingBar;
    private TextView shareView;
    private TextView downloadView;
    private TextView renameView;
    private TextView deleteView;
    /**
     * Shared by the layout listener, the download task, share and save; while it is null, share
     * shows nothing and save writes nothing.
     */
    Bitmap bitmap;
    String imageId;
    /**
     * Written by RenameConfirmListener before the request is sent and read by RenameImageCallback
     * when the reply arrives, so the callback applies the name that was typed.
     */
    String newName;
    /**
     * onGlobalLayout fires on every layout pass, so this flag makes sizing, the local load and the
     * download start run only once per initViews.
     */
    boolean sizeAdjusted = false;
    private BaseAsyncTask downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The orientation is fixed from the device's mode at creation, so rotation does not
        // rebuild the screen and restart the image load.
        if (DeviceUtils.isPortraitMode(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_see_clip_image);
        // Used to look up the camera's region for the rename and delete requests.
        deviceId = getIntent().getStringExtra("com.loosafe17see.ali.src");
        initViews();
    }

    private void initViews()
    {
        titleView = (TextView) findViewById(R.id.activity_see_clip_image_tv_title);
        imageName = getIntent().getStringExtra("com.loosafe17see.ali.Setting_clip_image_name");
        // For example "clip01.jpg" becomes "clip01". Otherwise the title keeps the layout's text,
        // and imageName stays as passed and seeds the rename dialog unchanged.
        if (!TextUtils.isEmpty(imageName) && imageName.contains(".jpg") && imageName.length() > 4)
        {
            imageName = imageName.substring(0 , imageName.length() - 4);
            titleView.setText(imageName);
        }
        // Tapping the title closes the screen without setting a result.
        titleView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        imageView = (ImageView) findViewById(R.id.activity_see_clip_image_iv);
        thumbnailUrl = getIntent().getStringExtra("com.loosafe17see.ali.Setting_clip_image_thumbnail_url");
        photoUrl = getIntent().getStringExtra("com.loosafe17see.ali.Setting_clip_image_photo_url");
        sizeAdjusted = false;
        // The listener is never removed; the sizeAdjusted flag is what keeps it from acting again
        // on later passes.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ImageLayoutListener(this));
        sharePhotoDialog = new SharePhotoDialog(this, R.style.share_dialog_style);
        shareView = (TextView) findViewById(R.id.activity_see_clip_image_share);
        shareView.setOnClickListener(new ShareClickListener(this));
        downloadView = (TextView) findViewById(R.id.activity_see_clip_image_download);
        downloadView.setOnClickListener(new SaveClickListener(this));
        renameView = (TextView) findViewById(R.id.activity_see_clip_image_rename);
        renameView.setOnClickListener(new RenameClickListener(this));
        deleteView = (TextView) findViewById(R.id.activity_see_clip_image_delete);
        deleteView.setOnClickListener(new DeleteClickListener(this));
        loadingBar = (ProgressBar) findViewById(R.id.activity_see_clip_image_pb_loading);
        // This id is both the server id for rename and delete and the local file name used by load
        // and save.
        imageId = getIntent().getStringExtra("com.loosafe17see.ali.Setting_clip_image_id");
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1, closes both streams and returns the
     * whole body as one array in memory.
     */
    private byte[] readStream(InputStream inputStream) throws IOException
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1)
        {
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        inputStream.close();
        return outputStream.toByteArray();
    }

    /**
     * Runs on the download task's worker thread. It sends a GET with a 5 second connect timeout
     * and returns the body only for status 200, otherwise null.
     */
    final byte[] downloadBytes(String urlstr) throws IOException
    {
        URL url = new URL(urlstr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        // For HTTP error statuses getInputStream throws, so those reach the caller as an
        // IOException rather than as a null return.
        InputStream inputStream = conn.getInputStream();
        int responseCode = conn.getResponseCode();
        if (responseCode == 200)
        {
            return readStream(inputStream);
        }
        return null;
    };

    /**
     * Writes the bitmap as JPEG at quality 80 to imageDir + name + ".jpg", replacing any file of
     * that name. It then asks the media scanner to index the file. A null bitmap or an empty name
     * returns before anything is written or shown; a failed write shows a failure toast.
     */
    final void saveImage(Bitmap bm, String imageName)
    {
        if (bm == null || TextUtils.isEmpty(imageName))
        {
            return;
        }
        try
        {
            File fileDir = new File(imageDir);
            if (!fileDir.exists())
            {
                // mkdir creates only the last directory level; if it fails, the write below throws
                // and the failure toast is shown.
                fileDir.mkdir();
            }
            
            String imgPath = imageDir + imageName + ".jpg";
            Logger.log(TAG, "image save path is : " + imgPath);
            File f = new File(imgPath);
            // The finally block closes the stream even when compress or flush throws, and the
            // IOException then reaches the outer catch.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
            try
            {
                bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
            }
            finally
            {
                bos.close();
            }
            // Runs only after the file is closed, so the scanner indexes a complete JPEG and the
            // image shows in the gallery.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imgPath))));
        } 
        catch (IOException e)
        {
            Logger.log(TAG, "save image filed." + e.toString());
            DeviceUtils.showToast(getApplicationContext(), getString(R.string.common_fail_et));
            return;
        }
        // The success toast uses a custom layout and is centered vertically; it is reached only
        // when no IOException was thrown.
        Toast toast = new Toast(getApplicationContext());
        toast.setView(View.inflate(getApplicationContext(), R.layout.camera_setting_clip_image_save_success_toast_view, null));
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Returns null when the file is missing or cannot be decoded, because decodeFile returns null
     * for undecodable data; any exception is logged and also yields null.
     */
    final Bitmap loadLocalBitmap(String imageName)
    {
        Bitmap bm = null;
        try
        {
            String fileName = imageDir + imageName + ".jpg";
            
            File f = new File(fileName);
            if (f.exists())
            {
                bm = BitmapFactory.decodeFile(fileName);
            }
            
        } catch (Exception e)
        {
            Logger.log(TAG, "file not found." + e.toString());
        }
        
        return bm;
    }

    /**
     * Called on the main thread. Any earlier task is cancelled first so only one download can
     * write the bitmap, and the progress bar stays up until a bitmap arrives.
     */
    final void startDownload()
    {
        if (downloadTask != null)
        {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        loadingBar.setVisibility(View.VISIBLE);
        downloadTask = (BaseAsyncTask) new PhotoDownloadTask(this).execute(new Void[0]);
    }

    /**
     * The field is prefilled with the current name, and that same name is handed to the confirm
     * listener so an unchanged entry sends no request.
     */
    protected void showRenameDialog(final String name)
    {
        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View view = factory.inflate(R.layout.rename_dialog, null);
        final EditText nameEditText = (EditText) view.findViewById(R.id.rename_dlg_input_new_name);
        nameEditText.setTypeface(android.graphics.Typeface.DEFAULT);
        nameEditText.setText(name);
        // Before Honeycomb the inflated view gets a white background behind the dialog content.
        if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB)
        {
            view.setBackgroundColor(getResources().getColor(R.color.clr_white));
        }
        AlertDialog dialog = CompatUtils.createDialogBuilder(this)
                        .setTitle(getResources().getString(R.string.common_rename))
                        .setView(view)
                        .setPositiveButton(getResources().getString(R.string.common_btn_ok),
                            new RenameConfirmListener(this, nameEditText, name, view))
                        .setNegativeButton(getResources().getString(R.string.common_btn_cancel), 
                            new RenameCancelListener(this, view)).create();
        
        // The keyboard is requested only once the dialog is shown, because the EditText must be on
        // screen to take input focus.
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                DeviceUtils.showSoftInput(getApplicationContext(), nameEditText);
            }
        });
        // Not cancelable, so back or an outside touch cannot close it; only the two buttons do.
        dialog.setCancelable(false);
        dialog.show();
    }
    
    /**
     * Deletes the image on the server in the camera's region. If the camera is not known locally,
     * nothing is sent. The reply is handled in DeleteImageCallback.
     */
    final void deleteImage(String imageId)
    {
        // The region comes from the locally known camera, so the request goes to the service for
        // that region.
        CameraDevice cameraDevice = CameraManager.getInstance().getCameraInfo(deviceId);
        if(cameraDevice == null)
        {
            Logger.log(TAG, "deleteImage cameraInfo is null");
            return;
        }
        ApiFactory.getInstance().getClipImageService().deleteImage(imageId, deviceId, cameraDevice.getRegion(),
                new DeleteImageCallback(this));
    }

    /**
     * Delete reply. Code 0 sets RESULT_OK with the same action string a rename uses, then closes
     * the screen. A null result or any other code shows a failure toast and keeps the screen open. A
     * null result is logged as -1.
     */
    static class DeleteImageCallback
        implements ResultCallback<BaseResult>
    {

        @Override
        public void onResult(BaseResult ret) {
            // A null result is logged as -1, so a missing reply and a server error code can be
            // told apart in the log.
            Logger.log("CameraSettingClipImagesSeeImageActivity", (new StringBuilder()).append("deleteImage ret is ").append(ret != null ? ret.getCode() : -1).toString());
            if (ret != null && ret.getCode() == 0) {
                Intent intent = new Intent();
                intent.setAction("com.loosafe17see.ali.ResultActionSetClipImageRename");
                activity.setResult(RESULT_OK, intent);
                activity.finish();
            } else {
                DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.schedule_clip_images_delete_failed_et));
            }
        }

        DeleteImageCallback(CameraSettingClipImagesSeeImageActivity cameraSettingClipImagesSeeImageActivity) {
            activity = cameraSettingClipImagesSeeImageActivity;
        }

        final CameraSettingClipImagesSeeImageActivity activity;
    }

    /**
     * On its first run it sizes the image view to the screen width at 16:9 and then shows the
     * image from the local file or starts the download.
     */
    static class ImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final CameraSettingClipImagesSeeImageActivity activity;

        ImageLayoutListener(CameraSettingClipImagesSeeImageActivity cameraSettingClipImagesSeeImageActivity) {
            this.activity = cameraSettingClipImagesSeeImageActivity;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            if (!this.activity.sizeAdjusted) {
                ViewGroup.MarginLayoutParams pl = (ViewGroup.MarginLayoutParams) this.activity.imageView.getLayoutParams();
                pl.width = DeviceUtils.getScreenWidth(this.activity.getApplicationContext());
                // Integer division rounds down: a width of 1080 gives 1080 * 9 / 16 = 9720 / 16 =
                // 607.
                pl.height = (DeviceUtils.getScreenWidth(this.activity.getApplicationContext()) * 9) / 16;
                this.activity.imageView.setLayoutParams(pl);
                // The logged size is from the current pass, before the new layout params take
                // effect.
                Logger.log("CameraSettingClipImagesSeeImageActivity", "mivImage width is " + this.activity.imageView.getWidth() + " , mivImage height is " + this.activity.imageView.getHeight());
                this.activity.sizeAdjusted = true;
                // The local copy is looked up by image id, the same name under which saveImage
                // stores it, so a saved image opens without a download.
                this.activity.bitmap = this.activity.loadLocalBitmap(this.activity.imageId);
                if (this.activity.bitmap != null) {
                    this.activity.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    this.activity.imageView.setImageBitmap(this.activity.bitmap);
                    return;
                }
                // CENTER shows the loading placeholder at its own size; FIT_XY is used only once a
                // real bitmap is set.
                this.activity.imageView.setScaleType(ImageView.ScaleType.CENTER);
                this.activity.imageView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.pic_loading));
                this.activity.startDownload();
            }
        }
    }

    static class ShareClickListener
        implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            // The flag is set on every click, even when no bitmap is ready yet.
            activity.sharePhotoDialog.setPhotoFromHemu(true);
            // While the download is still running, a tap opens no dialog.
            if (activity.bitmap != null)
            {
                activity.sharePhotoDialog.setSharePhoto(activity.bitmap);
                activity.sharePhotoDialog.show();
            }
        }

        ShareClickListener(CameraSettingClipImagesSeeImageActivity cameraSettingClipImagesSeeImageActivity)
        {
            activity = cameraSettingClipImagesSeeImageActivity;
        }

        final CameraSettingClipImagesSeeImageActivity activity;
    }

    static class SaveClickListener
        implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            // Saved under the image id rather than the title, so the layout listener finds this
            // file the next time the screen opens.
            activity.saveImage(activity.bitmap, activity.imageId);
        }

        SaveClickListener(CameraSettingClipImagesSeeImageActivity cameraSettingClipImagesSeeImageActivity)
        {
            activity = cameraSettingClipImagesSeeImageActivity;
        }

        final CameraSettingClipImagesSeeImageActivity activity;
    }

    static class RenameClickListener
        implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            activity.showRenameDialog(activity.imageName);
        }

        RenameClickListener(CameraSettingClipImagesSeeImageActivity cameraSettingClipImagesSeeImageActivity)
        {
            activity = cameraSettingClipImagesSeeImageActivity;
        }

        final CameraSettingClipImagesSeeImageActivity activity;
    }

    static class DeleteClickListener
        implements android.view.View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            // An empty id sends no request and gives no feedback.
            if (!TextUtils.isEmpty(activity.imageId))
            {
                activity.deleteImage(activity.imageId);
            }
        }

        DeleteClickListener(CameraSettingClipImagesSeeImageActivity cameraSettingClipImagesSeeImageActivity)
        {
            activity = cameraSettingClipImagesSeeImageActivity;
        }

        final CameraSettingClipImagesSeeImageActivity activity;
    }

    /**
     * downloadInBackground runs on a worker thread and writes the activity's bitmap;
     * updateImageView runs afterwards on the main thread and reads it. The Object methods only
     * cast and forward to them.
     */
    static class PhotoDownloadTask extends BaseAsyncTask
    {

        protected Void downloadInBackground(Void params[])
        {
            // With no photo URL the bitmap stays null, so the placeholder and progress bar remain.
            if (activity.photoUrl != null)
            {
                try
                {
                    byte data[] = activity.downloadBytes(activity.photoUrl);
                    if (data != null)
                    {
                        // decodeByteArray returns null when the bytes are not an image, which
                        // leaves the screen in the same state as a failed download.
                        activity.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                }
                catch (Exception e)
                {
                    Logger.log("CameraSettingClipImagesSeeImageActivity", (new StringBuilder()).append("download image error ").append(e.toString()).toString());
                }
            }
            return null;
        }

        /**
         * Runs on the main thread. Only a loaded bitmap hides the progress bar.
         * On failure the placeholder and the bar stay.
         */
        protected void updateImageView(Void result)
        {
            if (activity.bitmap != null)
            {
                activity.imageView.setImageBitmap(activity.bitmap);
                activity.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                activity.loadingBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected Object doInBackground(Object aobj[])
        {
            return downloadInBackground((Void[])aobj);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            updateImageView((Void) result);
        }

        PhotoDownloadTask(CameraSettingClipImagesSeeImageActivity cameraSettingClipImagesSeeImageActivity)
        {
            activity = cameraSettingClipImagesSeeImageActivity;
        }

        final CameraSettingClipImagesSeeImageActivity activity;
    }

    static class RenameCancelListener
        implements android.content.DialogInterface.OnClickListener
    {

        @Override
        public void onClick(DialogInterface dlg, int whichButton)
        {
            // The confirm listener calls setDialogShowing with false before checking the name and
            // with true only once the name is accepted; the cancel path passes true before it
            // dismisses.
            CompatUtils.setDialogShowing(dlg, true);
            DeviceUtils.hideSoftInput(activity.getApplicationContext(), view);
            dlg.dismiss();
        }

        RenameCancelListener(CameraSettingClipImagesSeeImageActivity cameraSettingClipImagesSeeImageActivity, View view1)
        {
            activity = cameraSettingClipImagesSeeImageActivity;
            view = view1;
        }

        final CameraSettingClipImagesSeeImageActivity activity;
        final View view;
    }

    static class RenameConfirmListener
        implements android.content.DialogInterface.OnClickListener
    {

        @Override
        public void onClick(DialogInterface dlg, int whichButton)
        {
            CompatUtils.setDialogShowing(dlg, false);
            // Trimming turns whitespace-only input into an empty string, which takes the toast
            // branch; that branch neither hides the keyboard nor calls dismiss.
            activity.newName = nameEditText.getText().toString().trim();
            if (activity.newName == null || activity.newName.trim().equals(""))
            {
                DeviceUtils.showToast(activity.getApplicationContext(), activity.getResources().getString(R.string.schedule_clip_images_empty_et));
            } else
            {
                CompatUtils.setDialogShowing(dlg, true);
                // An unchanged name sends no request, so no result is set and the dialog just
                // closes.
                if (!activity.newName.equals(name))
                {
                    CameraDevice cameraDevice = CameraManager.getInstance().getCameraInfo(activity.deviceId);
                    // The reply comes back in RenameImageCallback, which reaches the activity
                    // through this listener to update the title and set the result.
                    ApiFactory.getInstance().getClipImageService().renameImage(activity.imageId, activity.deviceId, activity.newName,
                            cameraDevice.getRegion(), new RenameImageCallback(this));
                }
                DeviceUtils.hideSoftInput(activity.getApplicationContext(), view);
                dlg.dismiss();
            }
        }

        RenameConfirmListener(CameraSettingClipImagesSeeImageActivity cameraSettingClipImagesSeeImageActivity, EditText edittext, String s, View view1)
        {
            activity = cameraSettingClipImagesSeeImageActivity;
            nameEditText = edittext;
            name = s;
            view = view1;
        }

        final CameraSettingClipImagesSeeImageActivity activity;
        final EditText nameEditText;
        final String name;
        final View view;
    }

    /**
     * Holds the confirm listener only to reach the activity and its newName; on failure the title
     * and imageName keep the old name.
     */
    static class RenameImageCallback implements ResultCallback<BaseResult> {
        final RenameConfirmListener clickListener;

        RenameImageCallback(RenameConfirmListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onResult(BaseResult ret) {
            // A null reply is logged as the word null, not as a code.
            Logger.log("CameraSettingClipImagesSeeImageActivity", "SetImageName result is " + (ret == null ? null : Integer.valueOf(ret.getCode())));
            if (ret == null || ret.getCode() != 0) {
                DeviceUtils.showToast(this.clickListener.activity.getApplicationContext(), this.clickListener.activity.getResources().getString(R.string.schedule_clip_images_rename_failed_et));
                return;
            }
            // On success the title and imageName take the new name. RESULT_OK with the rename
            // action is set so the calling screen learns of the change.
            this.clickListener.activity.imageName = this.clickListener.activity.newName;
            this.clickListener.activity.titleView.setText(this.clickListener.activity.imageName);
            Intent intent = new Intent();
            intent.setAction("com.loosafe17see.ali.ResultActionSetClipImageRename");
            this.clickListener.activity.setResult(RESULT_OK, intent);
        }
    }
}
