/*
 * Drives the top action bar for selecting several recorded videos at once and runs the actions
 * chosen on that selection. Selected items are kept in one list that the page adds to and removes
 * from, and refreshState recomputes the title count and which buttons are shown or enabled after
 * each change. Save, delete and rename act on that list: downloads are queued and cloud deletes
 * are sent on background tasks, and renames go through a cloud callback. Progress and completion
 * are reported to a SelectionStateListener. Every action ends in finishSelection, which hides the
 * bar, clears the list and broadcasts the closed state.
 */
package com.arcsoft.closeli.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.RenameCallback;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.download.DownloadManager;
import com.arcsoft.closeli.download.DownloadService;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.homelink.database.RecordVideoDao;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.homelink.query.RecordVideoQuery;
import com.loosafe17see.ali.R;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.BaseResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TopMultiSelectMenuBar implements View.OnClickListener {
	
    /**
     * Current selection in the order items were added; no duplicate check is made, and lookups and
     * removals match items by their HTTP URL.
     */
    ArrayList<RecordVideoInfo> selectedVideos;

    private View multiSelectBar;
    private ImageButton downSaveButton;
    private ImageButton deleteButton;
    private ImageButton renameButton;
    private ImageButton moreButton;
    private LinearLayout moreLayout;
    private View cancelButton;

    CameraDevice device;
    View selectAllMenu;
    private View popupView;
    AlertDialog popupDialog;
	
    private boolean pending = false;
    /**
     * Number of items the page can show, supplied through setSelectionTotal; showSelectMenu
     * compares it with the selection size to decide whether everything is already selected.
     */
    private int selectionTotal = 0;
    
    /**
     * Receives loading, select-all and change events; hideBar sets it to null, so showMultiSelect
     * must pass a listener again for each new selection session.
     */
    SelectionStateListener barCallback;
    ActionCallback actionListener;
    
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    /**
     * Only used to ask whether the page is showing no videos, which disables select-all in the
     * popup.
     */
    private RecordedVideosPage stateListener;
    /**
     * Must be set before a download starts, because downloadSelected calls it without a null
     * check; refreshState skips the check when it is null.
     */
    DownloadManager downloadChecker;
    final Context context;

    /**
     * Name of the first selected video when the rename dialog opened; a rename is sent only if the
     * entered name differs from it.
     */
    String originalName;
    String newName;

    /**
     * The activity's layout must contain every view looked up here, since the results are used
     * without null checks; the device is resolved from the serial number and later gives the
     * region for cloud deletes.
     */
    public TopMultiSelectMenuBar(Activity activty, String sn) {
    	selectedVideos = new ArrayList<RecordVideoInfo>();
    	context = activty;
    	device = CameraManager.getInstance().getCameraInfo(sn);
    	
    	// Both fades last 300 ms; fade-in starts at 0.1 alpha instead of zero so the bar is
    	// faintly visible at the start.
    	fadeInAnimation = new AlphaAnimation(0.1f, 1.0f);
    	fadeInAnimation.setDuration(300);
    	fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
    	fadeOutAnimation.setDuration(300);
    	
    	multiSelectBar = activty.findViewById(R.id.topmultiselectmenu);
    	selectAllMenu = activty.findViewById(R.id.selectallmenu);
    	selectAllMenu.setOnClickListener(this);
    	
    	downSaveButton = (ImageButton) multiSelectBar.findViewById(R.id.actiondownsave);
    	downSaveButton.setOnClickListener(this);
    	deleteButton = (ImageButton) multiSelectBar.findViewById(R.id.actiondowndelete);
    	deleteButton.setOnClickListener(this);
    	renameButton = (ImageButton) multiSelectBar.findViewById(R.id.actiondownrename);
    	renameButton.setOnClickListener(this);
    	moreButton = (ImageButton)multiSelectBar.findViewById(R.id.actionmore);
    	moreButton.setImageResource(DeviceUtils.isPortrait(context)?R.drawable.btn_menu_more:R.drawable.btn_menu_more_land);
    	moreButton.setOnClickListener(this);
    	moreLayout = (LinearLayout) multiSelectBar.findViewById(R.id.actionmore_ll);
    	 cancelButton = multiSelectBar.findViewById(R.id.cancel_multi);
    	cancelButton.setOnClickListener(this);
    	 // When edit or share is enabled, rename lives inside the overflow menu and the standalone
    	 // rename button is hidden; otherwise the overflow is hidden and rename is shown directly.
    	 if (AppConfig.editEnabled || AppConfig.shareEnabled) {
             moreLayout.setVisibility(View.VISIBLE);
             renameButton.setVisibility(View.GONE);
         } else {
             moreLayout.setVisibility(View.GONE);
             renameButton.setVisibility(View.VISIBLE);
         }
    	 View doneButton = activty.findViewById(R.id.done_multi);
    	 doneButton.setVisibility(View.GONE);
    	 // Builds the select-all popup once here, so showSelectMenu only has to adjust visibility
    	 // and show it.
    	 initDialog();
    }

    public void setDownloadChecker(DownloadManager checker) {
    	downloadChecker = checker;;
    }
    
    public void setRecordedPage(RecordedVideosPage listener) {
    	stateListener = listener;
    }

    public void setStateListener(SelectionStateListener listener) {
    	barCallback = listener;
    }
    
    /**
     * Inflates the select-all popup content and creates the dialog that hosts it; the same view
     * and dialog are reused each time the popup opens.
     */
    private void initDialog() {
    	 popupView = LayoutInflater.from(context).inflate(R.layout.multi_select_list, null);
         popupView.findViewById(R.id.btnselectall).setOnClickListener(new View.OnClickListener() {

             public void onClick(View arg0) {
            	 if(popupDialog != null) {
                     popupDialog.dismiss();
                 }
                 if(barCallback != null) {
                     // Clears the list first so the listener's select-all starts from an empty
                     // selection rather than adding onto the current one.
                     selectedVideos.clear();
                     barCallback.onSelectAll();
                 }
             }
         });
         popupView.findViewById(R.id.btnunselectall).setOnClickListener(new View.OnClickListener() {

             public void onClick(View arg0) {
            	 if(popupDialog != null) {
            		 popupDialog.dismiss();
            	 }
                 // finishSelection hides the bar and clears the list, and it notifies the listener
                 // through hideBar.
                 finishSelection();
                 if(barCallback != null) {
                     barCallback.onSelectionChanged();
                 }
             }
         });
         // The themed Builder constructor needs API 11 or later, so older releases fall back to
         // the default theme.
         if(DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB)
             popupDialog = (new android.app.AlertDialog.Builder(context, R.style.PopupDialog)).create();
         else
             popupDialog = (new android.app.AlertDialog.Builder(context)).create();
         popupDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {

             public void onDismiss(DialogInterface arg0) {
                 // Whenever the popup closes, by a button or an outside tap, the title's checked
                 // state is reset so its indicator matches the closed popup.
                 Checkable checkable = (Checkable)selectAllMenu.findViewById(R.id.titlename);
                 if(checkable != null)
                     checkable.setChecked(false);
             }
         });
    }
    
    /**
     * Chooses which popup entries to show from the selection size, then shows the dialog and
     * places it near the title. Example: with a total of 5 and 5 selected, only unselect-all is
     * shown; with 0 selected, only select-all is shown, disabled if the page shows no videos; with
     * 2 of 5 selected, both are shown.
     */
    public void showSelectMenu() 
    {        
    	if(selectAllMenu == null)
            return;
    	
        popupView.setBackgroundResource(R.drawable.more_bg_camera_list);
        
        // The total must be positive for the all-selected case, so a total of 0 never hides
        // select-all.
        if(selectedVideos.size() >= selectionTotal && selectionTotal > 0) 
        {
            popupView.findViewById(R.id.btnselectall).setVisibility(View.GONE);
            popupView.findViewById(R.id.btnunselectall).setVisibility(View.VISIBLE);
        } 
        else if(selectedVideos.size() <= 0) 
        {
            popupView.findViewById(R.id.btnselectall).setVisibility(View.VISIBLE);
            if(stateListener == null || !stateListener.isNoVideoShown()) 
            {
            	popupView.findViewById(R.id.txtselectall).setEnabled(true);
            	popupView.findViewById(R.id.btnselectall).setEnabled(true);
            } else {
            	popupView.findViewById(R.id.txtselectall).setEnabled(false);
            	popupView.findViewById(R.id.btnselectall).setEnabled(false);
            }
            popupView.findViewById(R.id.btnunselectall).setVisibility(View.GONE);
        } 
        else 
        {
            popupView.findViewById(R.id.btnselectall).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.txtselectall).setEnabled(true);
            popupView.findViewById(R.id.btnselectall).setEnabled(true);
            popupView.findViewById(R.id.btnunselectall).setVisibility(View.VISIBLE);
        }
        
        if(popupDialog != null)
        {
			// The window attributes below are read and changed after show, once the dialog's
			// window is in use.
			popupDialog.show();
			popupDialog.setContentView(popupView);
			popupDialog.setCanceledOnTouchOutside(true);
			DisplayMetrics dm = new DisplayMetrics();
			popupDialog.getWindow().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			WindowManager.LayoutParams lp = popupDialog
					.getWindow().getAttributes();
			// Converts 222 dp to pixels and rounds to nearest; at density 2.0 this gives
			// (int)(444.0 + 0.5) = 444 px, and the 50 dp offset below gives 100 px.
			lp.width = (int) (222 * dm.density + 0.5f);
			lp.x = selectAllMenu.getLeft();
			lp.y = (int) (50 * dm.density + 0.5f);
			// TOP|LEFT gravity makes x and y offsets from the top-left corner, so the popup lines
			// up with the title's left edge and sits 50 dp down.
			popupDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
			popupDialog.getWindow().setAttributes(lp);
        }
    }
	
    public boolean isBarVisible() {
        return multiSelectBar.getVisibility() == View.VISIBLE;
    }
	
    /**
     * All exit paths, including after delete, download and rename, go through here so the bar is
     * hidden and the list cleared in one place.
     */
    public void finishSelection() {
        hideBar();
    }
	
    /**
     * Null items are ignored; anything added refreshes the title and buttons right away.
     */
    public void addSelected(RecordVideoInfo video) {
        if (video != null) {
        	selectedVideos.add(video);
            refreshState();
        }
    }
    
    /**
     * Removes the item matched by URL; if nothing is left the whole selection mode closes,
     * otherwise the bar is refreshed. A null item skips the removal but still runs the count
     * check.
     */
    public void updateSelection(RecordVideoInfo info) {
    	if(info != null) {
    		removeSelected(info.getHttpUrl());
    	}
    	if(getSelectedCount() == 0) {
    		finishSelection();
    	} else {
    		refreshState();
    	}
    }
	
    /**
     * Adds items in bulk without refreshing the bar, so the caller is expected to call
     * refreshState itself when it wants the title and buttons updated.
     */
    public void addAllSelected(List<RecordVideoInfo> videos) {
        if (videos != null && videos.size() > 0) {
            for (int i = 0; i < videos.size(); i++) {
            	selectedVideos.add(videos.get(i));
            }
        }
    }
    
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; this listener is attached to the bar's buttons and
        // the select-all title.
        if (view.getId() == R.id.cancel_multi) {
            hideBar();
        } else if (view.getId() == R.id.actiondownsave) {
            // Saving needs a non-empty selection and an existing download directory; each failing
            // check shows its own toast instead.
            if (selectedVideos.size() <= 0) {
				String fomart = context.getResources().getString(
                        R.string.multi_select_bar_item_select);
				DeviceUtils.showToast(context, String.format(fomart, selectedVideos.size()));
            } else if(!DownloadService.getDownloadDir().exists()){
        		DeviceUtils.showToast(context, context.getResources().getString(R.string.live_no_sdcard_et));
            } else {
                 downloadSelected();
            } 
         
        } else if (view.getId() == R.id.actiondowndelete) {
            if (selectedVideos.size() <= 0) {
                String fomart = context.getResources().getString(
                        R.string.multi_select_bar_item_select);
                DeviceUtils.showToast(context, String.format(fomart, selectedVideos.size()));
            } else {
                confirmDelete(true);
            }
                
        } else if (view.getId() == R.id.actiondownrename) {
            showRenameDialog();
        } else if (view.getId() == R.id.actiondownshare) {
            // Share and edit read the first selected item, so these branches need at least one
            // selection.
            RecordVideoInfo info = selectedVideos.get(0);
            if(actionListener != null)
                actionListener.onShareClick(info);
        } else if (view.getId() == R.id.actiondownedit) {
            RecordVideoInfo info = selectedVideos.get(0);
            if(actionListener != null)
            	actionListener.onEditClick(info);
        } else if (view.getId() == R.id.actionmore) {
            if (selectedVideos.size() <= 0) {
                String fomart = context.getResources().getString(
                        R.string.multi_select_bar_item_select);
                DeviceUtils.showToast(context, String.format(fomart, selectedVideos.size()));
            } else {
            	
            	// A new overflow popup is inflated and built on every click; share and edit rows
            	// are shown or hidden from the app config flags, while rename is always offered.
            	final View moreView = LayoutInflater.from(context).inflate(R.layout.popup_menu_more, null);
            	final PopupWindow window = new PopupWindow(context);
            	
            	LinearLayout ll_more_share = (LinearLayout) moreView.findViewById(R.id.ll_more_share);
            	if(AppConfig.shareEnabled)
            		ll_more_share.setVisibility(View.VISIBLE);
  				else
  					ll_more_share.setVisibility(View.GONE);
            	moreView.findViewById(R.id.more_share).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(window != null)
							window.dismiss();
						RecordVideoInfo info = selectedVideos.get(0);
			            if(actionListener != null)
			            {
			                actionListener.onShareClick(info);
			            }
					}
				});
            	
            	LinearLayout ll_more_edit = (LinearLayout) moreView.findViewById(R.id.ll_more_edit);
            	if(AppConfig.editEnabled)
            		ll_more_edit.setVisibility(View.VISIBLE);
  				else
  					ll_more_edit.setVisibility(View.GONE);
            	moreView.findViewById(R.id.more_edit).setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					 if(window != null)
    						 window.dismiss();
    					 RecordVideoInfo info = selectedVideos.get(0);
    		             if(actionListener != null)
    		            	 actionListener.onEditClick(info);
    				}
    			});
            	
            	
            	moreView.findViewById(R.id.more_rename).setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					 if(window != null)
    						 window.dismiss();
    		            showRenameDialog();
    				}
    			});
    			window.setContentView(moreView);
    			window.setOutsideTouchable(true);
    			window.setFocusable(true);
    			window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    			window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    			// Anchors the overflow directly below the more button with no offset; outside
    			// touch and focus let a tap elsewhere dismiss it.
    			window.showAsDropDown(view, 0, 0);
            } 
        } else if(view.getId() == R.id.selectallmenu) {
        	showSelectMenu();
        }
    }
    
    /**
     * Scans the list for an item with the same HTTP URL; returns false for an empty list. The
     * argument must not be null, since its URL is read on each comparison.
     */
    public boolean isSelected(RecordVideoInfo info)
    {
        Iterator iterator = selectedVideos.iterator();
        RecordVideoInfo tagertInfo;
        do
        {
            if(!iterator.hasNext())
                return false;
            tagertInfo = (RecordVideoInfo)iterator.next();
        } while(!tagertInfo.getHttpUrl().equals(info.getHttpUrl()));
        
        return true;
    }
	
    /**
     * Removes only the first item whose URL matches; returning right after the remove means the
     * iterator is never advanced again after the list has changed.
     */
    public void removeSelected(String httpUrl) 
    {
        if(selectedVideos == null)
            return;
        RecordVideoInfo tagertInfo;
        for(Iterator iterator = selectedVideos.iterator(); iterator.hasNext();)
        {
            tagertInfo = (RecordVideoInfo)iterator.next();
            if(tagertInfo.getHttpUrl().equals(httpUrl))
            {
                selectedVideos.remove(tagertInfo);
                return;
            }
        }
    }
    
    /**
     * Deletes the selection in the cloud and in the local database on a background task, showing a
     * loading state while it runs.
     */
    public void deleteSelected() 
    {
        (new BaseAsyncTask() {
        	
            @Override
            protected void onPreExecute() 
            {
                if(barCallback != null)
                    barCallback.onLoading(true, R.string.multi_select_bar_deleting);
            }

            @Override
            protected Object doInBackground(Object[] params)
            {
                return deleteRecords((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object integer) 
            {
                handleDeleteResult((Integer) integer);
            }

            // Builds a comma-separated list of event ids and sends it in batches; after each
            // accepted batch the matching slice of the selection is deleted locally. Example:
            // three short ids never pass 1500 characters in the loop, so the final block sends all
            // three with the last item's channel id, and on a 0 or 30001 result rows 0 to 3 are
            // deleted locally.
            protected Integer deleteRecords(Void avoid[])
            {
                int result = 0;
                String eventIds = "";
                if(selectedVideos == null || selectedVideos.size() <= 0)
                    return result;
                Logger.info("TopMultiSelectMemuBar", "delete recorded video from cloud start!");
                int nFrom = 0;
                int nTo = 0;
                int i = 0;
                // The loop stops as soon as a batch returns any non-zero code, including 30001, so
                // later items are not sent.
                for(i = 0; i < selectedVideos.size() && result == 0; i++)
                {
                    eventIds += (TextUtils.isEmpty(eventIds) ? selectedVideos.get(i).getEventId() : (","+selectedVideos.get(i).getEventId()));
                    // Event ids are sent to the cloud in batches of roughly 1500 characters
                    if(eventIds.length() > 1500)
                    {
                    	// Each batch uses the channel id of the item that pushed the string past
                    	// the limit; a null response counts as -1.
                    	final BaseResult res = ApiFactory.getInstance().getCloudApi().deleteFiles(eventIds, selectedVideos.get(i).getChannelId(), device.getRegion(), null);
                    	if(res != null)
                    		result = res.getCode();
                    	else
                    		result = -1;
                    	Logger.info("", "removeFile1---> res="+result);
                        // Codes 0 and 30001 are both taken as accepted; the batch's rows from
                        // nFrom up to and including item i are then deleted locally and nFrom
                        // moves past them.
                        if(result == 0 || result == 30001) 
                        {
                            eventIds = "";
                            nTo = i + 1;
	                        final List<RecordVideoInfo> lstPart = selectedVideos.subList(nFrom, nTo);
	                        RecordVideoQuery.deleteVideoBatch(context, lstPart);
	                        nFrom = nTo;
                        }
                        else
                        {
                            eventIds = "";
                        }
                    }
                }
                // Sends any ids left over after the loop, but only if no batch has failed so far.
                if(result == 0) 
                {
                    if(!TextUtils.isEmpty(eventIds)) {
                        final BaseResult res = ApiFactory.getInstance().getCloudApi().deleteFiles(eventIds, selectedVideos.get(selectedVideos.size() - 1).getChannelId(), device.getRegion(), null);
                        if(res != null)
                    		result = res.getCode();
                    	else
                    		result = -1;
                    	Logger.info("", "removeFile2: res="+result);
                    }
                }
                
                Logger.info("TopMultiSelectMemuBar", "delete recorded video from cloud end!");
                // Local rows for the final batch are removed only when it was accepted and
                // leftover ids exist; rows before nFrom were already deleted batch by batch.
                if((result == 0 || result == 30001) && !TextUtils.isEmpty(eventIds))
                {
                    final List<RecordVideoInfo> lstPart = selectedVideos.subList(nFrom, selectedVideos.size());
                    RecordVideoQuery.deleteVideoBatch(context, lstPart);
                }
                Logger.info("TopMultiSelectMemuBar", "delete recorded video from database end!");
                return result;
            }

            // Runs on the UI thread after the background work; any code other than 0 or 30001
            // shows a failure toast, with a different message when the selection is empty.
            protected void handleDeleteResult(Integer result)
            {
                if((result.intValue() != 0) && (result.intValue() != 30001))
                {
                    DeviceUtils.showToast(context, selectedVideos == null || selectedVideos.size() <= 0 ? R.string.schedule_clip_images_cant_delete_et : R.string.multi_select_bar_delete_failed);
                }
                if(barCallback != null) {
                    barCallback.onLoading(false, R.string.multi_select_bar_deleting);
                    // The listener is told items were deleted even after a failure, so the page
                    // can reload from its data.
                    barCallback.onItemsDeleted();
                }
                finishSelection();
            }

        }).execute(new Void[0]);
    }
	
    /**
     * Queues downloads of every selected video not yet downloaded; with an empty selection it just
     * leaves selection mode.
     */
    private void downloadSelected() 
    {
        if (selectedVideos != null && selectedVideos.size() > 0) 
        {
            (new BaseAsyncTask() {
                @Override
                protected void onPreExecute() 
                {
                    if (barCallback != null) {
                        barCallback.onLoading(true, R.string.multi_select_bar_downloading);
                    }
                }

                @Override
                protected Object doInBackground(Object[] avoid){
                    return downloadRecords((Void[]) avoid);
                }

                @Override
                protected void onPostExecute(Object avoid){
                    finishDownload((Void) avoid);
                }

                protected Void downloadRecords(Void avoid[]) 
                {
                    Logger.info("TopMultiSelectMemuBar", "download recorded video from cloud start!");
                    for (int index = 0; index < selectedVideos.size(); index++) {
                    	RecordVideoInfo cameraRecord = selectedVideos.get(index);
                    	
                    	// The URL built with true serves as the key for the already-downloaded
                    	// check and is also passed as the first URL to the download service.
                    	String eventId = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), cameraRecord, true);

                        if(!downloadChecker.isDownloaded(eventId)) {
                       	 	String ourl = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), cameraRecord, true);
                            String nourl = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), cameraRecord, false);
                            String name = cameraRecord.getName();
                            // A file type of 100 sets this flag to 1 and every other type sets it
                            // to 0.
                            int isM4v = cameraRecord.getFileType() == 100 ? 1 : 0;
                            DownloadService.startDownload(context, isM4v, name, ourl, nourl, cameraRecord.getSnCode(), cameraRecord.getDeviceName());
                        }
                    }
                    Logger.info("TopMultiSelectMemuBar", "download recorded video from database end!");
                    return null;
                }

                protected void finishDownload(Void void1) 
                {
                    if (barCallback != null) {
                        barCallback.onLoading(false, R.string.multi_select_bar_downloading);
                    }
                    finishSelection();
                }

            }).execute(new Void[0]);
        } else {
        	finishSelection();
        }
    }
    
    public int getSelectedCount() {
        return selectedVideos.size();
    }
    
    public void setSelectionTotal(int count) {
        selectionTotal = count;
    }

    /**
     * Stores the listener on every call, but only opens the bar if it is hidden: it resets buttons
     * to their start state, shows a zero count, disables the actions until something is selected,
     * and broadcasts that selection mode opened.
     */
    public void showMultiSelect(SelectionStateListener callback) {
        if (multiSelectBar != null) {
            barCallback = callback;
            if (!isBarVisible()) {
                prepareSelectMode();
                multiSelectBar.setVisibility(View.VISIBLE);
                TextView name = (TextView)selectAllMenu.findViewById(R.id.titlename);
                String fomart = context.getResources().getString(
                        R.string.multi_select_bar_item_select);
                name.setText(String.format(fomart, 0));
                disableButtons();
                sendStatusBroadcast(true);
                multiSelectBar.startAnimation(fadeInAnimation);
            }
        }
    }
  
    private void disableButtons() {
        downSaveButton.setEnabled(false);
        deleteButton.setEnabled(false);
        renameButton.setEnabled(false);
        moreButton.setEnabled(false);
    }

    public void setActionListener(ActionCallback listener) {
        actionListener = listener;
    }
    
    /**
     * Restores the save button and the overflow according to the config flags, since earlier
     * refreshes may have hidden them.
     */
    private void prepareSelectMode() {
    	downSaveButton.setVisibility(View.VISIBLE);
        if(AppConfig.editEnabled || AppConfig.shareEnabled) {
            moreLayout.setVisibility(View.VISIBLE);
        } else
        	moreLayout.setVisibility(View.GONE);
    }

    public void setSaveEnabled(boolean enable) {
        downSaveButton.setEnabled(enable);
    }

    public boolean isSaveEnabled() {
        return downSaveButton.isEnabled();
    }
    
    /**
     * Rewrites the title with the plural or singular format and sets button visibility from the
     * selection size. With more than one item, rename and the overflow are hidden because those
     * actions work on a single video; with one or none, the config flags choose between the
     * overflow and the rename button.
     */
    public void refreshState() 
    {
        boolean selected = false;
        TextView name = (TextView)selectAllMenu.findViewById(R.id.titlename);
        int num = selectedVideos.size() < 0 ? 0 : selectedVideos.size();
        String fomart = context.getResources().getString(
                R.string.multi_select_bar_items_select);
        String fomart_sig = context.getResources().getString(
                R.string.multi_select_bar_item_select);
        name.setText(num > 1 ? String.format(fomart, num) : String.format(fomart_sig, num));
        if (selectedVideos.size() > 1) {
        	moreLayout.setVisibility(View.GONE);
	        renameButton.setVisibility(View.GONE);
	        deleteButton.setEnabled(true);
        } else {
        	if (AppConfig.editEnabled || AppConfig.shareEnabled){
	        	moreLayout.setVisibility(View.VISIBLE);
	        	renameButton.setVisibility(View.GONE);
	        	deleteButton.setEnabled(true);
	        	moreButton.setEnabled(true);
			}else{
				moreLayout.setVisibility(View.GONE);
				renameButton.setVisibility(View.VISIBLE);
	            deleteButton.setEnabled(true);
	            renameButton.setEnabled(true);
			}
		}
        // Saving is enabled only if at least one selected video is not downloaded yet
        for(Iterator iterator = selectedVideos.iterator(); iterator.hasNext();)
        {
        	RecordVideoInfo obj = (RecordVideoInfo)iterator.next();
        	if(obj == null || downloadChecker == null)
         	   continue;
        	String eventId = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), obj, true);
            if(!downloadChecker.isDownloaded(eventId)) {
            	selected = true;
            	break;
            }
        }
        // Example: with two selected items where only the second is not yet downloaded, the loop
        // sets save enabled; if both are downloaded, or no download checker is set, save stays
        // disabled.
        setSaveEnabled(selected);
    }
    
    /**
     * Broadcasts the selection-mode state with action recordedvideo.statuschanged and the boolean
     * extra openstatus: true when the bar opens, false when it closes.
     */
    private void sendStatusBroadcast(boolean status) {
        Intent intent = new Intent("recordedvideo.statuschanged");
        intent.putExtra("openstatus", status);
        context.sendBroadcast(intent);
    }

    /**
     * The listener is told of the change before it is cleared, and the action listener is cleared
     * too, so nothing from this session gets later events; the list is emptied last.
     */
    public void hideBar() {
    	multiSelectBar.startAnimation(fadeOutAnimation);
        multiSelectBar.setVisibility(View.GONE);
        if(barCallback != null)
            barCallback.onSelectionChanged();
        barCallback = null;
        actionListener = null;
        selectedVideos.clear();
        sendStatusBroadcast(false);
    }
    

    /**
     * Asks for confirmation before deleting; the multiple form includes the selection count in the
     * message. Only the delete button starts deleteSelected, and the dialog cannot be dismissed
     * with back.
     */
    private void confirmDelete(boolean multiple) {
    	AlertDialog.Builder builder = null;
        // The holo light theme constructor exists only from API 11 on, so older releases use the
        // default builder.
        if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB)
            builder = new android.app.AlertDialog.Builder(context);
        else
            builder = new android.app.AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.common_btn_delete);
        if (multiple) {
            String fomartSDcard = context.getResources().getString(
                    R.string.multi_select_bar_delete_clips_confirm);
            builder.setMessage(String.format(fomartSDcard, selectedVideos.size()));
        } else {
            builder.setMessage(R.string.common_delete_confirm_ed);
        }
        builder.setPositiveButton(R.string.common_btn_delete, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                deleteSelected();
            }
        });
        builder.setNegativeButton(R.string.common_btn_cancel, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        builder.setCancelable(false).show();
    }
    
    /**
     * Opens a rename dialog for the first selected video with its current name filled in; the
     * selection must hold at least one item.
     */
    final void showRenameDialog()
    {
        if(selectedVideos == null)
            return;
        final RecordVideoInfo info = selectedVideos.get(0);
        
        final AlertDialog alert;
        final EditText input;
        final View layout;
        originalName = info.getName();
        // The string passed here is the value of Context.LAYOUT_INFLATER_SERVICE.
        layout = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.rename_dialog, null);
        input = (EditText)layout.findViewById(R.id.rename_dlg_input_new_name);
        input.setTypeface(Typeface.DEFAULT);
        input.setText(originalName);
        if(DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB)
            layout.setBackgroundColor(context.getResources().getColor(R.color.clr_white));
        alert = CompatUtils.createDialogBuilder(context)
            .setTitle(context.getResources().getString(R.string.common_rename))
            .setView(layout)
            .setPositiveButton(context.getResources().getString(R.string.common_btn_ok), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface di, int i)
                {
                    // Keep the dialog open until a valid name has been entered
                    CompatUtils.setDialogShowing(di, false);
                    // The name is trimmed, so a name of only spaces counts as empty and leaves the
                    // dialog open with a toast.
                    TopMultiSelectMenuBar.this.newName = input.getText().toString().trim();
                    if(TopMultiSelectMenuBar.this.newName == null || TopMultiSelectMenuBar.this.newName.trim().equals(""))
                    {
                        DeviceUtils.showToast(context, context.getResources().getString(R.string.schedule_clip_images_empty_et));
                        return;
                    }
                    // Allows the dialog to close again before dismissing; an unchanged name closes
                    // it without any cloud call.
                    CompatUtils.setDialogShowing(di, true);
                    if(!TopMultiSelectMenuBar.this.newName.equals(TopMultiSelectMenuBar.this.originalName))
                        renameFile(info, TopMultiSelectMenuBar.this.newName);
                    DeviceUtils.hideSoftInput(context, layout);
                    di.dismiss();
                }
            })
            .setNegativeButton(context.getResources().getString(R.string.common_btn_cancel), new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface di, int i)
                {
                    // Resets the showing flag as well, so cancel always closes the dialog even
                    // after a rejected empty name.
                    CompatUtils.setDialogShowing(di, true);
                    DeviceUtils.hideSoftInput(context, layout);
                    di.dismiss();
                }
            })
            .create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog)
            {
                // Simulate a tap on the input so it gets focus, then move the cursor to the end
                input.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, input.getLeft() + 5, input.getTop() + 5, 0));
                input.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, input.getLeft() + 5, input.getTop() + 5, 0));
                // Places the cursor after the last character so the user can edit the end of the
                // old name.
                input.setSelection(input.getText().toString().length());
            }
        });
        alert.setCancelable(false);
        alert.show();
    }
    
    /**
     * Sends the rename to the cloud with a loading state shown; the callback ends selection mode
     * whatever the result. A null record returns at once without showing loading.
     */
    protected void renameFile(final RecordVideoInfo recordInfo, final String newName)
    {
        if(recordInfo == null)
            return;
        final String eventId = Long.toString(recordInfo.getEventId());
        final String snCode = recordInfo.getSnCode();
        if(barCallback != null)
            barCallback.onLoading(true, R.string.common_connecting_msg);
        CloudManager.renameCloudFile(eventId, snCode, newName, new RenameCallback() {
            @Override
            public void onRenameResult(Integer integer) {
            	Logger.info("", "onRenameFileCompleted: result="+integer.intValue());
                // Only a 0 result updates the local name; 30001 shows the file-not-found message
                // and any other code shows the generic rename failure.
                if(integer.intValue() != 0) {
                    if(integer.intValue() == 30001) {
                        DeviceUtils.showToast(context, R.string.record_page_file_not_found_et);
                    }
                    else
                        DeviceUtils.showToast(context, R.string.record_page_rename_failed_et);
                } else
                    recordInfo.setName(newName);
                if(barCallback != null)
                    barCallback.onLoading(false, R.string.common_connecting_msg);
                finishSelection();
            }
        });
    }
}
