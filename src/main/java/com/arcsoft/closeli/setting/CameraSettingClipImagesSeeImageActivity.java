package com.arcsoft.closeli.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.v2.clsdk.api.ApiFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows one clip image of a camera at full screen width in 16:9, with share, save, rename and
 * delete actions. A local copy named after the image id is shown first. The photo URL is fetched
 * only when no such copy exists.
 */
public class CameraSettingClipImagesSeeImageActivity extends BaseSettingActivity
{
    private static final String TAG = "CameraSettingClipImagesSeeImageActivity";
    /**
     * File paths are built as imageDir + name + ".jpg" with no separator added between them.
     */
    private static final String imageDir = StoragePaths.getPicturesPath();
    TextView titleView;
    ImageView imageView;
    SharePhotoDialog sharePhotoDialog;
    String deviceId;
    String imageName;
    private String thumbnailUrl;
    String photoUrl;
    ProgressBar loadingBar;
    private TextView shareView;
    private TextView downloadView;
    private TextView renameView;
    private TextView deleteView;
    Bitmap bitmap;
    String imageId;
    String newName;
    /**
     * The layout listener sets this after its first run, so the resize and load happen once per
     * activity instance.
     */
    boolean sizeAdjusted = false;
    private BaseAsyncTask downloadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Orientation is fixed before the content view is set.
        if (DeviceUtils.isPortraitMode(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_see_clip_image);
        // The device id is needed later to look up the camera's region for rename and delete.
        deviceId = getIntent().getStringExtra("com.loosafe17see.ali.src");
        initViews();
    }

    private void initViews()
    {
        titleView = (TextView) findViewById(R.id.activity_see_clip_image_tv_title);
        imageName = getIntent().getStringExtra("com.loosafe17see.ali.Setting_clip_image_name");
        // Drops the last four characters for the title, so "clip01.jpg" becomes "clip01". When the
        // name is empty or lacks ".jpg", the title keeps its layout text and imageName keeps the
        // raw extra.
        if (!TextUtils.isEmpty(imageName) && imageName.contains(".jpg") && imageName.length() > 4)
        {
            imageName = imageName.substring(0 , imageName.length() - 4);
            titleView.setText(imageName);
        }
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
        // This is reset before the listener is registered. The listener sizes the view and starts
        // loading on its first layout pass.
        sizeAdjusted = false;
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new CameraSettingClipImagesSeeImageActivity$4(this));
        sharePhotoDialog = new SharePhotoDialog(this, R.style.share_dialog_style);
        shareView = (TextView) findViewById(R.id.activity_see_clip_image_share);
        shareView.setOnClickListener(new CameraSettingClipImagesSeeImageActivity$5(this));
        downloadView = (TextView) findViewById(R.id.activity_see_clip_image_download);
        downloadView.setOnClickListener(new CameraSettingClipImagesSeeImageActivity$6(this));
        renameView = (TextView) findViewById(R.id.activity_see_clip_image_rename);
        renameView.setOnClickListener(new CameraSettingClipImagesSeeImageActivity$7(this));
        deleteView = (TextView) findViewById(R.id.activity_see_clip_image_delete);
        deleteView.setOnClickListener(new CameraSettingClipImagesSeeImageActivity$8(this));
        loadingBar = (ProgressBar) findViewById(R.id.activity_see_clip_image_pb_loading);
        imageId = getIntent().getStringExtra("com.loosafe17see.ali.Setting_clip_image_id");
    }

    /**
     * Reads the stream to its end and closes it. The whole image is held in memory as one byte
     * array.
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
     * Fetches with GET and a 5 s connect timeout, returning the body only for HTTP 200 and null
     * otherwise. Network errors propagate as IOException. This must not run on the main thread.
     */
    final byte[] downloadBytes(String urlstr) throws IOException
    {
        URL url = new URL(urlstr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        InputStream inputStream = conn.getInputStream();
        int responseCode = conn.getResponseCode();
        if (responseCode == 200)
        {
            byte[] data = readStream(inputStream);
            return data;
        }
        return null;
    };

    /**
     * Writes the bitmap as JPEG at quality 80 to imageDir + name + ".jpg", replacing any file of
     * that name. It then asks the media scanner to index the file. A null bitmap or an empty name
     * returns before anything is written or shown.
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
            // mkdir creates only the last directory level, so the parent directories must already
            // exist.
            if (!fileDir.exists())
            {
                fileDir.mkdir();
            }
            
            String imgPath = imageDir + imageName + ".jpg";
            Logger.log(TAG, "image save path is : " + imgPath);
            File f = new File(imgPath);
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
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imgPath))));
        } 
        catch (IOException e)
        {
            Logger.log(TAG, "save image filed." + e.toString());
        }
        Toast toast = new Toast(getApplicationContext());
        toast.setView(View.inflate(getApplicationContext(), R.layout.camera_setting_clip_image_save_success_toast_view, null));
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Returns the image stored under this name. It returns null when no file exists or the file
     * cannot be decoded.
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

    final void startDownload()
    {
        // Any earlier task is cancelled and dropped before a new one is started.
        if (downloadTask != null)
        {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        // The bar is hidden again only when a bitmap arrives.
        loadingBar.setVisibility(View.VISIBLE);
        downloadTask = (BaseAsyncTask) new CameraSettingClipImagesSeeImageActivity$9(this).execute(new Void[0]);
    }

    /**
     * Opens a rename dialog prefilled with the current name. The dialog is not cancelable, so it
     * closes only through its buttons. The keyboard opens once the dialog is shown.
     */
    protected void showRenameDialog(final String name)
    {
        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View view = factory.inflate(R.layout.rename_dialog, null);
        final EditText nameEditText = (EditText) view.findViewById(R.id.rename_dlg_input_new_name);
        nameEditText.setTypeface(android.graphics.Typeface.DEFAULT);
        nameEditText.setText(name);
        // Below API 11 the inflated view gets a white background.
        if (DeviceUtils.getSdkVersion() < 11)
        {
            view.setBackgroundColor(getResources().getColor(R.color.clr_white));
        }
        AlertDialog dialog = CompatUtils.createDialogBuilder(this)
                        .setTitle(getResources().getString(R.string.common_rename))
                        .setView(view)
                        .setPositiveButton(getResources().getString(R.string.common_btn_ok),
                            new CameraSettingClipImagesSeeImageActivity$11(this, nameEditText, name, view))
                        .setNegativeButton(getResources().getString(R.string.common_btn_cancel), 
                            new CameraSettingClipImagesSeeImageActivity$10(this, view)).create();
        
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                DeviceUtils.showSoftInput(getApplicationContext(), nameEditText);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }
    
    /**
     * Deletes the image on the server in the camera's region. If the camera is not known locally,
     * nothing is sent. The reply is handled in $3.
     */
    final void deleteImage(String imageId)
    {
        CameraDevice cameraDevice = CameraManager.getInstance().getCameraInfo(deviceId);
        if(cameraDevice == null)
        {
            Logger.log(TAG, "deleteImage cameraInfo is null");
            return;
        }
        ApiFactory.getInstance().getClipImageService().deleteImage(imageId, deviceId, cameraDevice.getRegion(),
                new CameraSettingClipImagesSeeImageActivity$3(this));
    }
}
