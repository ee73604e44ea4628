/*
 * Lets the user draw motion-detection rectangles over a camera snapshot and send them to the
 * camera. onCreate reads a camera source id and an optional region list from the launching intent,
 * builds the views, then loads the list into the SelectRegionView. The regionMode field is
 * switched by the TipPopup's check and uncheck actions. It decides whether Done sends the drawn
 * rectangles as they are or first requires at least one. Saving goes through PurchaseManager or an
 * XmppCommandTask, chosen by AppConfig.usePurchaseService. A matching success reply returns the
 * list to the caller with RESULT_OK and finishes; a matching failure shows a toast and keeps the
 * screen open.
 */
package com.arcsoft.closeli.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.CompatUtils;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.closeli.widget.MaskMode;
import com.arcsoft.closeli.widget.SelectRegionView;
import com.arcsoft.closeli.widget.SelectRegionView.StateListener;
import com.arcsoft.closeli.widget.TipListener;
import com.arcsoft.closeli.widget.TipPopup;
import com.v2.clsdk.model.MotionRegionInfo;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.loosafe17see.ali.R;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;
import com.v2.clsdk.xmpp.XmppSettingsResponse;

import java.io.File;
import java.util.ArrayList;

public class CameraSettingMotionRegionActivity extends BaseSettingActivity {
  /**
   * Looked up from the intent's source id; its id locates the snapshot file and is compared
   * against every save reply.
   */
  CameraDevice cameraInfo;
  /**
   * Starts as the caller's list, which may be null when the intent has none; Done replaces it with
   * the view's list, and returnResult sends it back.
   */
  ArrayList<MotionRegionInfo> motionRegions;

  SelectRegionView regionView;
  private TextView backButton, doneButton;
  TextView dragTip;
  TextView moreTextView;
  private CheckBox reverseCheckBox;
  LinearLayout reverseLayout;
  Button deleteButton;
  private TextView detectButton;
  AlertDialog oopsDialog;
  TipPopup tipPopup;
  // 0: nothing valid selected, 1: region detection off, 2: region detection on
  int regionMode = 1;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Landscape follows the sensor unless DeviceUtils asks for the portrait layout.
    if (!DeviceUtils.usePortraitLayout(this)) {
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    } else {
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    String srcId = getIntent().getStringExtra("com.loosafe17see.ali.src");
    cameraInfo = CameraManager.getInstance().getCameraInfo(srcId);
    motionRegions = getIntent().getParcelableArrayListExtra("com.loosafe17see.ali.MotionRegionList");

    setContentView(R.layout.camera_setting_motion_region);

    // initViews has to run first, because setupRegions uses regionView, reverseCheckBox, dragTip,
    // reverseLayout and deleteButton, which are only looked up there.
    initViews();
    setupRegions();
  }

  /*
  * (non-Javadoc)
  * 
  * @see android.app.Activity#onPause()
  */
  @Override
  public void onPause() {

    super.onPause();
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.app.Activity#onResume()
   */
  @Override
  public void onResume() {
    super.onResume();

  }

  /*
  * (non-Javadoc)
  * 
  * @see android.app.Activity#onDestroy()
  */
  @Override
  public void onDestroy() {
    // The progress dialog, oops dialog and popup are dismissed before super.onDestroy so none of
    // their windows outlives the activity.
    dismissProgress();

    if (oopsDialog != null) {
      oopsDialog.dismiss();
      oopsDialog = null;
    }
    if (tipPopup != null) {
      tipPopup.dismiss();
      tipPopup = null;
    }

    super.onDestroy();
  }

  private void initViews() {
    backButton = (TextView) findViewById(R.id.motionregion_back);
    backButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }

    });

    doneButton = (TextView) findViewById(R.id.motionregion_done);
    doneButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Creating an empty list here lets the clear() calls below run when the intent carried no
        // regions.
        if (motionRegions == null) {
          motionRegions = new ArrayList<MotionRegionInfo>();
        }

        // Mode 0 only warns. Mode 1, with detection unchecked, sends the view's list even when it
        // is empty. Mode 2 sends it only if it holds at least one rectangle.
        if (regionMode == 0) {
          showEmptyWarning();
        } else if (regionMode == 1) { // not check

          // This empties the list held so far; the view's list then takes its place.
          motionRegions.clear();
          motionRegions = regionView.getRegionList();
          saveMotionRegions(motionRegions);
        } else { // check

          motionRegions.clear();
          motionRegions = regionView.getRegionList();
          if (motionRegions != null && motionRegions.size() > 0) {
            saveMotionRegions(motionRegions);
          } else {
            showEmptyWarning();
          }
        }
      }
    });

    dragTip = (TextView) findViewById(R.id.motionregion_dragtip);
    dragTip.setVisibility(View.INVISIBLE);

    regionView = (SelectRegionView) findViewById(R.id.motionregion_select);
    // The view reports two things: a hint state, where 1 shows the "more" text and any other value
    // hides it, and whether the current touch is inside a kept rectangle.
    regionView.setCallBack(new StateListener() {
      @Override
      public void onMoreHintChanged(int state) {
        if (state == 1) {
          moreTextView.setVisibility(View.VISIBLE);
        } else {
          moreTextView.setVisibility(View.INVISIBLE);
        }
      }

      @Override
      public void onKeepRectChanged(boolean isInKeepRect) {
        // With a rectangle selected, delete and reverse are shown. Otherwise they stay visible
        // only while at least one rectangle exists. Reverse is shown only when
        // AppConfig.supportMotionReverse is set.
        if (isInKeepRect) {
          if (AppConfig.supportMotionReverse) {
            reverseLayout.setVisibility(View.VISIBLE);
          }
          deleteButton.setVisibility(View.VISIBLE);
        } else {
          if (regionView.getRectSize() == 0) {
            reverseLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
          } else {
            if (AppConfig.supportMotionReverse) {
              reverseLayout.setVisibility(View.VISIBLE);
            }
            deleteButton.setVisibility(View.VISIBLE);
          }
        }
      }
    });

    loadBackground();

    reverseLayout = (LinearLayout) findViewById(R.id.ll_motion_reverse);
    if (!AppConfig.supportMotionReverse) {
      reverseLayout.setVisibility(View.GONE);
    }
    reverseCheckBox = (CheckBox) findViewById(R.id.motion_reverse);
    // maskReversed is still false at this point; setupRegions sets it from the view's mask mode
    // once the regions are loaded.
    reverseCheckBox.setChecked(maskReversed);
    reverseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        // The choice is kept in maskReversed, so a later check action in the popup restores the
        // same mask direction.
        maskReversed = checked;
        if (regionView != null) {
          regionView.setDrawMaskMode(maskReversed ? MaskMode.MASKREV
              : MaskMode.MASK);
          regionView.invalidate();
        }
      }

    });

    moreTextView = (TextView) findViewById(R.id.motionregion_more);
    moreTextView.setVisibility(View.INVISIBLE);

    deleteButton = (Button) findViewById(R.id.motionregion_detele);
    deleteButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        regionView.deleteSelectedRegion();

        // The delete and reverse controls are hidden once the last rectangle has been removed.
        if (regionView.getRectSize() == 0) {
          reverseLayout.setVisibility(View.GONE);
          deleteButton.setVisibility(View.GONE);
        }
      }

    });
    deleteButton.setVisibility(View.GONE);

    detectButton = (TextView) findViewById(R.id.motionregion_detect);
    detectButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The same button toggles the popup, creating it on first use and passing the current
        // regionMode when showing it.
        ensureTipPopup();
        if (tipPopup != null) {
          if (tipPopup.isTipShowing()) {
            tipPopup.hide();
          } else {
            tipPopup.showTip(regionMode);
          }
        }
      }

    });

  }

  /**
   * Although this is declared below initViews, the field initializer has already run when
   * initViews reads it, so it is false there.
   */
  boolean maskReversed = false;

  private void setupRegions() {
    // The mask mode checked next is read only after the list has been loaded. MASKREV ticks the
    // reverse box, and any mode other than NONE puts the screen in regionMode 2 with the drag tip
    // visible.
    regionView.setRegionList(motionRegions);
    if (regionView != null
        && regionView.getDrawMaskMode() == MaskMode.MASKREV) {
      maskReversed = true;
    } else {
      maskReversed = false;
    }
    reverseCheckBox.setChecked(maskReversed);

    if (regionView.getDrawMaskMode() != MaskMode.NONE) {
      dragTip.setVisibility(View.VISIBLE);
      regionMode = 2;
    } else {
      dragTip.setVisibility(View.INVISIBLE);
      reverseLayout.setVisibility(View.GONE);
      deleteButton.setVisibility(View.GONE);
      regionMode = 1;
    }
    regionView.invalidate();

    // motion detection dialog
    PreferenceStore ps = PreferenceStore.getInstance(getApplicationContext(), "GeneralInfo");
    // The "ShowMotionDlg" flag in the "GeneralInfo" store makes the popup open automatically only
    // on the first visit. The flag is committed before the popup is shown.
    boolean showMotionDlg = ps.getBoolean("ShowMotionDlg", false);
    if (!showMotionDlg) {
      ps.putBoolean("ShowMotionDlg", true);
      ps.commit();

      ensureTipPopup();
      if (tipPopup != null) {
        tipPopup.showTip(regionMode);
      }
    }
  }

  /**
   * Creates the listener and popup once; each later call reuses the existing popup.
   */
  final void ensureTipPopup() {
    if (tipPopup == null) {
      tipListener = new TipListener() {

        @Override
        public void onUncheck(TipPopup tip) { // uncheck
          tipPopup.hide();

          // Unchecking only switches the mask to NONE and hides the controls; the rectangles stay
          // in the view, so Done in mode 1 still sends regionView.getRegionList().
          regionView.setDrawMaskMode(MaskMode.NONE);
          regionView.invalidate();
          dragTip.setVisibility(View.INVISIBLE);
          reverseLayout.setVisibility(View.GONE);
          deleteButton.setVisibility(View.GONE);
          regionMode = 1;
        }

        @Override
        public void onCheck(TipPopup tip) {
          tipPopup.hide(); // check

          // Checking restores MASK or MASKREV from maskReversed, then shows delete and reverse
          // only if rectangles exist.
          regionView.setDrawMaskMode(maskReversed ? MaskMode.MASKREV
              : MaskMode.MASK);
          regionView.invalidate();
          dragTip.setVisibility(View.VISIBLE);
          if (regionView.getRectSize() == 0) {
            reverseLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
          } else {
            if (AppConfig.supportMotionReverse) {
              reverseLayout.setVisibility(View.VISIBLE);
            }
            deleteButton.setVisibility(View.VISIBLE);
          }
          regionMode = 2;
        }

        @Override
        public void onCancel(TipPopup tip) {
          tipPopup.hide();

        }
      };
      tipPopup = new TipPopup(this, tipListener);
    }
  }

  private TipListener tipListener;

  /**
   * background image
   */
  private void loadBackground() {
    try {
      // The stored snapshot for this camera is used when the file exists; otherwise a bundled
      // drawable is shown. An OutOfMemoryError while decoding is caught and printed, so the view
      // is simply left without a new image.
      String fileName = DeviceUtils.getSnapshotPath(this, cameraInfo.getSrcId());
      File bg = new File(fileName);
      if (bg.exists()) {
        regionView.setImageURI(Uri.parse("file://" + fileName));
      } else {
        regionView.setImageResource(R.drawable.ad_hoc_pic1);
      }

    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }
  }

  /**
   * Only sets the result; callers call finish() right after.
   */
  final void returnResult() {
    Intent intent = new Intent();
    intent.setAction("com.loosafe17see.ali.ResultActionMotionRegion");
    intent.putExtra("com.loosafe17see.ali.MotionRegionList", motionRegions);
    setResult(Activity.RESULT_OK, intent);
  }

  final void saveMotionRegions(final ArrayList<MotionRegionInfo> maskedRegions) {
    // The dialog cannot be cancelled, so it stays up until a reply callback or onDestroy dismisses
    // it.
    showProgress();

    if (AppConfig.usePurchaseService) {
      PurchaseManager.sendRequest(cameraInfo.getSrcId(), 1793, 56, maskedRegions, new PurchaseCallback() {
        @Override
        public void onResult(String srcId, int cmdType, int cmdParam, Object obj, int resultEvent) {
          dismissProgress();
          
          // Replies for another camera or command are ignored once the dialog is closed. For
          // example, srcId equal ignoring case, cmdType 1793, cmdParam 56 and resultEvent 0 return
          // the result and finish; any nonzero resultEvent clears the list and shows a toast.
          if ((cameraInfo.getSrcId().equalsIgnoreCase(srcId))
                  && (cmdType == 1793)
                  && (cmdParam == 56)) {
            if (resultEvent == 0) {
              returnResult();
              finish();
            } else {
              motionRegions.clear();
              DeviceUtils.showToast(CameraSettingMotionRegionActivity.this, R.string.common_setting_failed);
            }
          }
        }
      });
    } else {
      XmppCommandTask task = new XmppCommandTask(cameraInfo,
              new SettingsRequest(1793, 56, maskedRegions),
              new XmppCallback() {
                @Override
                public void onResult(String srcId, XmppMessage request, MessageResult response) {
                  // When the activity is already finishing the reply is dropped, and onDestroy
                  // dismisses the dialog instead.
                  if (isFinishing()) {
                    return;
                  }

                  dismissProgress();
                  // The cast expects every reply to this settings request to be an
                  // XmppSettingsResponse; the id and request codes are then checked as in the
                  // purchase branch.
                  XmppSettingsResponse rsp = (XmppSettingsResponse) response;
                  if ((cameraInfo.getSrcId().equalsIgnoreCase(rsp.getSrcId()))
                          && (response.getRequest() == 1793)
                          && (response.getSubRequest() == 56)) {
                    if (response.getResponse() == 0) {
                      returnResult();
                      finish();
                    } else {
                      motionRegions.clear();
                      DeviceUtils.showToast(CameraSettingMotionRegionActivity.this, R.string.common_setting_failed);
                    }
                  }
                }
              });
      task.execute();
    }
  }

  private ProgressDialog mProgressDlg;

  /**
   * show progress dialog
   */
  private void showProgress() {
    // Each call replaces mProgressDlg, so dismissProgress closes only the latest dialog.
    mProgressDlg = ProgressDialog.show(this, null, getString(R.string.common_connecting_msg));
    mProgressDlg.setCancelable(false);
    mProgressDlg.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
  }

  /**
   * dismiss progress dialog
   */
  final void dismissProgress() {
    // Clearing the reference makes a second call, for example from onDestroy after a reply, do
    // nothing.
    if (mProgressDlg != null) {
      mProgressDlg.dismiss();
      mProgressDlg = null;
    }
  }

  final void showEmptyWarning() {
    // Any earlier oops dialog is closed first, so only one is on screen; tapping OK also clears
    // the reference.
    if (oopsDialog != null) {
      oopsDialog.dismiss();
      oopsDialog = null;
    }
    oopsDialog = CompatUtils.createDialogBuilder(this)
        .setTitle(
            getResources().getString(R.string.common_oops))
        .setMessage(getString(R.string.motion_region_tip4))
        .setPositiveButton(getResources().getString(R.string.common_btn_ok),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                oopsDialog = null;
              }
            }).create();
    if (oopsDialog != null) {
      oopsDialog.setCancelable(true);
      oopsDialog.show();
    }
  }
}
