/*
 * Manages the people face recognition knows for one camera, showing either the not-recorded list
 * or the recognized list depending on the FaceRecognitionType argument. The list lives in
 * faceItems, which two background loaders fill by merging FaceManager records by person ID: one
 * reads the cached records, the other syncs with the camera first. Photos are read from disk or
 * downloaded on worker threads, and results come back through uiHandler, which redraws the list
 * and the open edit panel. Per-person switches go out through PurchaseManager.updateFace, either
 * behind a spinner and saved on success, or saved first and rolled back with a failure broadcast.
 */
package com.arcsoft.closeli.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.DeviceType;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.data.FaceItem;
import com.arcsoft.closeli.data.FaceRecord;
import com.arcsoft.closeli.database.PersonDao;
import com.arcsoft.closeli.face.FaceManager;
import com.arcsoft.closeli.face.FaceRecognitionManagerActivity;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.DownloadFilter;
import com.arcsoft.closeli.utils.FileDownloader;
import com.arcsoft.common.BitmapUtils;
import com.loosafe17see.ali.R;

import java.io.File;
import java.util.ArrayList;

public class CameraFaceManagerFragment extends BaseSettingFragment {

    /**
     * Message codes for uiHandler; FAILED messages and download-triggered REFRESH messages carry
     * the person ID in obj.
     */
    private final int MSG_FAILED = 0;
    private final int MSG_SUCCESS = 1;
    private final int MSG_REFRESH = 2;
    View rootView;
    CameraDevice cameraInfo;
    Bitmap defaultFaceBitmap;
    /**
     * Shared by the loaders, the downloader threads and the adapter; entries are matched by person
     * ID ignoring case.
     */
    ArrayList<FaceItem> faceItems = new ArrayList<FaceItem>();
    FaceListAdapter faceAdapter;
    /**
     * True for FaceRecognitionType 0, and also when the argument or the whole bundle is absent,
     * since getInt defaults to 0.
     */
    boolean isNotRecordMode = true;
    boolean isEditing = false;
    private boolean isSelecting = false;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created the fragment; worker threads post here. Messages that arrive once the fragment
     * is gone are dropped.
     */
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFragmentGone()) {
                return;
            }
            if (msg.what == MSG_SUCCESS) {
                onNameFilter(String.valueOf(msg.obj));

            } else if (msg.what == MSG_FAILED) {
                // A failed download is started again at once for that person; loadState 0 always
                // passes the filter in downloadMatchingPhotos, so attempts repeat until one
                // succeeds or the fragment is gone.
                downloadMatchingPhotos(String.valueOf(msg.obj));

            } else if (msg.what == MSG_REFRESH) {
                faceAdapter.notifyDataSetChanged();
                // The edit panel keeps the item it shows as its tag; its thumbnail is swapped only
                // when the refreshed person is that one.
                if (isEditing) {
                    // Empty refreshes carry no obj, so pid becomes the text "null" and matches
                    // only a person ID spelled that way.
                    String pid = String.valueOf(msg.obj);
                    FaceItem item = (FaceItem) rootView.findViewById(R.id.face_manager_ll_edit).getTag();
                    if (item != null && item.face.getPersonId().equalsIgnoreCase(pid)) {
                        // Looks up the entry with the same ID in faceItems and shows its bitmap,
                        // or the default face when it has none yet.
                        for (FaceItem v : faceItems) {
                            if (v.face.getPersonId().equalsIgnoreCase(pid)) {
                                ImageView iv = (ImageView) rootView.findViewById(R.id.face_edit_iv_thumbnail);
                                if (v.bitmap != null) {
                                    iv.setImageBitmap(v.bitmap);
                                } else {
                                    iv.setImageBitmap(defaultFaceBitmap);
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
    };

    public CameraFaceManagerFragment() {

    }

    public CameraFaceManagerFragment(CameraActivity host, android.support.v4.app.FragmentActivity fm) {
        // Passes the host callback and activity to BaseSettingFragment.
        super(host, fm);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String srcId = args.getString("com.loosafe17see.ali.src");
            // Null when the source ID is unknown; bindViews and the request tasks call cameraInfo
            // without checks, so the arguments must name a known camera.
            cameraInfo = CameraManager.getInstance().getCameraInfo(srcId);

            isNotRecordMode = (args.getInt("com.loosafe17see.ali.FaceRecognitionType") == 0);
            // Decoded only when arguments exist; released in onDestroy.
            defaultFaceBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.default_person_face);
        }
    }

    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is always consumed and steps out one level through handleBack; other keys go to the
        // base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.camera_setting_face_manager, null);
        bindViews();
        // With cached records the list shows at once and thumbnails are read from disk, then a
        // quiet sync follows; otherwise the sync runs behind the loading spinner.
        if (FaceManager.getInstance().isFaceDataReady()) {
            loadFaceList(true);
            loadFaceData(false);

        } else {
            loadFaceData(true);
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one used by openTakeMeThere and the face set-up wizard. Only non-OK
        // results reach super; OK results with other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                if (data != null && "com.loosafe17see.ali.ResultActionFaceManager".equals(
                        data.getAction())) {
                    // Reloads the cached list without reading thumbnails, then syncs again, which
                    // downloads any photos still missing.
                    loadFaceList(false);
                    loadFaceData(false);
                }
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Recycled and cleared on destroy; it was decoded in onCreate only when arguments were
        // present.
        if (defaultFaceBitmap != null) {
            defaultFaceBitmap.recycle();
            defaultFaceBitmap = null;
        }
        super.onDestroy();
    }

    private void bindViews() {
        // Tapping empty space hides the soft keyboard for whichever view holds focus.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
            }
        });
        // The title doubles as a back button.
        rootView.findViewById(R.id.face_manager_tv_title).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBack();
                    }
                });

        // Recognized mode relabels the title; not-record mode keeps the layout's title and hides
        // the notification tips block.
        if (!isNotRecordMode) {
            ((TextView) rootView.findViewById(R.id.face_manager_tv_title)).setText(
                    R.string.setting_face_recognized_people);
        } else {
            rootView.findViewById(R.id.face_manager_ll_notification_tips).setVisibility(View.GONE);
        }
        ListView listView = (ListView) rootView.findViewById(R.id.face_manager_lv_person);

        // The tip text is formatted with the camera's name, so cameraInfo must be set by now.
        String tips = getString(
                isNotRecordMode ? R.string.setting_face_not_record_tips : R.string
                        .setting_face_recognized_tips,
                cameraInfo.getName());
        View headterView = getActivity().getLayoutInflater().inflate(R.layout.facelist_header_tips,
                null);
        ((TextView) headterView.findViewById(R.id.iv_header_tips)).setText(tips);
        // ChangXing devices get no tip header above the list.
        if (AppConfig.deviceType != DeviceType.ChangXing) {
            listView.addHeaderView(headterView);
        }
        rootView.findViewById(R.id.tv_submin_issue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        faceAdapter = new FaceListAdapter(this);
        listView.setAdapter(faceAdapter);

        TextView takeMeThere = (TextView) rootView.findViewById(R.id.face_manager_tv_take_me_there);
        // Wraps the localized link text in u tags so Html.fromHtml renders it underlined.
        takeMeThere.setText(Html.fromHtml(String.format(
                "%s" + getString(R.string.face_recognition_take_me_there) + "%s", "<u>", "</u>")));
        takeMeThere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTakeMeThere();
            }
        });
        // With nobody known to the camera, its face set-up wizard; its result reloads the list.
        rootView.findViewById(R.id.face_manager_rl_no_registered).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), FaceRecognizeActivity.class);
                        intent.putExtra("com.loosafe17see.ali.src", cameraInfo.getSrcId());
                        startActivityForResult(intent, 0);
                    }
                });
    }

    /**
     * Back unwinds in order: leave the edit panel, else leave selection, else report back to the
     * listener with no data.
     */
    final void handleBack() {
        if (isEditing) {
            isEditing = false;
            rootView.findViewById(R.id.face_manager_lv_person).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.face_manager_ll_edit).setVisibility(View.GONE);
            rootView.findViewById(R.id.face_manager_iv_delete).setVisibility(View.GONE);
            rootView.findViewById(R.id.face_manager_tv_save).setVisibility(View.GONE);
            // Restores the list title for the current mode.
            if (isNotRecordMode) {
                ((TextView) rootView.findViewById(R.id.face_manager_tv_title)).setText(
                        R.string.setting_face_not_record_person);
            } else {
                ((TextView) rootView.findViewById(R.id.face_manager_tv_title)).setText(
                        R.string.setting_face_recognized_people);
            }

        } else if (isSelecting) {
            // Leaving selection hides the delete icon, clears each item's loaded flag and then
            // redraws the list.
            isSelecting = false;
            rootView.findViewById(R.id.face_manager_iv_delete).setVisibility(View.GONE);
            for (FaceItem item : faceItems) {
                if (item.loaded) {
                    item.loaded = false;
                }
            }
            uiHandler.sendEmptyMessage(MSG_REFRESH);

        } else if (listener != null) {
            listener.onBack(null);
        }
    }

    /**
     * Opens the face recognition manager for this camera with request code 0, so its OK result
     * with ResultActionFaceManager reloads the list in onActivityResult.
     */
    final void openTakeMeThere() {
        Intent intent = new Intent(getActivity(), FaceRecognitionManagerActivity.class);
        intent.putExtra("com.loosafe17see.ali.src", cameraInfo.getSrcId());
        startActivityForResult(intent, 0);
    }

    /**
     * Switches whether this person's face is enabled on this camera. With cloud disabled the
     * change is saved first and undone on failure. With cloud enabled the spinner shows, the
     * request runs, and the local record is written only when the result is 0; otherwise a failure
     * toast shows. Both paths end with a list redraw.
     */
    void updatePersonSetting(final FaceItem item, final boolean enabled) {
        if (!AppConfig.isCloudEnabled) {
            updatePersonRemote(item, enabled);

        } else {
            DeviceUtils.showLoading(context);
            new BaseAsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    return doRequest((Void[]) params);
                }

                @Override
                protected void onPostExecute(Object result) {
                    onResult((Integer) result);
                }

                protected Integer doRequest(Void... params) {
                    // Sends the person ID, this camera's source ID and the face's current device
                    // flag for it; the two middle fields are null.
                    return PurchaseManager.updateFace(item.face.getPersonId(),
                            cameraInfo.getSrcId(), null, null, item.face.getDeviceFlag(
                                    cameraInfo.getSrcId()));
                }

                protected void onResult(Integer result) {
                    hideProgress();
                    // 0 is success; any other code leaves the record unchanged.
                    if (result == 0) {
                        item.face.setFaceDeviceEnabled(cameraInfo.getSrcId(), enabled);
                        PersonDao.update(context.getContentResolver(), item.face);

                    } else {
                        DeviceUtils.showToast(context, R.string.common_setting_failed);
                    }
                    uiHandler.sendEmptyMessage(MSG_REFRESH);
                }
            }.execute(new Void[0]);
        }
    }

    /**
     * Optimistic variant: the record is updated and stored in onPreExecute on the UI thread before
     * the request, so the device flag sent already carries the new value.
     */
    private void updatePersonRemote(final FaceItem item, final boolean enabled) {
        new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return doRequest((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onResult((Integer) result);
            }

            @Override
            protected void onPreExecute() {
                item.face.setFaceDeviceEnabled(cameraInfo.getSrcId(), enabled);
                PersonDao.update(context.getContentResolver(), item.face);
            }

            protected Integer doRequest(Void... params) {
                return PurchaseManager.updateFace(item.face.getPersonId(),
                        cameraInfo.getSrcId(), null, null, item.face.getDeviceFlag(cameraInfo
                                .getSrcId()));
            }

            protected void onResult(Integer result) {
                if (result != 0) {
                    // On a non-zero code the flag is set back to !enabled, stored again through
                    // the application context, and -1 is broadcast; no toast is shown here.
                    item.face.setFaceDeviceEnabled(cameraInfo.getSrcId(), !enabled);
                    PersonDao.update(IPCamApplication.getAppContext().getContentResolver(),
                            item.face);

                    broadcastResult(-1);
                }
                uiHandler.sendEmptyMessage(MSG_REFRESH);
            }
        }.execute(new Void[0]);
    }

    /**
     * Sends the app-wide SaveSettingCompleted broadcast with the code under OperationResult; this
     * class only ever sends -1.
     */
    private void broadcastResult(int result) {
        Context context = IPCamApplication.getAppContext();
        Intent intent = new Intent("com.loosafe17see.ali.SaveSettingCompleted");
        intent.putExtra("com.loosafe17see.ali.OperationResult", result);
        context.sendBroadcast(intent);
    }

    /**
     * Switches whether this person is recorded on this camera, with the same cloud and optimistic
     * paths as updatePersonSetting.
     */
    final void changePersonSetting(final FaceItem item, final boolean checked) {
        if (!AppConfig.isCloudEnabled) {
            changePersonRemote(item, checked);

        } else {
            DeviceUtils.showLoading(context);
            new BaseAsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    return doRequest((Void[]) params);
                }

                @Override
                protected void onPostExecute(Object result) {
                    onResult((Integer) result);
                }

                protected Integer doRequest(Void... params) {
                    // The fourth argument carries the choice as text: checked sends "0", unchecked
                    // sends "1".
                    return PurchaseManager.updateFace(item.face.getPersonId(),
                            cameraInfo.getSrcId(), null, checked ? "0" : "1", null);
                }

                protected void onResult(Integer result) {
                    hideProgress();
                    if (result == 0) {
                        item.face.setRecordDevice(cameraInfo.getSrcId(), checked);
                        PersonDao.update(context.getContentResolver(), item.face);

                    } else {
                        DeviceUtils.showToast(context, R.string.common_setting_failed);
                    }
                    uiHandler.sendEmptyMessage(MSG_REFRESH);

                }
            }.execute(new Void[0]);
        }
    }

    /**
     * Stores the new recording flag before the request, and restores !checked with a -1 broadcast
     * when the server returns non-zero.
     */
    private void changePersonRemote(final FaceItem item, final boolean checked) {
        new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return doRequest((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onResult((Integer) result);
            }

            @Override
            protected void onPreExecute() {
                item.face.setRecordDevice(cameraInfo.getSrcId(), checked);
                PersonDao.update(context.getContentResolver(), item.face);
            }

            protected Integer doRequest(Void... params) {
                return PurchaseManager.updateFace(item.face.getPersonId(),
                        cameraInfo.getSrcId(), null, checked ? "0" : "1", null);
            }

            protected void onResult(Integer result) {
                hideProgress();
                if (result != 0) {
                    item.face.setRecordDevice(cameraInfo.getSrcId(), !checked);
                    PersonDao.update(context.getContentResolver(), item.face);

                    broadcastResult(-1);
                }

                uiHandler.sendEmptyMessage(MSG_REFRESH);
            }
        }.execute(new Void[0]);
    }

    /**
     * Rebuilds faceItems from FaceManager's cached records without syncing, and reads thumbnails
     * from disk when autoDownload is set. Merge example: items A and B with records b and C keep B
     * with record b, since IDs match ignoring case, append C and drop A, giving B, C.
     */
    private void loadFaceList(final boolean autoDownload) {
        new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return loadFaces((Void[]) params);
            }

            protected Boolean loadFaces(Void... params) {
                // Existing entries keep their object and bitmap; only their face record is
                // replaced.
                ArrayList<FaceRecord> persons = FaceManager.getInstance().getFaceRecords();
                for (FaceRecord face : persons) {
                    boolean faceFound = false;
                    for (FaceItem item : faceItems) {
                        if (item.face != null && item.face.getPersonId().equalsIgnoreCase(
                                face.getPersonId())) {
                            faceFound = true;
                            item.face = face;
                            break;
                        }
                    }
                    if (!faceFound) {
                        faceItems.add(new FaceItem(face));
                    }
                }

                // Removals are collected first and applied with removeAll, so the list is not
                // changed while it is being iterated.
                ArrayList<FaceItem> toDeleteItems = new ArrayList<FaceItem>(faceItems.size());
                for (FaceItem item : faceItems) {
                    boolean faceFound = false;
                    for (FaceRecord face : persons) {
                        if (item.face.getPersonId().equalsIgnoreCase(face.getPersonId())) {
                            faceFound = true;
                            break;
                        }
                    }
                    if (!faceFound) {
                        toDeleteItems.add(item);
                    }
                }
                faceItems.removeAll(toDeleteItems);
                // This loader always reports success.
                return true;
            }

            @Override
            protected void onPostExecute(Object result) {
                onLoaded((Boolean) result);
            }

            protected void onLoaded(Boolean result) {
                if (isFragmentGone()) {
                    return;
                }
                if (result) {
                    // An empty result hides the list and shows the no-registered panel, whose tap
                    // opens the set-up wizard.
                    if (faceItems.size() > 0) {
                        rootView.findViewById(R.id.face_manager_lv_person).setVisibility(
                                View.VISIBLE);
                        rootView.findViewById(R.id.face_manager_rl_no_registered).setVisibility(
                                View.GONE);
                        faceAdapter.setItems(faceItems);
                        faceAdapter.notifyDataSetChanged();

                        if (autoDownload) {
                            loadThumbnails();
                        }
                    } else {
                        rootView.findViewById(R.id.face_manager_lv_person).setVisibility(View.GONE);
                        rootView.findViewById(R.id.face_manager_rl_no_registered).setVisibility(
                                View.VISIBLE);
                    }
                }
            }

        }.execute(new Void[0]);
    }

    /**
     * Syncs the camera's people into FaceManager, then merges the records into faceItems the same
     * way as loadFaceList; on failure the list stays as it was and a dialog explains.
     */
    private void loadFaceData(final boolean showProgress) {
        if (showProgress) {
            DeviceUtils.showLoading(context);
        }

        new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return loadFaces((Void[]) params);
            }

            protected Boolean loadFaces(Void... params) {
                FaceManager manager = FaceManager.getInstance();
                // Runs on the worker thread; its result decides whether any merge happens.
                boolean succeed = manager.syncPersons(getActivity(), cameraInfo.getSrcId());
                if (succeed) {
                    ArrayList<FaceRecord> persons = manager.getFaceRecords();
                    for (FaceRecord face : persons) {
                        boolean faceFound = false;
                        for (FaceItem item : faceItems) {
                            if (item.face != null && item.face.getPersonId().equalsIgnoreCase(
                                    face.getPersonId())) {
                                faceFound = true;
                                item.face = face;
                                break;
                            }
                        }
                        if (!faceFound) {
                            faceItems.add(new FaceItem(face));
                        }
                    }

                    ArrayList<FaceItem> toDeleteItems = new ArrayList<FaceItem>(faceItems.size());
                    for (FaceItem item : faceItems) {
                        boolean faceFound = false;
                        for (FaceRecord face : persons) {
                            if (item.face.getPersonId().equalsIgnoreCase(face.getPersonId())) {
                                faceFound = true;
                                break;
                            }
                        }
                        if (!faceFound) {
                            toDeleteItems.add(item);
                        }
                    }
                    faceItems.removeAll(toDeleteItems);
                }
                return succeed;
            }

            @Override
            protected void onPostExecute(Object result) {
                onLoaded((Boolean) result);
            }

            protected void onLoaded(Boolean result) {
                if (isFragmentGone()) {
                    return;
                }
                // The spinner is hidden only when this call showed it.
                if (showProgress) {
                    hideProgress();
                }
                if (result) {
                    if (faceItems.size() > 0) {
                        rootView.findViewById(R.id.face_manager_lv_person).setVisibility(
                                View.VISIBLE);
                        rootView.findViewById(R.id.face_manager_rl_no_registered).setVisibility(
                                View.GONE);
                        faceAdapter.setItems(faceItems);
                        faceAdapter.notifyDataSetChanged();

                        // After a successful sync, downloads every photo still missing or whose
                        // last attempt failed.
                        downloadMatchingPhotos(null);
                        onNameFilter(null);
                    } else {
                        rootView.findViewById(R.id.face_manager_lv_person).setVisibility(View.GONE);
                        rootView.findViewById(R.id.face_manager_rl_no_registered).setVisibility(
                                View.VISIBLE);
                    }
                } else {
                    // Sync failure shows a dismissable dialog instead of changing the list.
                    showMessage(getString(R.string.common_hmm), getString(
                            R.string.setting_face_loading_list_failed_ed));
                }
            }

        }.execute(new Void[0]);
    }

    /**
     * A cancelable dialog with a single OK button that only dismisses it.
     */
    private void showMessage(String title, String message) {
        AlertDialog dialog = CompatUtils.createDialogBuilder(getActivity()).setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.common_btn_ok, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Decodes each item's photo from its local path when the file exists, off the UI thread, then
     * asks uiHandler for one redraw. Items whose file is absent keep their current bitmap.
     */
    final void loadThumbnails() {
        new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                for (FaceItem item : faceItems) {
                    File file = new File(item.face.getLocalPath());
                    if (file.exists()) {
                        item.setBitmap(BitmapUtils.decodeBitmap(context,
                                file.getAbsolutePath()));
                    }
                }
                uiHandler.sendEmptyMessage(MSG_REFRESH);
                return null;
            }
        }.execute(new Void[0]);
    }

    // Photo load states: 0 = failed, 1 = loaded, 2 = loading.
    private void downloadMatchingPhotos(String loadFor) {
        // A null or empty loadFor means every item; otherwise only the item with that person ID,
        // ignoring case.
        boolean loadAllPhotos = TextUtils.isEmpty(loadFor);
        for (final FaceItem item : faceItems) {
            // A download starts when an item has no bitmap and is not already loading, or when its
            // last attempt failed even if a bitmap exists. Example: no bitmap with state 2 is
            // skipped; a bitmap with state 0 is fetched again.
            if ((loadAllPhotos || loadFor.equalsIgnoreCase(item.face.getPersonId()))
                    && (item.bitmap == null
                    && item.loadState != 2
                    || item.loadState == 0)) {

                // Marked loading on the calling thread before the worker starts, so a second call
                // cannot start a duplicate download.
                item.loadState = 2;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(item.face.getLocalPath());
                        // Downloads the picture URL into the face's local path; the filter accepts
                        // every task.
                        FileDownloader downloader = new FileDownloader(item.face.getPicUrl(), 0L,
                                file, null, new DownloadFilter() {
                            @Override
                            public boolean accept(FileDownloader task) {
                                return true;
                            }
                        });
                        if (downloader.download()) {
                            item.setBitmap(BitmapUtils.decodeBitmap(context,
                                    file.getAbsolutePath()));
                            // On success the bitmap is set before the state becomes 1, and the
                            // refresh carries the person ID so an open edit panel can update its
                            // thumbnail.
                            item.loadState = 1;
                            Message message = uiHandler.obtainMessage();
                            message.what = MSG_REFRESH;
                            message.obj = item.face.getPersonId();
                            message.sendToTarget();

                        } else {
                            // On failure the state returns to 0 and the person ID goes to
                            // uiHandler, which starts the download again.
                            item.loadState = 0;
                            Message message = uiHandler.obtainMessage();
                            message.what = MSG_FAILED;
                            message.obj = item.face.getPersonId();
                            message.sendToTarget();
                        }
                    }
                }).start();
            }
        }
    }

    private void onNameFilter(String orig_name) {
    }

    /**
     * Dismisses the shared loading indicator opened with DeviceUtils.showLoading.
     */
    protected final void hideProgress() {
        DeviceUtils.dismissLoading();
    }

}
