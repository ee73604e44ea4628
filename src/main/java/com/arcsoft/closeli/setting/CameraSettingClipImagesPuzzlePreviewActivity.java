/*
 * Shows the arranged puzzle and saves it as a picture. initViews hands the shared
 * PuzzleDataManager items to the preview view. Save asks that view for its rendered bitmap.
 * saveBitmap writes the bitmap as a JPEG under the pictures path, asks the media scanner to index
 * it and shows a toast. The screen then returns RESULT_OK with the "finish" action and closes. The
 * WeiXin share buttons are shown only when ShareManager reports that channel available.
 */
package com.arcsoft.closeli.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.StoragePaths;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.share.ShareChannel;
import com.arcsoft.share.ShareListener;
import com.arcsoft.share.ShareManager;
import com.loosafe17see.ali.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 照片拼图
 */
public class CameraSettingClipImagesPuzzlePreviewActivity extends BaseSettingActivity {
    /**
     * Previews the puzzle items from PuzzleDataManager. Save writes a JPEG to the pictures path
     * and returns the "finish" action.
     */
    private TextView titleView;
    private TextView saveButton;
    private ImageView weiboButton;
    private ImageView wechatButton;
    private ImageView wechatFriendButton;
    // Preview Draw Object
    CameraSettingClipImagesPuzzlePreviewView puzzleView;

    /**
     * Allows at most one save per screen instance. It is reset only when a save fails, because a
     * save that succeeds finishes the screen.
     */
    boolean saving = false;

    /**
     * Static, so it is read once when the class is initialized and all instances of this screen
     * share the same directory.
     */
    private static final String savePath = StoragePaths.getPicturesPath();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(DeviceUtils.isPhone(CameraSettingClipImagesPuzzlePreviewActivity.this)?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        setContentView(R.layout.activity_clip_images_preview);

        // Each created instance starts with saving allowed, whatever state an earlier instance
        // left behind.
        saving = false;

        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.activity_clip_images_preview_tv_title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveButton = (TextView) findViewById(R.id.activity_clip_images_puzzle_preview_btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug("CameraSettingClipImagesPuzzlePreviewActivity", "mtvDone click");
                // Setting the flag before the write makes repeated taps do nothing.
                if (!saving) {
                    saving = true;
                    Logger.debug("CameraSettingClipImagesPuzzlePreviewActivity", "mbIsSaving is " + saving);
                    // The bitmap comes from the preview view's rendering of the items passed in
                    // initViews. A null bitmap skips the file write.
                    Bitmap puzzleBitmap = puzzleView.getmPuzzleBitmap();

                    if (puzzleBitmap != null) {
                        // The file name is the current time in milliseconds, with ".jpg" added in
                        // saveBitmap. A failed save keeps this screen open for another try.
                        if (!saveBitmap(puzzleBitmap, "" + System.currentTimeMillis())) {
                            // Without clearing the flag here, the !saving check would make every
                            // later tap do nothing after one failed write.
                            saving = false;
                            return;
                        }
                        Logger.debug("CameraSettingClipImagesPuzzlePreviewActivity", "save bitmap to card");
                    }

                    // The result is returned even when the bitmap was null, so the caller closes
                    // either way.
                    Intent intent = new Intent();
                    // The puzzle screen's onActivityResult compares this action case-insensitively
                    // with "finish" and then finishes itself, so both screens close after a save.
                    intent.setAction("finish");

                    setResult(RESULT_OK, intent);

                    finish();
                }
            }
        });

        puzzleView = (CameraSettingClipImagesPuzzlePreviewView) findViewById(R.id.activity_clip_images_preview_puzzle_view);
        // The same PuzzleDataManager singleton supplies the puzzle screen its days, so this
        // preview draws whatever that shared state holds when the screen is created.
        ArrayList<PuzzleItem> images = PuzzleDataManager.getInstance().getPuzzleItems();
        puzzleView.setItems(images);

        weiboButton = (ImageView) findViewById(R.id.activity_clip_images_preview_btn_weibo);
        weiboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        wechatButton = (ImageView) findViewById(R.id.activity_clip_images_preview_btn_weixin);
        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        wechatFriendButton = (ImageView) findViewById(R.id.activity_clip_images_preview_btn_weixin_friend);
        wechatFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Both buttons for this channel are hidden when ShareManager reports it unavailable.
        if (!ShareManager.getInstance(this).isAvailable(ShareChannel.WeiXin)) {
            wechatButton.setVisibility(View.GONE);
            wechatFriendButton.setVisibility(View.GONE);
        }
    }

    /**
     * 照片分享监听事件
     */
    private ShareListener shareListener = new ShareListener() {

        // Success and failure of a share show toasts from string resources. The auth start and
        // auth success toasts below use fixed literal text instead.
        @Override
        public void onShareSucceed(ShareChannel channel) {
            DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.share_page_success));
            Logger.debug("CameraSettingClipImagesPuzzlePreviewActivity", "分享成功");
        }

        @Override
        public void onShareStart(ShareChannel channel) {
            Logger.debug("CameraSettingClipImagesPuzzlePreviewActivity", "开始");
        }

        @Override
        public void onShareFailed(ShareChannel channel) {
            DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.common_share_failed_et));
            Logger.debug("CameraSettingClipImagesPuzzlePreviewActivity", "分享失败");
        }

        @Override
        public void onAuthSucceed(ShareChannel channel) {
            DeviceUtils.showToast(getApplicationContext(), "认证成功");
            Logger.debug("CameraSettingClipImagesPuzzlePreviewActivity", "认证成功");
        }

        @Override
        public void onAuthStart(ShareChannel channel) {
            DeviceUtils.showToast(getApplicationContext(), "开始认证");
            Logger.debug("CameraSettingClipImagesPuzzlePreviewActivity", "开始认证");
        }

        @Override
        public void onAuthFailed(ShareChannel channel) {
            DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.facebook_oauth_error));
            Logger.debug("CameraSettingClipImagesPuzzlePreviewActivity", "认证失败");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true only after the file is written, the scan broadcast is sent and the success
     * toast is shown. Any IOException shows a failure toast and returns false, and the caller then
     * clears saving.
     */
    final boolean saveBitmap(Bitmap bm, String picName) {
        try {
            File destDir = new File(savePath);
            // 如果不存在，则生成一个目录
            if (!destDir.exists()) {
                // mkdir creates only the last directory level. If a parent is missing, mkdir fails
                // quietly and opening the FileOutputStream then throws, which leads to the false
                // return.
                destDir.mkdir();
            }
            // Plain concatenation, so savePath must end with a separator for the file to land
            // inside it.
            String s = savePath + picName + ".jpg";
            Logger.debug("CameraSettingClipImagesPuzzlePreviewActivity", "image save path is : " + s);
            File file = new File(s);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            try {
                // JPEG quality runs from 0 to 100. At 80 the file is a lossy copy that is smaller
                // than the bitmap's pixel data.
                bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);

                bos.flush();
            } finally {
                // The finally block closes the file even when compress or flush throws. A failure
                // in close is itself an IOException and ends on the false path.
                bos.close();
            }

            // The media scanner broadcast makes the new file visible to gallery apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(s))));

        } catch (IOException e) {
            Logger.debug("CameraSettingClipImagesPuzzlePreviewActivity", "save image filed." + e.toString());
            DeviceUtils.showToast(getApplicationContext(), getString(R.string.common_fail_et));
            return false;
        }
        // This toast uses the same layout that the puzzle screen shows on a failed download. Here
        // the layout's own text is left unchanged, and the puzzle screen overwrites it with a
        // failure message.
        Toast toast = new Toast(getApplicationContext());
        View v = View.inflate(getApplicationContext(), R.layout.camera_setting_clip_image_save_success_toast_view, null);
        toast.setView(v);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        return true;
    }
}
