/*
 * Shows and edits the list of time schedules for one camera, for one of four schedule kinds chosen
 * by an intent extra. The camera is looked up by its source id, and the list arrives as an extra.
 * Adding, tapping or removing opens an editor activity whose result is built into a new copy of
 * the list and handed to saveSchedules. saveSchedules sends it through the purchase service or as
 * an XMPP settings request (request 1793 plus a sub-code from getScheduleCode), applying it either
 * right away or when the matching reply arrives. On back, returnResult hands the current list to
 * the caller under a kind-specific action.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.widget.SettingsSwitch;
import com.arcsoft.closeli.xmpp.ScheduleInfo;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.arcsoft.esd.Ret_GetLBSStatusList;
import com.loosafe17see.ali.R;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;

import java.text.DateFormat;
import java.util.ArrayList;

public class CameraSettingScheduleActivity extends BaseSettingActivity
{
  /**
   * Live list sent to the editor and returned to the caller; setSchedules and saveSchedules change
   * it in place with clear and addAll rather than replacing the reference.
   */
  ArrayList<ScheduleInfo> schedules;
  /**
   * Snapshot taken by setSchedules just before it overwrites schedules, used to roll back when a
   * purchase-service save fails and the list was already applied.
   */
  ArrayList<ScheduleInfo> previousSchedules;
  /**
   * Default kind, replaced in onCreate by the intent extra; if that extra is absent the field
   * becomes null, no kind comparison matches, and getScheduleCode yields -1.
   */
  private String scheduleType = "com.loosafe17see.ali.ScheduleCameraTurnOnOff";
  DateFormat dateFormat;
  CameraDevice device;
  ScheduleAdapter adapter = new ScheduleAdapter(this);
  /**
   * Row being edited, or -1 when the editor was opened to add a new entry; onActivityResult resets
   * it to -1 after every result.
   */
  int selectedIndex = -1;

  private View locationContainer;
  private View locationController;
  private SettingsSwitch locationSwitch;
  private View noScheduleView;
  private TextView locationText;
  private LinearLayout locationLayout;
  /**
   * Created lazily in onActivityResult the first time a location comes back, then reused and
   * overwritten on later results.
   */
  private Ret_GetLBSStatusList lbsStatus;
  private String location;

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Tablets and other non-phone devices are held in landscape, phones in portrait.
    if (!DeviceUtils.isPhone(this))
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    else
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    // The camera is found by the source id extra; a missing camera shows an error and finishes the
    // activity.
    this.device = CameraManager.getInstance().getCameraInfo(getIntent().getStringExtra("com.loosafe17see.ali.src"));
    if (this.device == null)
    {
      DeviceUtils.showMessage(this, getString(R.string.change_pw_un_know_et));
      finish();
    }
    setContentView(R.layout.camera_setting_schedule);
    // The list the caller passed; the editor intents below send this same list back out.
    this.schedules = getIntent().getParcelableArrayListExtra("com.loosafe17see.ali.ScheduleList");
    this.scheduleType = getIntent().getStringExtra("com.loosafe17see.ali.ScheduleType");
    this.dateFormat = DeviceUtils.getTimeFormat(this);
    setupViews();
  }

  private void setupViews()
  {
    TextView tvBackLogo0 = (TextView)findViewById(R.id.schedule_tv_back_logo);
    tvBackLogo0.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        CameraSettingScheduleActivity.this.returnResult();
        CameraSettingScheduleActivity.this.finish();
      }
    });
    findViewById(R.id.schedule_rl_add).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        // -1 tells onActivityResult to append the returned schedule instead of replacing a row.
        CameraSettingScheduleActivity.this.selectedIndex = -1;
        Intent intent = new Intent(CameraSettingScheduleActivity.this, CameraSettingAddAndEditScheduleActivity.class);
        intent.putExtra("com.loosafe17see.ali.ScheduleType", CameraSettingScheduleActivity.this.scheduleType);
        intent.putExtra("com.loosafe17see.ali.ScheduleList", CameraSettingScheduleActivity.this.schedules);
        intent.putExtra("com.loosafe17see.ali.src", CameraSettingScheduleActivity.this.device.getSrcId());
        CameraSettingScheduleActivity.this.startActivityForResult(intent, 0);
      }
    });
    // Title and tip texts depend on the kind, compared case-insensitively; an unknown kind keeps
    // the layout's default texts.
    if ("com.loosafe17see.ali.ScheduleCameraTurnOnOff".equalsIgnoreCase(this.scheduleType))
    {
      tvBackLogo0.setText(getString(R.string.setting_camera_off_at));
      ((TextView)findViewById(R.id.schedule_tv_tips)).setText(R.string.setting_schedule_turn_on_off_tips);
      ((TextView)findViewById(R.id.schedule_location_tv_tips)).setText(R.string.setting_schedule_location_turn_on_off_tips);
    }
    else if ("com.loosafe17see.ali.ScheduleAlerts".equalsIgnoreCase(this.scheduleType))
    {
      tvBackLogo0.setText(getString(R.string.notification_stop));
      ((TextView)findViewById(R.id.schedule_tv_tips)).setText(R.string.setting_schedule_alerts_tips);
      ((TextView)findViewById(R.id.schedule_location_tv_tips)).setText(R.string.setting_schedule_location_alerts_tips);
    }
    else if ("com.loosafe17see.ali.ScheduleMute".equalsIgnoreCase(this.scheduleType))
    {
      tvBackLogo0.setText(getString(R.string.setting_sound_off_at));
      ((TextView)findViewById(R.id.schedule_tv_tips)).setText(R.string.setting_schedule_sound_tips);
      ((TextView)findViewById(R.id.schedule_location_tv_tips)).setText(R.string.setting_schedule_location_sound_tips);
    }
    else if ("com.loosafe17see.ali.ScheduleCloudRecording".equalsIgnoreCase(this.scheduleType))
    {
      tvBackLogo0.setText(getString(R.string.setting_recording_off_at));
      ((TextView)findViewById(R.id.schedule_tv_tips)).setText(R.string.setting_schedule_cloud_recording_on_off_tips);
      ((TextView)findViewById(R.id.schedule_location_tv_tips)).setText(R.string.setting_schedule_location_recording_tips);
    }
    ListView listView = (ListView)findViewById(R.id.schedule_lv_schedule_list);
    View footerView = LayoutInflater.from(this).inflate(R.layout.camera_setting_schedule_listview_footer, null);
    // The footer is a second add entry point that behaves exactly like the header add button.
    listView.addFooterView(footerView);
    ((LinearLayout)footerView.findViewById(R.id.ll_add_time_schedule)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        CameraSettingScheduleActivity.this.selectedIndex = -1;
        Intent intent = new Intent(CameraSettingScheduleActivity.this, CameraSettingAddAndEditScheduleActivity.class);
        intent.putExtra("com.loosafe17see.ali.ScheduleType", CameraSettingScheduleActivity.this.scheduleType);
        intent.putExtra("com.loosafe17see.ali.ScheduleList", CameraSettingScheduleActivity.this.schedules);
        intent.putExtra("com.loosafe17see.ali.src", CameraSettingScheduleActivity.this.device.getSrcId());
        CameraSettingScheduleActivity.this.startActivityForResult(intent, 0);
      }
    });

    listView.setAdapter(this.adapter);
    // No header views are added, so the click position indexes schedules directly.
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
      {
        CameraSettingScheduleActivity.this.selectedIndex = paramInt;
        Intent intent = new Intent(CameraSettingScheduleActivity.this, CameraSettingAddAndEditScheduleActivity.class);
        intent.putExtra("com.loosafe17see.ali.ScheduleType", CameraSettingScheduleActivity.this.scheduleType);
        intent.putExtra("com.loosafe17see.ali.ScheduleList", CameraSettingScheduleActivity.this.schedules);
        // Besides the full list, the tapped entry itself is passed so the editor receives the
        // schedule being changed.
        intent.putExtra("com.loosafe17see.ali.ScheduleInfo", (Parcelable)CameraSettingScheduleActivity.this.schedules.get(paramInt));
        intent.putExtra("com.loosafe17see.ali.src", CameraSettingScheduleActivity.this.device.getSrcId());
        CameraSettingScheduleActivity.this.startActivityForResult(intent, 0);
      }
    });

    this.noScheduleView = findViewById(R.id.schedule_rl_no_schedule);
    this.noScheduleView.setVisibility(View.GONE);
    this.locationContainer = findViewById(R.id.schedule_ll_location_container);
    this.locationController = findViewById(R.id.schedule_ll_location_controller);
    // The time section and the location container both start hidden here.
    findViewById(R.id.schedule_ll_time).setVisibility(View.GONE);
    this.locationContainer.setVisibility(View.GONE);
    applyStyle();
  }

  @Override
  public void onResume()
  {
    // The format is rebuilt on each resume and set to the camera's time zone, so times formatted
    // with it follow the camera's zone rather than the phone's.
    this.dateFormat = DeviceUtils.getTimeFormat(this);
    if (this.device != null)
      this.dateFormat.setTimeZone(this.device.getTimeZone(getApplicationContext()));
    if (this.adapter != null)
      this.adapter.notifyDataSetChanged();
    super.onResume();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  /**
   * Maps the kind to the settings sub-request code; for example ScheduleAlerts gives 35, and any
   * unmatched kind gives -1.
   */
  private int getScheduleCode()
  {
    if ("com.loosafe17see.ali.ScheduleCameraTurnOnOff".equalsIgnoreCase(this.scheduleType))
      return 26;
    if ("com.loosafe17see.ali.ScheduleAlerts".equalsIgnoreCase(this.scheduleType))
      return 35;
    if ("com.loosafe17see.ali.ScheduleMute".equalsIgnoreCase(this.scheduleType))
      return 55;
    if ("com.loosafe17see.ali.ScheduleCloudRecording".equalsIgnoreCase(this.scheduleType))
      return 65;
    return -1;
  }

  /**
   * A null list is ignored. The parameter keeps its own reference, so a rollback call passing
   * previousSchedules still copies the old contents even though previousSchedules is reassigned
   * first.
   */
  final void setSchedules(ArrayList<ScheduleInfo> paramArrayList)
  {
    if (paramArrayList != null)
    {
      this.previousSchedules = new ArrayList<ScheduleInfo>(this.schedules);
      this.schedules.clear();
      this.schedules.addAll(paramArrayList);
    }
  }

  /**
   * Sends the complete new list, never a delta; with purchase service enabled the reply comes
   * through PurchaseCallback, otherwise through an XMPP command task.
   */
  final void saveSchedules(final ArrayList<ScheduleInfo> s)
  {
    // Either wait for the device to confirm, or apply the new list right away
    if (AppConfig.showSettingProgress)
      showProgress();
    else
      setSchedules(s);
    // Captured as final so both callbacks can check that the reply is for this kind of schedule.
    final int scheduleCode = getScheduleCode();
    if (AppConfig.usePurchaseService)
    {
      PurchaseManager.sendRequest(this.device.getSrcId(), scheduleCode, s, new PurchaseCallback()
      {
        @Override
        public void onResult(String paramString, int paramInt1, int paramInt2, Object paramObject, int paramInt3)
        {
          // Replies for another camera, another request or sub-code, or after the activity is gone
          // are ignored, and the progress dialog stays up; for example a reply with 1793 and 35
          // only matches the alerts kind.
          if ((CameraSettingScheduleActivity.this.isActivityDestroyed()) || (CameraSettingScheduleActivity.this.isFinishing()) || (!CameraSettingScheduleActivity.this.device.getSrcId().equalsIgnoreCase(paramString)) || (paramInt1 != 1793) || (paramInt2 != scheduleCode))
            return;
          CameraSettingScheduleActivity.this.hideProgress();
          // Failure: in progress mode the list was never changed, so only a toast is shown;
          // otherwise the list applied early is restored from previousSchedules.
          if (paramInt3 != 0)
          {
            if (AppConfig.showSettingProgress)
            {
              DeviceUtils.showToast(CameraSettingScheduleActivity.this, R.string.common_setting_failed);
              CameraSettingScheduleActivity.this.adapter.notifyDataSetChanged();
              return;
            }
            CameraSettingScheduleActivity.this.setSchedules(CameraSettingScheduleActivity.this.previousSchedules);
            CameraSettingScheduleActivity.this.adapter.notifyDataSetChanged();
            return;
          }
          // Success: in progress mode the list is applied only now; in immediate mode setSchedules
          // already applied it before sending.
          if (AppConfig.showSettingProgress)
          {
            CameraSettingScheduleActivity.this.schedules.clear();
            CameraSettingScheduleActivity.this.schedules.addAll(s);
            CameraSettingScheduleActivity.this.adapter.notifyDataSetChanged();
            CameraSettingScheduleActivity.this.applyStyle();
          }
        }
      });
      return;
    }
    // Same request and sub-code as the purchase path; a response of 0 means success. Unlike that
    // path, a failure here shows a toast and does not restore previousSchedules.
    new XmppCommandTask(device, new SettingsRequest(1793, scheduleCode, s), new XmppCallback() {
      @Override
      public void onResponse(String sc, XmppMessage m, MessageResult r) {
        // Only isFinishing is checked here, not isActivityDestroyed as in the purchase callback.
        if (isFinishing() || !device.getSrcId().equalsIgnoreCase(sc)) return;

        if (r.getRequest() == 1793 && r.getSubRequest() == scheduleCode) {
          hideProgress();

          if (r.getResponse() == 0) {
            schedules.clear();
            schedules.addAll(s);
          } else {
            DeviceUtils.showToast(CameraSettingScheduleActivity.this, R.string.common_setting_failed);
          }

          adapter.notifyDataSetChanged();
        }
      }
    }
    ).execute(new Void[0]);
  }

  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    // Request code 0 is the only one this activity starts the editor with; other codes just reset
    // selectedIndex.
    if (paramInt1 == 0)
    {
      if (paramInt2 == RESULT_OK)
      {
        String str1 = paramIntent.getAction();
        // The result action picks one of three cases: a location was set, the selected schedule
        // was removed, or an added or edited schedule was returned.
        if ((!TextUtils.isEmpty(str1)) && (str1.equalsIgnoreCase("com.loosafe17see.ali.ResultActionScheduleLocation")))
        {
          String str2 = paramIntent.getStringExtra("com.loosafe17see.ali.Location");
          // With no returned location and an empty label, location control is switched off and its
          // layout hidden.
          if ((TextUtils.isEmpty(str2)) && (TextUtils.isEmpty(this.locationText.getText().toString())))
          {
            this.locationSwitch.setChecked(false, false);
            this.locationLayout.setVisibility(View.GONE);
          }
          else
          {
            // An empty returned location falls back to the text already in the label.
            this.location = TextUtils.isEmpty(str2) ? this.locationText.getText().toString() : str2;
            this.locationText.setText(this.location);
            // LBS type string by kind; the mute kind matches no branch and keeps the default "1".
            String str3 = "1";
            if ("com.loosafe17see.ali.ScheduleCameraTurnOnOff".equalsIgnoreCase(this.scheduleType))
              str3 = "1";
            else if ("com.loosafe17see.ali.ScheduleAlerts".equalsIgnoreCase(this.scheduleType))
              str3 = "3";
            else if ("com.loosafe17see.ali.ScheduleCloudRecording".equalsIgnoreCase(this.scheduleType))
              str3 = "2";
            if (this.lbsStatus == null)
              this.lbsStatus = new Ret_GetLBSStatusList();
            this.lbsStatus.deviceId = this.device.getSrcId();
            Ret_GetLBSStatusList localRet_GetLBSStatusList1 = this.lbsStatus;
            P2pManager.getInstance();
            localRet_GetLBSStatusList1.clientDevId = P2pManager.buildClientId(this);
            Ret_GetLBSStatusList localRet_GetLBSStatusList2 = this.lbsStatus;
            P2pManager.getInstance();
            // The client name is the device model followed by the client id in parentheses, such
            // as "MODEL(id)".
            localRet_GetLBSStatusList2.clientDevName = Build.MODEL + "(" + P2pManager.buildClientId(CameraSettingScheduleActivity.this) + ")";
            this.lbsStatus.LBSTypes = str3;
            this.lbsStatus.enable = true;
          }
        }
        else if ((!TextUtils.isEmpty(str1)) && (str1.equalsIgnoreCase("com.loosafe17see.ali.ResultActionScheduleRemove")))
        {
          // Removal only happens for a valid row; the clone keeps schedules untouched until
          // saveSchedules decides when to apply it.
          if ((this.selectedIndex >= 0) && (this.selectedIndex < this.schedules.size()))
          {
            ArrayList<ScheduleInfo> localArrayList = (ArrayList)this.schedules.clone();
            localArrayList.remove(this.selectedIndex);
            saveSchedules(localArrayList);
          }
        }
        else
        {
          // Add or edit: with selectedIndex 2 in a list of 5, item 2 is removed and the new one
          // inserted at 2, keeping 5 entries; with -1 it is appended, giving 6.
          ScheduleInfo localScheduleInfo = (ScheduleInfo)paramIntent.getParcelableExtra("com.loosafe17see.ali.ScheduleInfo");
          if (localScheduleInfo != null)
          {
            ArrayList<ScheduleInfo> scheduleInfos = (ArrayList)this.schedules.clone();
            if ((this.selectedIndex >= 0) && (this.selectedIndex < this.schedules.size()))
            {
              scheduleInfos.remove(this.selectedIndex);
              scheduleInfos.add(this.selectedIndex, localScheduleInfo);
            }
            else
            {
              scheduleInfos.add(localScheduleInfo);
            }
            saveSchedules(scheduleInfos);
          }
        }
      }
      // Reset whatever the result was, so a later add is not mistaken for an edit.
      this.selectedIndex = -1;
      return;
    }
    this.selectedIndex = -1;
  }

  @Override
  public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent)
  {
    // The hardware back key returns the list just like the back label.
    if (paramInt == KeyEvent.KEYCODE_BACK)
    {
      returnResult();
      finish();
      return true;
    }
    return super.onKeyUp(paramInt, paramKeyEvent);
  }

  private void showProgress()
  {
    DeviceUtils.showProgressDialog(this);
  }

  final void hideProgress()
  {
    DeviceUtils.dismissProgressDialog();
  }

  /**
   * Chooses the result action by kind; an unknown kind leaves the action empty. The live schedules
   * list is put in the result, so it reflects any saves applied so far.
   */
  final void returnResult()
  {
    Intent intent = new Intent();
    String s = "";

    if ("com.loosafe17see.ali.ScheduleCameraTurnOnOff".equalsIgnoreCase(scheduleType)) {
      s = "com.loosafe17see.ali.ResultActionCameraOnSchedule";
    } else if ("com.loosafe17see.ali.ScheduleAlerts".equalsIgnoreCase(scheduleType)) {
      s = "com.loosafe17see.ali.ResultActionAlertsSchedule";
    } else if ("com.loosafe17see.ali.ScheduleMute".equalsIgnoreCase(scheduleType)) {
      s = "com.loosafe17see.ali.ResultActionMuteSchedule";
    } else if ("com.loosafe17see.ali.ScheduleCloudRecording".equalsIgnoreCase(scheduleType)) {
      s = "com.loosafe17see.ali.ResultActionCloudRecording";
    }

    intent.setAction(s);
    intent.putExtra("com.loosafe17see.ali.ScheduleList", schedules);
    setResult(RESULT_OK, intent);
  }

  /**
   * Does nothing unless compact style is enabled; runs once from setupViews and again after a
   * successful progress-mode purchase save.
   */
  final void applyStyle()
  {
    if (AppConfig.compactSettingStyle)
    {
      TextView tv = (TextView)findViewById(R.id.schedule_tv_tips);
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)tv.getLayoutParams();
      // The density is multiplied before the cast to int, so a density of 2.75 gives 41 px.
      layoutParams.leftMargin = ((int)(DeviceUtils.getDensity(getApplicationContext()) * 15));
      layoutParams.bottomMargin = ((int)(DeviceUtils.getDensity(getApplicationContext()) * 15));
      layoutParams.topMargin = ((int)(DeviceUtils.getDensity(getApplicationContext()) * 15));
      tv.setLayoutParams(layoutParams);
      findViewById(R.id.ll_add_time_schedule);
      findViewById(R.id.schedule_divider);
      ((ListView)findViewById(R.id.schedule_lv_schedule_list)).setBackgroundColor(getResources().getColor(R.color.clr_camera_setting_bg));
      findViewById(R.id.camera_setting_parent).setBackgroundColor(getResources().getColor(R.color.clr_camera_setting_bg));

    }
  }
}
