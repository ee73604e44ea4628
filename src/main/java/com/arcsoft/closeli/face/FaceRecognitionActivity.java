/*
 * Shows one enrolled person's face-recognition profile and lets the user rename or delete them,
 * change their photo, switch per-device notification and recording options, and choose sample
 * faces to improve recognition. onCreate reads the person id from the intent and starts background
 * loads of the thumbnail, the server policy and the per-device face properties, then shows either
 * the profile view or the improve grid. Worker threads and BaseAsyncTasks report back through
 * uiHandler messages, which redraw whichever view the mode field selects. The edit panel's view
 * tag holds the FaceItem that the crop result and the switch callbacks act on. A photo change runs
 * picker, camera or gallery, crop, then a hex-encoded PNG upload, with request codes 1001 to 1004
 * tying each step to onActivityResult.
 */
package com.arcsoft.closeli.face;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.DeviceType;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.cloud.AlgCloudManager;
import com.arcsoft.closeli.data.FaceItem;
import com.arcsoft.closeli.data.FacePropertyWrapper;
import com.arcsoft.closeli.data.PlanItem;
import com.arcsoft.closeli.data.RecordPolicy;
import com.arcsoft.closeli.database.PersonDao;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.DownloadFilter;
import com.arcsoft.closeli.utils.FileDownloader;
import com.arcsoft.closeli.utils.PermissionUtils;
import com.arcsoft.closeli.utils.PhotoUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.widget.CircularImage;
import com.arcsoft.closeli.widget.EditTextWithBottomLine;
import com.arcsoft.closeli.widget.HeaderGridView;
import com.arcsoft.closeli.widget.SettingsSwitch;
import com.arcsoft.common.BitmapUtils;
import com.arcsoft.esd.Ret_GetFaceProperty;
import com.loosafe17see.ali.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FaceRecognitionActivity extends BaseSettingActivity
{
    /**
     * Profile-only block: showFaceInfo makes it visible and showImproveList hides it.
     */
    private View middleLayout;

    /**
     * The one progress dialog shared by every task; null whenever nothing is showing, because
     * dismissProgress drops it and showProgress then builds a new one.
     */
    private ProgressDialog progressDialog;

    /**
     * Filled from the display metrics in loadPersonData.
     */
    int screenWidth;
    float density;

    private final int modeFaceInfo = 0;
    private final int modeImprove = 1;
    private final int modeEdit = 2;
    
    /**
     * The person this screen edits, built in loadPersonData before initViews runs; uiHandler and
     * most actions read this field rather than a parameter.
     */
    FaceItem person;
    /**
     * Column count for the improve grid; loadPersonData overwrites the initial 3 with 4 on tablets
     * and 6 on other devices.
     */
    int numColumns = 3;

	/**
	 * One wrapper per device that reported face properties; loadFaceProperties merges into it by
	 * device id, so repeated loads update entries in place instead of adding duplicates.
	 */
	ArrayList<FacePropertyWrapper> faceList = new ArrayList<FacePropertyWrapper>();
    /**
     * Selects the visible view; handleBack and the refresh message in uiHandler both branch on it.
     */
    Mode mode = Mode.FaceInfo;

    /**
     * Backs the per-device switch list in the profile view; it is notified after each property
     * merge and on each refresh message in FaceInfo mode.
     */
    FaceEditAdapter simpliCamAdapter;

    /**
     * Backs the improve grid; the selected flags it toggles on the policy items are what
     * saveImprove reads.
     */
    FaceListAdapter improveAdapter;
    /**
     * Placeholder shown while no thumbnail is loaded; decoded once and recycled in onDestroy.
     */
    Bitmap defaultFace;
    /**
     * Account id read from the GeneralInfo preferences, "" when absent; handed to FaceVerifyTask
     * when saving improvements.
     */
    String unifiedId;
    /**
     * Optional device id from the intent; when it is set, loadFaceProperties only adds properties
     * reported by that device.
     */
    String srcDevice;

    private HeaderGridView improveGrid;

    /**
     * Either the MediaStore row the system camera writes into or the URI returned by a gallery
     * pick; it is cleared before a gallery pick so the result handler takes data.getData()
     * instead.
     */
    Uri captureUri;
    /**
     * Stays null when no file path could be resolved, and then a returning crop result uploads
     * nothing.
     */
    private Uri cropUri;  /* 裁剪后图片的路径*/

    /**
     * Taken from the intent, default false; when true the screen opens straight onto the improve
     * grid in ImproveFaceList mode, where a successful improvement closes the activity.
     */
    private boolean personImprove = true;
    boolean finishOnDone = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

		//防止旋转屏幕
		if(DeviceUtils.isTablet(this)){
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

        setContentView(R.layout.face_recognition_edit);
        // Has to run before initViews, which reads person and numColumns as soon as it builds the
        // views.
        loadPersonData();

        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only successful results are handled here; cancelled or failed results go to the
        // superclass.
        if(resultCode == RESULT_OK)
        {
        	if(requestCode == 0){
        		if(data != null && "com.loosafe17see.ali.ResultActionFaceManager".equals(data.getAction())){
        		}
        	} else if (requestCode == 1001 ||   // camera capture
                requestCode == 1002){           // gallery pick
                // The system camera wrote into the MediaStore row in captureUri, so the media
                // scanner is told about that file's path.
                if (requestCode == 1001 && captureUri != null) {
                	PhotoUtils.notifyMediaScanned(this, captureUri.getPath());
                }
                // A gallery pick starts with captureUri cleared, so the picked image URI is taken
                // from the returned intent; after a camera capture captureUri is already set and
                // data is ignored.
                if (captureUri == null && data != null)
                {
                	captureUri = data.getData();
                }
                if (captureUri != null)
                {
                	// The content URI has to be turned into a file path for the cropper; when no
                	// path comes back the user gets a failure toast and no crop starts.
                	String path = PhotoUtils.getFilePathFromUri(getApplicationContext(), captureUri);
                	if(!TextUtils.isEmpty(path))
                	{
                        // startCrop returns the URI the cropped image will be written to; the
                        // crop-result branch below reads it.
                        cropUri = PhotoUtils.startCrop(this, path);
                	}
                	else{
                		cropUri = null;
                		DeviceUtils.showToast(this, R.string.face_registration_change_profile_failed);
                	}
                }
                else{
                	DeviceUtils.showToast(this, R.string.face_registration_change_profile_failed);
                }
            }else if(requestCode == 1003){
				//从裁剪后的界面返回
				FaceItem face = (FaceItem) findViewById(R.id.face_manager_ll_edit).getTag();
                if(cropUri != null && face != null)
	        	{
	        		uploadPhoto(face, cropUri);
	        	}
                if(captureUri != null){
                }
            }else if(requestCode == 1004){  // in-app camera
            	// The in-app camera returns its file path in the "imagepath" extra, and that path
            	// goes straight to the cropper with no media-scan step.
            	String path = data.getStringExtra("imagepath");
            	if(!TextUtils.isEmpty(path))
            	{
                    cropUri = PhotoUtils.startCrop(this, path);
            	}
            	else{
            		cropUri = null;
            	}
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back is consumed here and routed to handleBack; onBackPressed does the same, so both
        // paths leave the screen the same way.
        boolean handled;

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                handled = true;
                break;

            default:
                handled = super.onKeyUp(keyCode, event);
                break;
        }

        return handled;
    }

    @Override
    public void onBackPressed()
    {
        handleBack();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        // Recycling frees the placeholder's pixel memory; it is nulled so nothing draws the
        // recycled bitmap afterwards.
        if(defaultFace != null)
        {
            defaultFace.recycle();
            defaultFace = null;
        }

        // Closes any open progress dialog so it is not left attached to a destroyed window.
        dismissProgress();
        improveAdapter.reset();
        super.onDestroy();
    }

    private void loadPersonData()
    {
    	 DisplayMetrics displayMetrics = new DisplayMetrics();
         // Reads the current display size; only the width and density are kept.
         getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

         screenWidth = displayMetrics.widthPixels;
         density = displayMetrics.density;
         
         numColumns = DeviceUtils.isTablet(this)?4:6;

        // Missing preference yields "", which is then passed on unchanged.
        unifiedId = PreferenceStore.getPreferences(getApplicationContext(), "GeneralInfo")
                .getString("com.loosafe17see.ali.unifiedID", "");
        srcDevice = getIntent().getStringExtra("com.loosafe17see.ali.src");
        defaultFace = BitmapFactory.decodeResource(getResources(), R.drawable.default_person_face);

        personImprove = getIntent().getBooleanExtra("com.loosafe17see.ali.personimprove", false);
        // Looks the person up by the id passed in the intent and wraps the result in a FaceItem
        // for this screen.
        person = new FaceItem( FaceManager.getInstance().findFace(this, getIntent().getStringExtra("com.loosafe17see.ali.personid"), false, false));
        // Loading runs on a worker thread, so the thumbnail arrives later through a refresh
        // message.
        loadThumbnail(person);
        
        // With no policy cached the policy is fetched from the cloud; otherwise only the number of
        // improve items is logged.
        if(person.face.getPolicy() == null)
        {
            fetchPersonInfo(person);
        }
        else
        {
        	Logger.debug("FaceRecognitionActivity", "improve face count : " + person.face.getPolicy().getItems().size());
        }
    }

    private void initViews()
    {
    	findViewById(R.id.face_manager_tv_title).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                handleBack();
			}
		});
        middleLayout =  findViewById(R.id.face_rocognition_edit_middle);

        ((TextView) findViewById(R.id.face_edit_et_name)).setText(person.face.getFaceName());
        // The improve marker icon is shown only while the person's policy is enabled.
        findViewById(R.id.camera_item_iv_improve).setVisibility(person.face.isPolicyEnabled()?View.VISIBLE:View.GONE);
        View tmpView = findViewById(R.id.camera_item_ll_camera_improve);
	    tmpView.setVisibility(View.VISIBLE);
	    tmpView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Opening the grid from the profile uses ImproveFaceInfo mode, so back returns to
                // the profile instead of closing the activity.
                showImproveList(person, Mode.ImproveFaceInfo);
			}
		});

        final EditTextWithBottomLine et = (EditTextWithBottomLine) findViewById(R.id.face_edit_et_name);
        // Focusing the name field switches to edit mode, which shows Done and hides the improve
        // row and delete footer.
        et.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    setEditMode(true);
                }
            }
        });

        simpliCamAdapter = new FaceEditAdapter(this);
        ListView list = (ListView) findViewById(R.id.face_edit_lv_simplicam_list);
        findViewById(R.id.face_edit_iv_edit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The pencil icon gives the name field focus through the keyboard and puts the
                // cursor after the last character.
                DeviceUtils.showKeyboard(et);
                et.setSelection(et.getText().length());
            }
        });

        // The thumbnail and the change-profile label share this listener and both open the same
        // picker.
        View.OnClickListener changePhoto = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoPicker();
            }
        };

        findViewById(R.id.face_edit_iv_thumbnail).setOnClickListener(changePhoto);
        findViewById(R.id.face_edit_tv_change_profile).setOnClickListener(changePhoto);

        final View removeFooter = getLayoutInflater().inflate(R.layout.remove_person_footer, null);
        // The footer is added before setAdapter because older ListView versions throw when a
        // footer is added after an adapter is set.
        list.addFooterView(removeFooter);
        // For the ChangXing device type the improve label is hidden and the device list gets no
        // adapter, leaving only the footer.
        if (AppConfig.deviceType==DeviceType.ChangXing){
            findViewById(R.id.camera_item_tv_improve).setVisibility(View.GONE);
            list.setAdapter(null);
        } else {
            list.setAdapter(simpliCamAdapter);
        }

        improveAdapter = new FaceListAdapter(this);
        // Seeds the grid with any policy already cached; showImproveList and refresh messages
        // reload it later.
        if(person.face.getPolicy() != null)
        {
            improveAdapter.setItems(person.face.getPolicy().getItems());
        }
        improveGrid = (HeaderGridView) findViewById(R.id.improve_face_list);

        ((TextView) findViewById(R.id.tv_header_tips)).setText(
                String.format(getString(R.string.face_recognition_improve_tips), person.face.getFaceName()));
        improveGrid.setNumColumns(numColumns);
        improveGrid.setAdapter(improveAdapter);
        improveGrid.setOnScrollListener(improveAdapter);
        improveGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a cell only flips its selected flag; nothing is sent until the save
                // button calls saveImprove.
                improveAdapter.getItemAt(position).selected = !improveAdapter.getItemAt(position).selected;
                improveAdapter.notifyDataSetChanged();
            }
        });
        // The grid stays hidden while there is no policy or it has no items.
        improveGrid.setVisibility((person.face.getPolicy() != null && person.face.getPolicy().hasItems())? View.VISIBLE : View.GONE);

        findViewById(R.id.face_manager_tv_save).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveImprove();
            }
        });

        // The intent flag decides the first view: the improve grid when set, otherwise the profile
        // with a fresh load of device properties.
        if(personImprove)
        {
            showImproveList(person, Mode.ImproveFaceList);
        }
        else
        {
            showFaceInfo(person, true);
        }
    }

    private void showFaceInfo(final FaceItem person, boolean needReloadFaceList)
    {
        // Entering the profile always sets FaceInfo mode, which is what the refresh messages and
        // handleBack check.
        mode = Mode.FaceInfo;
        middleLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.face_manager_ll_edit).setVisibility(View.VISIBLE);
        // The tag is how the crop result, the switch callbacks and the refresh handler find the
        // person shown in the panel.
        findViewById(R.id.face_manager_ll_edit).setTag(person);

        // The improve save bar is hidden in the profile view.
        findViewById(R.id.face_rocognition_rl_bottom).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.face_manager_tv_title)).setText(R.string.setting_face_person_profile);
        findViewById(R.id.rl_footer_remove_person).setVisibility(View.VISIBLE);
        // These listeners are attached again on every call, replacing the earlier ones; each
        // captures the person passed to this call.
        findViewById(R.id.face_edit_tv_remove_person).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                showDeleteDialog(person);
			}
		});
        findViewById(R.id.face_edit_tv_rename_person).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                showRenameDialog(person);
			}
		});
        findViewById(R.id.rl_footer_remove_person).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                showDeleteDialog(person);
			}
		});
        // Done starts hidden; setEditMode shows it once the name field gains focus.
        findViewById(R.id.face_manager_tv_done).setVisibility(View.GONE);
        findViewById(R.id.face_manager_tv_done).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                saveName();
			}
		});
        CircularImage personImage = (CircularImage) findViewById(R.id.face_edit_iv_thumbnail);
        // Falls back to the placeholder until a thumbnail has been loaded or downloaded.
        if(person.bitmap != null)
        {
        	personImage.setImageBitmap(person.bitmap);
        }
        else
        {
        	personImage.setImageBitmap(defaultFace);
        }
        
        // Returning from the improve grid passes false, so the device properties are not fetched
        // again.
        if(needReloadFaceList)
        {
            loadFaceProperties(person.face.getPersonId());
        }
    }

    private void showImproveList(FaceItem person, Mode frommode)
    {
        // The caller's mode decides what back does later: ImproveFaceInfo returns to the profile,
        // ImproveFaceList lets back close the screen.
        mode = frommode;
        middleLayout.setVisibility(View.GONE);
        findViewById(R.id.face_manager_ll_edit).setVisibility(View.GONE);
        findViewById(R.id.improve_face_list).setVisibility(View.VISIBLE);

        // Tagging the person here as well keeps the refresh handler and crop result working while
        // the grid is shown.
        findViewById(R.id.face_manager_ll_edit).setTag(person);

        ((TextView) findViewById(R.id.face_manager_tv_title)).setText(R.string.face_recognition_improve);
        findViewById(R.id.rl_footer_remove_person).setVisibility(View.GONE);
        findViewById(R.id.face_manager_tv_done).setVisibility(View.GONE);
        
        // The policy may have come after the grid was made (fetchPersonInfo in the profile view).
        if(this.person.face.getPolicy() != null)
        {
            improveAdapter.setItems(this.person.face.getPolicy().getItems());
        }
        // Thumbnails are refreshed before the notify so the redraw uses the current images.
        improveAdapter.refreshThumbs();
        improveAdapter.notifyDataSetChanged();
        // With items the save bar is shown and the empty tip hidden; with none the grid is hidden
        // and the empty tip shown instead.
        if(this.person.face.getPolicy() != null && this.person.face.getPolicy().hasItems())
        {
        	improveGrid.setVisibility(View.VISIBLE);
        	findViewById(R.id.no_face_tips).setVisibility(View.GONE);
            findViewById(R.id.face_rocognition_rl_bottom).setVisibility(View.VISIBLE);
        }
        else
        {
        	improveGrid.setVisibility(View.GONE);
        	findViewById(R.id.no_face_tips).setVisibility(View.VISIBLE);
        }
    }

    final void showPhotoPicker() {
        AlertDialog.Builder builder;

        // Below Honeycomb the builder is made without a theme; later versions use the light Holo
        // theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(this);
        } else {
            builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        }

        AlertDialog dlg = builder.setItems(
                new String[]{getString(R.string.face_registration_take_photo),
                        getString(R.string.face_registration_select_album)},
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int witch) {
                        // The chooser is dismissed first so the camera, gallery or permission
                        // screen opens over the activity and not over the dialog.
                        dialog.dismiss();

                        // Item 0 is take photo and item 1 is choose from album, in the order of
                        // the string array above.
                        if (witch == 0) {
                            // When permissions are still missing the check asks for them with code
                            // 2, and onRequestPermissionsResult starts the camera once they are
                            // granted.
                            if (PermissionUtils.checkAndRequestPermissions(FaceRecognitionActivity.this, PermissionUtils.CAMERA_PERMISSIONS, 2)) {
                                takePhoto();
                            }
                        } else if (witch == 1) {
                            // Same pattern with code 1 for storage; captureUri is cleared so the
                            // gallery result is read from the returned intent.
                            if (PermissionUtils.checkAndRequestPermissions(FaceRecognitionActivity.this, PermissionUtils.STORAGE_PERMISSIONS, 1)) {
                                captureUri = null;
                                PhotoUtils.startGalleryPick(FaceRecognitionActivity.this);
                            }
                        }
                    }
                }
        ).create();
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    final void takePhoto() {

    	// The config chooses between the app's own camera screen, which returns a file path under
    	// request 1004, and the system camera.
    	if(AppConfig.useInAppCamera)
    	{
    	    Intent mIntent = new Intent(this, FaceRecognitionTakePhotoActivity.class);
    	    startActivityForResult(mIntent, 1004);
    	}
        else
        {
            ContentValues cValues = new ContentValues();
        	// An empty MediaStore row is inserted to get a URI for the camera to write into; the
        	// camera-result branch then reads captureUri.
        	captureUri = FaceRecognitionActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cValues);
            PhotoUtils.startCameraCapture(this, captureUri);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // When everything was granted the request code picks the action that was waiting: 2
        // resumes the camera, 1 the gallery pick.
        if(PermissionUtils.allGranted(grantResults))
        {
            switch (requestCode)
            {
                case 2:  // camera
                    takePhoto();
                    break;

                case 1:  // storage
                	captureUri = null;
                    PhotoUtils.startGalleryPick(FaceRecognitionActivity.this);
                    break;

                default:
                    break;
            }
        }
        else
        {
            // If any permission was refused, the request or its rationale is shown again for the
            // same code.
            PermissionUtils.requestPermissionsOrShowRationale(this, permissions, requestCode);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void uploadPhoto(final FaceItem person, final Uri imageUri)
    {
        // The task runs in steps: loading dialog, upload on a worker thread, bitmap handed back
        // through publishProgress on success, then dialog closed and an error shown on failure.
        new BaseAsyncTask()
        {
            @Override
            protected void onPreExecute()
            {
                showProgress(getString(R.string.common_loading_msg));
            }

            @Override
            protected Object doInBackground(Object[] objects)
            {
                return uploadInBackground((Void[]) objects);
            }

            @Override
            protected void onProgressUpdate(Object[] objects)
            {
                onPhotoLoaded((Bitmap[]) objects);
            }

            @Override
            protected void onPostExecute(Object object)
            {
                onUploadResult((Integer) object);
            }

            protected Integer uploadInBackground(Void... params)
            {
                // Starts at -1, so a null URI or an image that cannot be decoded also counts as a
                // failure in onUploadResult.
                int result = -1;

                if(imageUri != null)
                {
                    String path = PhotoUtils.getFilePathFromUri(getApplicationContext(), imageUri);
                    // An unresolved path gives a null bitmap, which skips the upload but still
                    // deletes the URI row below.
                    Bitmap bitmap = path == null ? null : BitmapUtils.decodeSampled(new File(path).getAbsolutePath(), 1);
                    if(bitmap != null){
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value of 100 has no effect on the bytes.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

                        byte[] buffer = outputStream.toByteArray();

                        // Each byte becomes two lowercase hex digits, so the string is twice the
                        // byte count: byte -1 masks to 255 and gives "ff", byte 10 gives "a",
                        // padded to "0a".
                        StringBuffer stringBuffer = new StringBuffer();  
                        for (int i = 0; i < buffer.length; i++) {  
                            String hex = Integer.toHexString(buffer[i] & 0xFF);  
                            if (hex.length() == 0) {
                                hex = "00";
                            } else if (hex.length() == 1) {  
                                hex = '0' + hex;  
                            }  
                            stringBuffer.append(hex);  
                        }

                        // A result of 0 means the server accepted the picture; any other value
                        // reaches onUploadResult as a failure.
                        result = PurchaseManager.updateFacePicture(person.face.getPersonId(), stringBuffer.toString());

                        if(result == 0)
                        {
                            // The bitmap goes to onPhotoLoaded on the UI thread, because the
                            // thumbnail view cannot be touched from this worker thread.
                            publishProgress(new Bitmap[]{bitmap});
                        }
                    }

                    // Runs for any non-null URI, whether or not the upload succeeded.
                    getContentResolver().delete(imageUri, null, null);
                }

                return result;
            }

            // Applies a successful upload: new bitmap in memory, old local copy deleted, device
            // properties reloaded, and a RESULT_OK result so the caller refreshes.
            protected void onPhotoLoaded(Bitmap... params)
            {
                if(params != null && params.length == 1 && params[0] != null)
                {
                    Bitmap bitmap = params[0];
                    person.bitmap = bitmap;
                    // Setting loadState to 0 with a bitmap present makes the next
                    // downloadThumbnail call fetch the server copy again, which refills the local
                    // file deleted below.
                    person.loadState = 0;

                    // Delete the old local thumbnail file.
                    File localfile = new File(person.face.getLocalPath());
                    localfile.delete();

                    ((ImageView) findViewById(R.id.face_edit_iv_thumbnail)).setImageBitmap(bitmap);
                    
                    // Device properties are reloaded for the screen's person rather than the
                    // captured parameter.
                    loadFaceProperties(FaceRecognitionActivity.this.person.face.getPersonId());
                    
                    Intent intent = new Intent("com.loosafe17see.ali.ResultActionFaceManager");
                    intent.putExtra("com.loosafe17see.ali.personid", FaceRecognitionActivity.this.person.face.getPersonId());
    		        setResult(RESULT_OK, intent);
                }
            }

            protected void onUploadResult(Integer result)
            {
                dismissProgress();

                // Any result other than 0, including the -1 default, offers to pick a new photo.
                if(result != 0)
                {
                    showChangeProfileError();
                }
            }
        }.execute(new Void[0]);
    }

    final void showChangeProfileError()
    {
        AlertDialog dlg = CompatUtils.createDialogBuilder(FaceRecognitionActivity.this)
                .setTitle(R.string.common_uh_oh)
                .setMessage(R.string.face_registration_change_profile_failed)
                .setPositiveButton(R.string.common_try_again, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        CompatUtils.setDialogShowing(dialog, true);
                        // Try again reopens the photo chooser so the whole pick, crop and upload
                        // chain runs again.
                        showPhotoPicker();
                        dialog.dismiss();
                    }
                })

                .setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        CompatUtils.setDialogShowing(dialog, true);
                        dialog.dismiss();
                    }
                })
                .create();
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    final boolean isDoneVisible()
    {
        // Done is only visible while the name is being edited, so its visibility acts as the
        // edit-mode flag.
        return findViewById(R.id.face_manager_tv_done).getVisibility() == View.VISIBLE;
    }

    private void setEditMode(boolean editMode)
    {
        // Edit mode shows Done and the change-profile label and hides the pencil, improve row and
        // delete footer; leaving it reverses each of these.
        if(editMode)
        {
            findViewById(R.id.face_edit_iv_edit).setVisibility(View.GONE);
            findViewById(R.id.camera_item_ll_camera_improve).setVisibility(View.GONE);
            findViewById(R.id.face_edit_tv_change_profile).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_footer_remove_person).setVisibility(View.GONE);
            findViewById(R.id.face_manager_tv_done).setVisibility(View.VISIBLE);
            
        }
        else
        {
            findViewById(R.id.face_edit_iv_edit).setVisibility(View.VISIBLE);
            findViewById(R.id.face_edit_tv_change_profile).setVisibility(View.GONE);
            findViewById(R.id.camera_item_ll_camera_improve).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_footer_remove_person).setVisibility(View.VISIBLE);
            findViewById(R.id.face_manager_tv_done).setVisibility(View.GONE);
            ((EditText) findViewById(R.id.face_edit_et_name)).setSelection(0);
            findViewById(R.id.face_edit_et_name).clearFocus();
            DeviceUtils.hideKeyboard(getApplicationContext(), getCurrentFocus());
        }
    }

    final void handleBack()
    {
        // From an improve grid opened on the profile, back returns to the profile without
        // reloading device properties.
        if(mode == Mode.ImproveFaceInfo)
        {
            mode = Mode.FaceInfo;
            showFaceInfo(person, false);
        }
        else
        {
            // While editing, back discards the typed name by restoring the stored one and leaves
            // edit mode; the same happens if the field has focus with Done hidden.
            if(isDoneVisible())
            {
                ((EditText) findViewById(R.id.face_edit_et_name)).setText(person.face.getFaceName());
                setEditMode(false);
            }
            else
            {
                if(findViewById(R.id.face_edit_et_name).isFocused())
                {
                    ((EditText) findViewById(R.id.face_edit_et_name)).setText(person.face.getFaceName());
                    setEditMode(false);
                }
                else
                {
                    // Otherwise back closes the screen; ImproveFaceList mode always falls through
                    // to here unless the name field is in an edit state.
                    finish();
                }
            }
        }
    }

    private void removePerson(final FaceItem person)
    {
        // Progress is shown before the task starts; the task's result handler closes it.
        showProgress(null);

        new BaseAsyncTask()
        {
            @Override
            protected Object doInBackground(Object[] objects)
            {
                return deletePerson((Void[]) objects);
            }

            @Override
            protected void onPostExecute(Object object)
            {
                onPersonDeleted((Integer) object);
            }

            protected Integer deletePerson(Void... params)
            {
                // A return of 0 means the person was deleted.
                return FaceManager.getInstance().deletePerson(getApplicationContext(), person.face.getPersonId());
            }

            protected void onPersonDeleted(Integer result)
            {
                dismissProgress();

                // On success the caller gets RESULT_OK, and handleBack then closes the screen from
                // the profile since Done is hidden there.
                if(result == 0)
                {
                	setResult(RESULT_OK, new Intent("com.loosafe17see.ali.ResultActionFaceManager"));
                	if(finishOnDone){
                		handleBack();
                	}else if(mode == Mode.FaceInfo){
                		handleBack();
	                }
                }
                else
                {
                    // On failure the screen stays as it is and only a toast is shown.
                    DeviceUtils.showToast(FaceRecognitionActivity.this, R.string.common_setting_failed);
                }
            }
        }.execute(new Void[0]);
    }

    private void renamePerson(final FaceItem person, final String newName)
    {
        showProgress(null);

        new BaseAsyncTask()
        {
            @Override
            protected Object doInBackground(Object[] objects)
            {
                return renameOnServer((Void[]) objects);
            }

            @Override
            protected void onPostExecute(Object object)
            {
                onRenameResult((Integer) object);
            }

            protected Integer renameOnServer(Void... params)
            {
                // Only the name is sent here: the device id is null and the two trailing fields
                // are empty strings.
                return PurchaseManager.updateFace(person.face.getPersonId(), null, newName, "", "");
            }

            protected void onRenameResult(Integer result)
            {
                dismissProgress();

                if(result == 0)
                {
                	setResult(RESULT_OK, new Intent("com.loosafe17see.ali.ResultActionFaceManager"));
                    // The local name and the database row change only after the server accepted
                    // the rename.
                    person.face.setFaceName(newName);
                    PersonDao.update(getContentResolver(), person.face);
                    
                    // The refresh carries the person id so the handler matches it to the tagged
                    // person and redraws the title, name field and thumbnail.
                    Message msg = uiHandler.obtainMessage();
                    msg.what = 2;
                    msg.obj = person.face.getPersonId();
                    msg.sendToTarget();
                }
                else
                {
                    DeviceUtils.showToast(FaceRecognitionActivity.this, R.string.common_setting_failed);
                }
            }
        }.execute(new Void[0]);
    }

    final void saveName()
    {
        String newName = ((EditText) findViewById(R.id.face_edit_et_name)).getText().toString();

        // An empty name is refused with a toast and edit mode stays on, so the user can correct
        // it.
        if(TextUtils.isEmpty(newName))
        {
            DeviceUtils.showToast(this, R.string.common_invalid_name);
        }
        else if(newName.equals(person.face.getFaceName()))
        {
            Logger.debug("FaceRecognitionActivity", "Skip to save the same name: " + newName);
            // An unchanged name just leaves edit mode with no server call.
            setEditMode(false);
        }
        //check and save new name.
        else
        {
            // Edit mode is left before the rename starts; the field keeps the typed name until the
            // refresh after success writes the stored name back.
            setEditMode(false);
            renamePerson(person, newName);
        }
    }

    final void saveImprove()
    {
        // With no policy loaded there is nothing to save and the tap does nothing.
        if(person.face.getPolicy() != null)
        {
            List<String> addList = new ArrayList<String>();
            List<String> removeList = new ArrayList<String>();

            final List<PlanItem> selected = new ArrayList<PlanItem>();
            final List<PlanItem> items = person.face.getPolicy().getItems();

            // Every item lands in exactly one list: with items A selected, B and C not, labels go
            // to add [A] and remove [B, C], so the check below passes whenever the policy has
            // items.
            for(PlanItem item : items)
            {
                if(item.selected)
                {
                    addList.add(item.getLabel());
                    selected.add(item);
                }
                else
                {
                    removeList.add(item.getLabel());
                }
            }

            if(addList.size() != 0 || removeList.size() != 0)
            {
                showProgress(null);

                // The task receives the remove list first, then the add list, and answers through
                // the callback.
                new FaceVerifyTask( this, getApplicationContext(), unifiedId, person.face.getPersonId(),
                        new ImproveCallback() {
                            @Override
                            public void onResult(boolean improved, boolean needRefresh) {
                                // Either outcome of the verification counts as a change and sets
                                // RESULT_OK for the caller.
                                if (improved || needRefresh) {

                                    setResult(RESULT_OK, new Intent("com.loosafe17see.ali.ResultActionFaceManager"));
                                    if(needRefresh){
                                        // Selected items are dropped from the policy's own list,
                                        // and a refresh without a person id and with arg1 0 just
                                        // redraws the grid.
                                        items.removeAll(selected);

                                        Message msg = uiHandler.obtainMessage();
                                        msg.what = 2;
                                        msg.sendToTarget();
                                    }

                                    String uid = PreferenceStore.getPreferences(getApplicationContext(),
                                            "GeneralInfo").getString("com.loosafe17see.ali.unifiedID", "");
                                    // The policy is fetched again on the callback thread; only
                                    // when it arrives does the refresh carry arg1 = 1, which
                                    // returns to the profile or closes the screen depending on
                                    // mode.
                                    RecordPolicy policy = AlgCloudManager.getPersonInfo(FaceRecognitionActivity.this,
                                            uid, person.face.getPersonId());

                                    if (policy != null) {
                                        person.setPolicy(policy);

                                        Message msg = uiHandler.obtainMessage();
                                        msg.what = 2;
                                        msg.arg1 = 1;
                                        msg.obj = person.face.getPersonId();
                                        msg.sendToTarget();
                                    }

                                    // The task answers on its worker thread; toasts need the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            DeviceUtils.showToastMessage(FaceRecognitionActivity.this,
                                                    getString(R.string.setting_face_improve_success));
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            DeviceUtils.showToast(FaceRecognitionActivity.this, R.string.common_setting_failed);
                                        }
                                    });
                                }
                            }
                        }
                ).verify(removeList, addList);
            }
        }
    }

    @SuppressLint("NewApi")
    protected void showRenameDialog(final FaceItem item)
    {
        // A null item shows nothing.
        if(item != null)
        {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.rename_dialog, null);

            final EditText input_new_name = (EditText) view.findViewById(R.id.rename_dlg_input_new_name);
            input_new_name.setTypeface(Typeface.DEFAULT);
            // The field starts with the current name, and the show listener selects it all so
            // typing replaces it.
            input_new_name.setText(item.face.getFaceName());

            // Old platform dialogs get an explicit white background for the custom view.
            if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB)
            {
                view.setBackgroundColor(getResources().getColor(R.color.clr_white));
            }

            AlertDialog dlg = CompatUtils.createDialogBuilder(this)
                    .setTitle(getResources().getString(R.string.common_rename))
                    .setView(view)
                    .setPositiveButton(getResources().getString(R.string.common_btn_ok),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    CompatUtils.setDialogShowing(dialog, false);
                                    String new_name = input_new_name.getText().toString().trim();

                                    // Names that are empty after trimming get a toast and the
                                    // dialog stays up; the dialog is not cancelable, so only OK or
                                    // Cancel closes it.
                                    if(new_name != null && !new_name.trim().equals(""))
                                    {
                                        CompatUtils.setDialogShowing(dialog, true);
                                        // An unchanged name closes the dialog without calling the
                                        // server.
                                        if(!new_name.equals(item.face.getFaceName()))
                                        {
                                            renamePerson(item, new_name);
                                        }

                                        DeviceUtils.hideKeyboard(FaceRecognitionActivity.this, view);
                                        dialog.dismiss();
                                    }
                                    else
                                    {
                                        DeviceUtils.showToast(FaceRecognitionActivity.this,
                                                getResources().getString(R.string.schedule_clip_images_empty_et));
                                    }
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.common_btn_cancel),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    CompatUtils.setDialogShowing(dialog, true);
                                    DeviceUtils.hideKeyboard(FaceRecognitionActivity.this, view);
                                    dialog.dismiss();
                                }
                            })
                    .create();
            dlg.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {

                    input_new_name.selectAll();
                    DeviceUtils.showKeyboard(input_new_name);
                }
            });
            dlg.setCancelable(false);
            dlg.show();
        }
    
    }

    final void showDeleteDialog(final FaceItem person)
    {
        // Reuses the camera-delete layout: the first tip and the confirmation checkbox are hidden
        // and the second tip gets the person text.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.delete_camera_dialog, null);

        ((TextView) view.findViewById(R.id.delete_camera_tv_tip1)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.delete_camera_tv_tip2)).setText(R.string.setting_face_delete_person_content);
        view.findViewById(R.id.delete_camera_cb_understand).setVisibility(View.GONE);

        AlertDialog dlg = CompatUtils.createDialogBuilder(this)
                .setTitle(R.string.common_heads_up)
                .setView(view)
                .setPositiveButton(getResources().getString(R.string.face_registration_delete),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                // Deletion only starts after the user confirms in this dialog.
                                removePerson(person);
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.common_btn_cancel),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                CompatUtils.setDialogShowing(dialog, true);
                                dialog.dismiss();
                            }
                        })
                .create();
        dlg.setCancelable(true);
        dlg.show();
    }

    private void updateFaceStatus(final FaceItem person, final FacePropertyWrapper faceItem, final boolean checked)
    {
        showProgress((String) null);

        new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                return setFaceStatusOnServer((Void[]) objects);
            }

            @Override
            protected void onPostExecute(Object object) {
                onFaceStatusResult((Integer) object);
            }

            protected Integer setFaceStatusOnServer(Void... params)
            {
                // A checked switch sends status "0" and an unchecked one "1"; the record field is
                // passed as null.
                return PurchaseManager.updateFace(person.face.getPersonId(), faceItem.getDeviceId(),
                		person.face.getFaceName(), (checked ? "0" : "1"), null);
            }

            protected void onFaceStatusResult(Integer result) {
                dismissProgress();

                if (result == 0) {
                	// The local status follows the server only on success.
                	faceItem.faceProperty.status = checked ? 0 : 1;
                } else {
                    DeviceUtils.showToast(FaceRecognitionActivity.this, R.string.common_setting_failed);
                }

                // The refresh is sent on success and failure alike, so the list is notified in
                // FaceInfo mode either way.
                Message msg = uiHandler.obtainMessage();
                msg.what = 2;
                msg.obj = person.face.getPersonId();
                msg.sendToTarget();
            }
        }.execute(new Void[0]);
    }

    private void updateNeedRecord(final FaceItem person, final FacePropertyWrapper faceItem, final boolean checked)
    {
        showProgress((String) null);

        new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                return setNeedRecordOnServer((Void[]) objects);
            }

            @Override
            protected void onPostExecute(Object object) {
                onNeedRecordResult((Integer) object);
            }

            protected Integer setNeedRecordOnServer(Void... params)
            {
                // A checked value sends "1" for recording and "0" otherwise; the status field is
                // passed as null.
                return PurchaseManager.updateFace(person.face.getPersonId(), faceItem.getDeviceId(),
                        person.face.getFaceName(), null, checked? "1" : "0");
            }

            protected void onNeedRecordResult(Integer result) {
                dismissProgress();

                if (result == 0) {
                    // The local flag follows the server only on success; the refresh below is sent
                    // either way.
                    faceItem.faceProperty.needRecord = checked;
                } else {
                    DeviceUtils.showToast(FaceRecognitionActivity.this, R.string.common_setting_failed);
                }

                Message msg = uiHandler.obtainMessage();
                msg.what = 2;
                msg.obj = person.face.getPersonId();
                msg.sendToTarget();
            }
        }.execute(new Void[0]);
    }

    /**
     * Callers pass the person's id as this argument, not the unifiedId field.
     */
    private void loadFaceProperties(final String unifiedId)
    {
        // Each call opens the shared progress dialog, which the result handler closes.
        showProgress((String) null);
        new BaseAsyncTask<Void, Void, Ret_GetFaceProperty.FaceProperty[]>() {
            @Override
            protected Ret_GetFaceProperty.FaceProperty[] doInBackground(Void... params) {
            	return PurchaseManager.getFacePropertyList(unifiedId);
            }

            @Override
            protected void onPostExecute(Ret_GetFaceProperty.FaceProperty[] result) {
            	dismissProgress();

                // A null result means the fetch failed: a toast is shown and faceList is left as
                // it was.
                if (result != null) {
                    for (Ret_GetFaceProperty.FaceProperty items : result) {
                    	//整理一下，去除重复项
                    	boolean bFound = false;
                    	for (FacePropertyWrapper item : faceList) {
                    		// Device ids match case-insensitively, and a matching entry has its
                    		// property replaced instead of a second entry being added.
                    		if(item.faceProperty != null && item.faceProperty.deviceId.equalsIgnoreCase(items.deviceId)){
                    			item.faceProperty = items;
                    			bFound = true;
                    			break;
                    		}
                    	}
                    	// New devices are added only when no source device was given or the id
                    	// equals it: with srcDevice "CAM1" and results cam1 and cam2, only cam1 is
                    	// kept.
                    	if(!bFound && (TextUtils.isEmpty(srcDevice) || items.deviceId.equalsIgnoreCase(srcDevice)))
                    	{
                    		faceList.add(new FacePropertyWrapper(items));
                    	}
                    }

                    simpliCamAdapter.notifyDataSetChanged();
                } else {
                    DeviceUtils.showToast(FaceRecognitionActivity.this, R.string.common_setting_failed);
                }
            }
        }.execute(new Void[0]);
    }

    private void loadThumbnail(final FaceItem person)
    {
    	// Disk access runs on a worker thread; the result comes back as a refresh message.
    	new Thread(new Runnable() {
            @Override
            public void run()
            {
                File file = new File(person.face.getLocalPath());
                // The parent folder is created here so a later download can write the thumbnail
                // into it.
                if(!file.getParentFile().exists())
                {
                    file.getParentFile().mkdirs();
                }
                
                if(file.exists())
                {
                	person.setBitmap(
                         BitmapUtils.loadBitmap(FaceRecognitionActivity.this, file.getAbsolutePath()));
                }
                
                // The refresh is posted even when no file exists, so in FaceInfo mode the handler
                // sees a null bitmap and calls downloadThumbnail.
                Message msg = uiHandler.obtainMessage();
                msg.what = 2;
                msg.obj = person.face.getPersonId();
                msg.sendToTarget();
            }
        }).start();
    }

    // loadState: 0 = not loaded, 1 = loaded, 2 = loading
    final void downloadThumbnail(final FaceItem person)
    {
        // Downloads when there is no bitmap and none is in flight, or when loadState is 0: bitmap
        // null with state 1 downloads, bitmap set with state 0 downloads, bitmap null with state 2
        // does not.
        if((person.bitmap == null && person.loadState != 2) || person.loadState == 0)
        {
            // Marked as loading before the thread starts, so refreshes arriving meanwhile do not
            // start a parallel download of a missing thumbnail.
            person.loadState = 2;

            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    File file = new File(person.face.getLocalPath());
                    
                    // The filter accepts every download, and the file is the same local path
                    // loadThumbnail reads.
                    FileDownloader downloader = new FileDownloader(person.face.getPicUrl(), 0L, file, null, new DownloadFilter() {
						
						@Override
						public boolean accept(FileDownloader downloader) {
							return true;
						}
					});
                    if(downloader.start())
                    {
                    	person.setBitmap(BitmapUtils.loadBitmap(FaceRecognitionActivity.this, file.getAbsolutePath()));
                    	// On success the bitmap is loaded from the written file and the refresh
                    	// redraws the thumbnail.
                    	person.loadState = 1;

                    	Message msg = uiHandler.obtainMessage();
                    	msg.what = 2;
                    	msg.obj = person.face.getPersonId();
                    	msg.sendToTarget();
                    }
                    else
                    {
                    	// On failure the state goes back to 0 and a message with what 0 makes the
                    	// handler call downloadThumbnail again.
                    	person.loadState = 0;

                    	Message msg = uiHandler.obtainMessage();
                    	msg.what = 0;
                    	msg.obj = person.face.getPersonId();
                    	msg.sendToTarget();
                    }
                }
            }).start();
        }
    }

    final void fetchPersonInfo(final FaceItem person)
    {
        // The unified id is read from the preferences again instead of using the field.
        final String unifiedId = PreferenceStore.getPreferences(getApplicationContext(),
                "GeneralInfo").getString("com.loosafe17see.ali.unifiedID", "");

        // A cached policy means no network call is made.
        if(person.face.getPolicy() == null)
        {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RecordPolicy policy = AlgCloudManager.getPersonInfo(FaceRecognitionActivity.this, unifiedId, person.face.getPersonId());

                    if(policy != null)
                    {
                        // The fetched policy is stored on the person, and the refresh then updates
                        // whichever view is showing.
                        person.setPolicy(policy);

                        Message msg = uiHandler.obtainMessage();
                        msg.what = 2;
                        msg.obj = person.face.getPersonId();
                        msg.sendToTarget();
                    }
                    else
                    {
                        // A null policy posts what 1, and the handler then calls fetchPersonInfo
                        // again.
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = person.face.getPersonId();
                        msg.sendToTarget();
                    }
                }
            }).start();
        }
    }

    // what: 0 = download thumbnail, 1 = fetch person info, 2 = refresh views
    final Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Worker threads can post after the activity is destroyed; those messages are dropped
            // so no view or adapter of a dead activity is touched.
            if(!FaceRecognitionActivity.this.isDestroyed())
            {
                if(msg.what == 1)
                {
                    fetchPersonInfo(person);
                }
                else if(msg.what == 0)
                {
                    downloadThumbnail(person);
                }
                else if(msg.what == 2)
                {
                    // In the profile the device list is always notified, but the header is only
                    // redrawn when the message id matches the tagged person; a message with no obj
                    // gives "null" and never matches.
                    if(mode == Mode.FaceInfo)
                    {
                        simpliCamAdapter.notifyDataSetChanged();

                        FaceItem item = (FaceItem) findViewById(R.id.face_manager_ll_edit).getTag();
                        String id = String.valueOf(msg.obj);
                        if (item != null && item.face.getPersonId().equalsIgnoreCase(id)) {
                            ((TextView) findViewById(R.id.face_manager_tv_title)).setText(R.string.setting_face_person_profile);
                            // The name field is rewritten only when the user is not editing it, so
                            // typed text is not lost.
                            if(!isDoneVisible())
                            {
                                ((TextView) findViewById(R.id.face_edit_et_name)).setText(item.face.getFaceName());
                            }
                        	CircularImage personImage = (CircularImage) findViewById(R.id.face_edit_iv_thumbnail);
	                        if(item.bitmap != null)
	                        {
	                        	personImage.setImageBitmap(item.bitmap);
	                        }
	                        else
	                        {
	                        	personImage.setImageBitmap(defaultFace);
	                            // A missing bitmap here is what starts the thumbnail download
	                            // after loadThumbnail finds no local file.
	                            downloadThumbnail(person);
	                        }
                        }
                    }
                    else if(mode == Mode.ImproveFaceList || mode == Mode.ImproveFaceInfo)
                    {
                        // In either improve mode the grid is reloaded from the current policy and
                        // the improve icon follows the policy's enabled state.
                        if(person.face.getPolicy() != null)
                        {
                            improveAdapter.setItems(person.face.getPolicy().getItems());
                        }
                        findViewById(R.id.camera_item_iv_improve).setVisibility(person.face.isPolicyEnabled()?View.VISIBLE:View.GONE);
                        improveAdapter.refreshThumbs();
                        improveAdapter.notifyDataSetChanged();

                        // arg1 above 0 is set only after a successful improvement with a refetched
                        // policy; it returns to the profile in ImproveFaceInfo mode and closes the
                        // screen in ImproveFaceList mode.
                        if(msg.arg1 > 0)
                        {
                            if(mode == Mode.ImproveFaceInfo)
                            {
                                showFaceInfo(person, false);
                            }
                            else
                            {
                                finish();
                            }
                        }
                    }
                }
            }
        }
    };

    private void showProgress(String message)
    {
    	// A null or empty message falls back to the connecting text.
    	if(TextUtils.isEmpty(message)){
    		message = getString(R.string.common_connecting_msg);
    	}
        if(progressDialog == null)
        {
            // Created cancelable and then made non-cancelable, so back cannot dismiss it while a
            // task runs; its spinner uses the app's loading animation.
            progressDialog = ProgressDialog.show(this, null, message, true, true);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        }
        else
        {
        	// An existing dialog is shown again with its original text; the new message is not
        	// applied.
        	progressDialog.show();
        }
    }

    final void dismissProgress()
    {
        // Exceptions from dismiss are printed and swallowed, so tasks finishing after the window
        // is gone do not crash the activity.
        try
        {
            if(progressDialog != null)
            {
                progressDialog.dismiss();
                // Dropping the reference makes the next showProgress build a fresh dialog.
                progressDialog = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    final FaceEditHolder createEditFaceHolder(View view)
    {
        FaceEditHolder holder;
        holder = new FaceEditHolder(this);

        holder.nameView = (TextView) view.findViewById(R.id.simplecam_item_tv_title);
        holder.recordTipView = (TextView) view.findViewById(R.id.face_recognition_tv_dont_record);
        holder.notificationTipView = (TextView) view.findViewById(R.id.face_recognition_tv_notification);
        holder.recordSwitch = (SettingsSwitch) view.findViewById(R.id.face_recognition_ss_switcher);
        holder.recognitionSwitch = (SettingsSwitch) view.findViewById(R.id.fr_notification_ss_switcher);
        // Both switches are made clickable, so the user can toggle them from the row.
        holder.recordSwitch.setClickable(true);
        holder.recognitionSwitch.setClickable(true);

        return holder;
    }

    public void setFaceStatus(final FacePropertyWrapper faceItem, boolean checked)
    {
        // The person is read from the panel tag rather than the field, matching what the profile
        // view is showing.
        FaceItem item = (FaceItem) findViewById(R.id.face_manager_ll_edit).getTag();
        updateFaceStatus(item, faceItem, checked);
    }

    public void setNeedRecord(final FacePropertyWrapper faceItem, boolean checked)
    {
        FaceItem item = (FaceItem) findViewById(R.id.face_manager_ll_edit).getTag();
        updateNeedRecord(item, faceItem, checked);
    }

    /**
     * One listener serves both switches in every row and tells them apart by view id; the row's
     * wrapper is read from the switch tag.
     */
    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            if (id == R.id.face_recognition_ss_switcher) {
                // The listener detaches itself before the server call, so the switch does not fire
                // again while the request is pending.
                buttonView.setOnCheckedChangeListener(null);
                // The recording switch is inverted: a checked switch sends needRecord false and an
                // unchecked one sends true.
                setNeedRecord((FacePropertyWrapper) buttonView.getTag(), !isChecked);
            }
            else if (id == R.id.fr_notification_ss_switcher) {
                buttonView.setOnCheckedChangeListener(null);
                // The notification switch passes its value as is, so checked sends status "0".
                setFaceStatus((FacePropertyWrapper) buttonView.getTag(), isChecked);
            }
        }
    };

    final void setToggleState(SettingsSwitch view, boolean checked, boolean notify)
    {
        if(view != null)
        {
            // With notify true the current listener stays attached and may start a server update;
            // with false the switch is set silently and then switchListener is attached for later
            // user taps.
            if(notify)
            {
                view.setChecked(checked);
            }
            else
            {
                view.setOnCheckedChangeListener(null);
                view.setChecked(checked);
                view.setOnCheckedChangeListener(switchListener);
            }
        }
    }

    final FaceItemHolder createImproveFaceHolder(View view)
    {
        FaceItemHolder holder;

        holder = new FaceItemHolder(this);
        // The holder keeps the face image and the selection overlay for one grid cell.
        holder.faceImage = (ImageView) view.findViewById(R.id.face_image);
        holder.overlayView = (ImageView) view.findViewById(R.id.face_selected_icon);

        return holder;
    }
}
