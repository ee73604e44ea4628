/*
 * Lets the user turn clip images on or off for one camera and choose a level from a list that the
 * starting intent supplies. onCreate reads the intent into a percent-keyed level map and a
 * starting seek-bar position, then builds the switch and seek bar from them. Toggling the switch
 * sends the on/off state through PurchaseManager at once, while the chosen level is sent only when
 * the user leaves with the switch on. Both requests show a non-cancelable progress dialog and, on
 * a zero result code, set RESULT_OK with the level and switch state. The seek bar is snapped to
 * section boundaries on load and after each drag, and those boundaries must equal the level map's
 * keys for the lookups to work.
 */
package com.arcsoft.closeli.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.purchase.PurchaseCallback;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.widget.DrawSeekBar;
import com.arcsoft.closeli.widget.SettingsSwitch;
import com.loosafe17see.ali.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CameraSettingClipImagesSettingActivity extends BaseSettingActivity {
    /**
     * Camera id from the intent, passed to each PurchaseManager request; commitLevel finishes
     * without a request when it is empty.
     */
    private String srcId;
    /**
     * Starting switch state from the intent, read only while the views are set up.
     */
    private boolean clipEnabled = false;
    /**
     * Level values as strings in intent order; a value's position plus one is the level number
     * sent to the camera, so with ["30", "60"] the value 60 is level 2.
     */
    ArrayList<String> levels;
    /**
     * Maps a seek-bar percent position to the integer value of the level at that position; filled
     * once in loadIntentData.
     */
    HashMap<Integer, Integer> levelMap;
    /**
     * Snapped progress after the user's last drag, -1 until the first drag.
     */
    int selectedProgress = -1;
    /**
     * Percent position of the level the caller passed, or 30 when none was passed; snapped before
     * use.
     */
    private int initialProgress = -1;
    SettingsSwitch switcher;
    View seekBarLayout;
    TextView timeText;
    DrawSeekBar seekBar;
    private TextView titleText;
    private ProgressDialog progressDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_setting_clip_image_setting);
        loadIntentData();
        initViews();
    }

    private void loadIntentData() {
        if (this.levelMap == null) {
            this.levelMap = new HashMap();
        }
        // The level list is required: initViews calls levels.size() unconditionally, and a
        // non-empty current level is divided over it.
        this.levels = getIntent().getStringArrayListExtra("com.loosafe17see.ali.Setting_clip_image_levles");
        if (this.levels != null) {
            // Maps each level's position on the seek bar (percent) to its value.
            for (int i = 0; i < this.levels.size(); i++) {
                // With four levels the keys are 0, 33, 66 and 100; the int cast truncates, so 2/3
                // gives 66, not 67. Values are parsed with Integer.valueOf, so a non-numeric
                // string throws.
                this.levelMap.put(Integer.valueOf((int) ((((double) i) * 1.0d) / ((double) (this.levels.size() - 1)) * 100.0d)), Integer.valueOf(this.levels.get(i)));
            }
        }
        this.srcId = getIntent().getStringExtra("com.loosafe17see.ali.src");
        String cur_level = getIntent().getStringExtra("com.loosafe17see.ali.Setting_clip_image_current_level");
        Logger.log("CameraSettingClipImagesSettingActivity", "cur_level is " + cur_level);
        // The level number is 1-based, so it is shifted down by one before becoming a percent:
        // level "2" of four gives (1/3)*100 = 33. With no level, 30 is used as a raw progress and
        // left for toSectionProgress to snap.
        if (TextUtils.isEmpty(cur_level)) {
            this.initialProgress = 30;
        } else {
            this.initialProgress = (int) ((((double) (Integer.valueOf(cur_level).intValue() - 1)) * 1.0d) / ((double) (this.levels.size() - 1)) * 100.0d);
        }
    }

    /**
     * With the switch on, leaving first saves the selected level if it changed; with it off the
     * screen just closes without sending a level.
     */
    public void onBackPressed() {
        if (this.switcher.isChecked()) {
            commitLevel();
        } else {
            finish();
        }
    }

    private void initViews() {
        this.titleText = (TextView) findViewById(R.id.activity_clip_images_tv_title);
        // Tapping the title behaves like the back button, including the level save.
        this.titleText.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                CameraSettingClipImagesSettingActivity.this.onBackPressed();
            }
        });
        this.seekBarLayout = findViewById(R.id.camera_setting_clip_image_setting_rl_seekbar);
        this.switcher = (SettingsSwitch) findViewById(R.id.camera_setting_clip_image_setting_switcher);
        this.clipEnabled = getIntent().getBooleanExtra("com.loosafe17see.ali.Setting_clip_image_status", false);
        // These calls run before the listener is attached, so setting the starting state sends no
        // request.
        if (this.clipEnabled) {
            this.switcher.setChecked(true);
            this.seekBarLayout.setVisibility(View.VISIBLE);
        } else {
            this.switcher.setChecked(false);
            this.seekBarLayout.setVisibility(View.GONE);
        }
        // Each toggle sends the new switch state at once. Turning it on keeps the screen open so a
        // level can be chosen; turning it off closes the screen once the request answers.
        this.switcher.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
                if (isCheck) {
                    CameraSettingClipImagesSettingActivity.this.seekBarLayout.setVisibility(View.VISIBLE);
                    CameraSettingClipImagesSettingActivity.this.saveEnabledState(false);
                } else {
                    CameraSettingClipImagesSettingActivity.this.seekBarLayout.setVisibility(View.GONE);
                    CameraSettingClipImagesSettingActivity.this.saveEnabledState(true);
                }
            }
        });
        this.timeText = (TextView) findViewById(R.id.camera_setting_siv_clip_image_setting_tv_time);
        this.seekBar = (DrawSeekBar) findViewById(R.id.camera_setting_siv_clip_image_setting_controller);
        // The bar is split into one section per level and redrawn before the starting position is
        // snapped onto a section boundary.
        this.seekBar.setSection(this.levels.size());
        this.seekBar.invalidate();
        int currentProgress = toSectionProgress(this.initialProgress, this.seekBar.getMax());
        this.seekBar.setProgress(currentProgress);
        Logger.log("CameraSettingClipImagesSettingActivity", "set progress is " + currentProgress);
        // The snapped progress must be one of levelMap's keys; otherwise get returns null and
        // intValue throws.
        int currentValue = this.levelMap.get(Integer.valueOf(currentProgress)).intValue();
        String str = "";
        // A value of 30 uses the plain format string with the number itself; any other value is
        // shown in whole hours through a plural, so 120 gives 2 and 90 is truncated to 1.
        if (currentValue == 30) {
            str = String.format(getString(R.string.setting_block_clip_image_time), new Object[]{Integer.valueOf(currentValue)});
        } else {
            str = getResources().getQuantityString(R.plurals.setting_block_clip_image_time_hour, currentValue / 60, currentValue / 60);
        }
        this.timeText.setText(str);
        this.seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            // Only the release of a drag is handled: the thumb jumps to the nearest boundary and
            // the label is refreshed as in setup, but nothing is sent until the user leaves.
            public void onStopTrackingTouch(SeekBar seekBar) {
                int currentProgress = CameraSettingClipImagesSettingActivity.this.toSectionProgress(seekBar.getProgress(), seekBar.getMax());
                CameraSettingClipImagesSettingActivity.this.selectedProgress = currentProgress;
                seekBar.setProgress(currentProgress);
                Logger.log("CameraSettingClipImagesSettingActivity", "current progress is " + currentProgress);
                int currentValue = CameraSettingClipImagesSettingActivity.this.levelMap.get(Integer.valueOf(currentProgress)).intValue();
                String time = "";
                if (currentValue == 30) {
                    time = String.format(CameraSettingClipImagesSettingActivity.this.getString(R.string.setting_block_clip_image_time), new Object[]{Integer.valueOf(currentValue)});
                } else {
                    time = CameraSettingClipImagesSettingActivity.this.getResources().getQuantityString(R.plurals.setting_block_clip_image_time_hour, currentValue / 60, currentValue / 60);
                }
                CameraSettingClipImagesSettingActivity.this.timeText.setText(time);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    private void commitLevel() {
        // Turns the current progress back into a 1-based level: progress to value through
        // levelMap, then the value's string form is looked up in levels. If no entry matches,
        // indexOf gives -1 and level becomes 0, which the check below treats as nothing to save.
        final int level = this.levels.indexOf(String.valueOf(this.levelMap.get(Integer.valueOf(this.seekBar.getProgress())))) + 1;
        Logger.log("CameraSettingClipImagesSettingActivity", "set level is : " + level);
        String cur_level = getIntent().getStringExtra("com.loosafe17see.ali.Setting_clip_image_current_level");
        // A request is sent only when no level was passed or the level differs from it; an
        // unchanged level just finishes and leaves the result unset.
        if (TextUtils.isEmpty(cur_level) || level != Integer.valueOf(cur_level).intValue()) {
            showProgressDialog();
            // The dialog is already showing here, so this early exit must hide it before
            // finishing.
            if (level <= 0 || TextUtils.isEmpty(this.srcId)) {
                hideProgressDialog();
                finish();
                return;
            }
            Logger.log("CameraSettingClipImagesSettingActivity", "msrcId is " + this.srcId);
            // The same 1793 is used in saveEnabledState with a different flag, so the flag alone
            // tells the level request from the on/off request.
            PurchaseManager.sendRequest(this.srcId, 1793, 16711681, Integer.valueOf(level), new PurchaseCallback() {
                public void onSaveResult(String filePath, int funcId, int flag, Object data, int resultCode) {
                    CameraSettingClipImagesSettingActivity.this.hideProgressDialog();
                    Logger.log("CameraSettingClipImagesSettingActivity", "saveSettingByPath result is : " + resultCode);
                    // A result code of 0 means success, and only then is RESULT_OK returned
                    // with the level and switch state. The screen finishes either way.
                    if (resultCode == 0) {
                        Intent result = new Intent();
                        result.setAction("com.loosafe17see.ali.ResultActionSetClipImageTime");
                        result.putExtra("com.loosafe17see.ali.Setting_clip_image_current_level", level);
                        if (CameraSettingClipImagesSettingActivity.this.switcher.isChecked()) {
                            result.putExtra("com.loosafe17see.ali.Setting_clip_image_status", true);
                        } else {
                            result.putExtra("com.loosafe17see.ali.Setting_clip_image_status", false);
                        }
                        CameraSettingClipImagesSettingActivity.this.setResult(RESULT_OK, result);
                    }
                    CameraSettingClipImagesSettingActivity.this.finish();
                }
            });
            // Returning here keeps the screen open until the callback finishes it.
            return;
        }
        finish();
    }

    /**
     * Sends the switch's current state rather than a parameter, so it must run after the switch
     * has changed. On success the result also carries the level under the thumb, computed as in
     * commitLevel; needFinish decides whether the callback closes the screen.
     */
    final void saveEnabledState(final boolean needFinish) {
        showProgressDialog();
        PurchaseManager.sendRequest(this.srcId, 1793, 16711682, Boolean.valueOf(this.switcher.isChecked()), new PurchaseCallback() {
            public void onSaveResult(String filePath, int funcId, int flag, Object data, int resultCode) {
                CameraSettingClipImagesSettingActivity.this.hideProgressDialog();
                Logger.log("CameraSettingClipImagesSettingActivity", "saveSettingByPath result is : " + resultCode);
                if (resultCode == 0) {
                    Intent result = new Intent();
                    result.setAction("com.loosafe17see.ali.ResultActionSetClipImageTime");
                    result.putExtra("com.loosafe17see.ali.Setting_clip_image_current_level", CameraSettingClipImagesSettingActivity.this.levels.indexOf(String.valueOf(CameraSettingClipImagesSettingActivity.this.levelMap.get(Integer.valueOf(CameraSettingClipImagesSettingActivity.this.seekBar.getProgress())))) + 1);
                    if (CameraSettingClipImagesSettingActivity.this.switcher.isChecked()) {
                        result.putExtra("com.loosafe17see.ali.Setting_clip_image_status", true);
                    } else {
                        result.putExtra("com.loosafe17see.ali.Setting_clip_image_status", false);
                    }
                    CameraSettingClipImagesSettingActivity.this.setResult(RESULT_OK, result);
                }
                // The screen closes even when the save failed, but then no result is set.
                if (needFinish) {
                    CameraSettingClipImagesSettingActivity.this.finish();
                }
            }
        });
    }

    // Snaps a progress value to the nearest section boundary of the seek bar.
    final int toSectionProgress(int progress, int max) {
        // Each adjacent pair of ratios, scaled by max and truncated, gives one interval. Inside it
        // the closer end wins and a tie goes to the upper end: with ends 33 and 66, progress 50 is
        // 17 from 33 and 16 from 66, so 66 is returned. A progress outside every interval gives 0.
        double[] ratios = DrawSeekBar.SECTION_PERCENTS;
        int value = 0;
        for (int i = 0; i < ratios.length - 1; i++) {
            int first = (int) (((double) max) * ratios[i]);
            int last = (int) (((double) max) * ratios[i + 1]);
            if (progress >= first && progress <= last) {
                if (Math.abs(progress - first) < Math.abs(progress - last)) {
                    value = first;
                } else {
                    value = last;
                }
                return value;
            }
        }
        return 0;
    }

    protected void showProgressDialog() {
        // show() creates the dialog cancelable and the next line overrides that, so back cannot
        // dismiss it while a request runs. A second call replaces the reference, so only the
        // newest dialog can be hidden.
        this.progressDialog = ProgressDialog.show(this, null, getString(R.string.common_connecting_msg), true, true);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
    }

    protected void hideProgressDialog() {
        // Any exception from dismiss is printed and ignored; after a successful dismiss the field
        // is cleared so a second call does nothing.
        try {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
