/*
 * Shows a pager with one image grid per entry of days from PuzzleDataManager, shows the date of
 * the current page, and on Save fetches currentImage for the puzzle view. The fetch runs in a
 * background task that reads a JPEG cached under the image id, or else downloads it over HTTP and
 * caches it, then redraws the puzzle from puzzleImages; on failure the image leaves puzzleImages
 * and a toast appears. The downloading flag blocks another fetch until the task ends, and
 * onDestroy empties the cache directory. initPages must run before initViews, which reads the
 * first day's date.
 */
package com.arcsoft.closeli.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.StoragePaths;
import com.arcsoft.closeli.utils.AlertHelper;
import com.arcsoft.closeli.utils.BaseSettingActivity;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.loosafe17see.ali.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 照片拼图界面
 */
public class CameraSettingClipImagesPuzzleActivity extends BaseSettingActivity {

    /**
     * Captured once when the activity is built; file names are appended directly, so files land
     * inside this directory only if the path ends with a separator.
     */
    private final String savePath = StoragePaths.getExternalCacheDir();
    private ViewPager viewPager;
    private PuzzlePagerAdapter pagerAdapter;

    private ProgressDialog progressDialog;

    /**
     * pageViews[i] holds the inflated grid page for days.get(i); initPages sizes the array from
     * days.
     */
    View[] pageViews;
    ArrayList<DayItem> days;
    // 拼图主视图
    CameraSettingClipImagesPuzzleView puzzleView;
    // 拼图中的图片与已下载的图片
    ArrayList<ImageItem> puzzleImages = new ArrayList<ImageItem>();
    ArrayList<ImageItem> downloadedImages = new ArrayList<ImageItem>();
    // 页标题,保存按钮,日期控件
    TextView saveButton, dateView;
    private TextView titleView;
    // 是否正在下载
    boolean downloading = false;
    // 当前选中显示的
    int currentIndex = 0;
    // 操作提示view
    View tipView;
    TextView leftRightTip, topBottomTip;

    float density = 1.0f;

    /**
     * Read by the Save button check and by the download task, both in the background and after it
     * finishes.
     */
    ImageItem currentImage;

    // 提示框helper
    AlertHelper shareHelper;

    /**
     * 初始化页面控件参数
     */
    private void initPages() {

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        density = metrics.density;


        // initViews reads days.get(0), so this list must hold at least one entry by the time it
        // runs.
        days = PuzzleDataManager.getInstance().getDays();

        Logger.debug("CameraSettingClipImagesPuzzleActivity", "allDaysItems size is " + days.size());

        pageViews = new View[days.size()];

        for (int i = 0; i < days.size(); i++) {
            View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_clip_images_recycleview, null);

            RecyclerView recycleView = (RecyclerView) v.findViewById(R.id.activity_clip_image_gallery);

            // Phones get three columns per grid row, other devices six.
            recycleView.setLayoutManager(DeviceUtils.isPhone(this)?
                    new GridLayoutManager(this, 3):
                    new GridLayoutManager(this, 6));

            // Each row adapter gets its page index i, which ties it to days.get(i).
            PuzzleRowAdapter adapter = new PuzzleRowAdapter(CameraSettingClipImagesPuzzleActivity.this, i);

            recycleView.setAdapter(adapter);

            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) recycleView.getLayoutParams();
            // These margins are plain pixel values and are applied to every page's grid.
            margin.leftMargin = 30;
            margin.rightMargin = 30;
            recycleView.setLayoutParams(margin);

            pageViews[i] = v;

        }
    }

    /**
     * 找到页面View控件
     */
    private void initViews() {
        // 标题
        titleView = (TextView) findViewById(R.id.activity_clip_images_puzzle_tv_title);
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CameraSettingClipImagesPuzzleActivity.this.finish();
            }
        });
        // 日期
        dateView = (TextView) findViewById(R.id.activity_clip_images_puzzle_tv_date);
        // 保存按钮
        saveButton = (TextView) findViewById(R.id.activity_clip_images_puzzle_btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Saves the picture picked last: nothing before a picture is picked.
                if (downloading || currentImage == null) {
                    // 只有下载完了的时候才能点击
                    return;
                }

                // downloadImage sets downloading before returning, so a second tap while the fetch
                // runs is dropped by the check above.
                downloadImage(arg0);

            }
        });
        // 图片滑动
        viewPager = (ViewPager) findViewById(R.id.activity_clip_images_puzzle_viewpager);
        pagerAdapter = new PuzzlePagerAdapter(CameraSettingClipImagesPuzzleActivity.this);
        viewPager.setAdapter(pagerAdapter);
        // 显示第一页
        viewPager.setCurrentItem(0);
        // 更新日期
        dateView.setText(days.get(0).date);

        // Keeps currentIndex and the date label in step with the page the user swipes to.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int index) {
                // 切换过来时的序号
                currentIndex = index;

                dateView.setText(days.get(index).date);

            }

            public void onPageScrollStateChanged(int status) {
            }
        });

        // 拼图主界面
        puzzleView = (CameraSettingClipImagesPuzzleView) findViewById(R.id.activity_clip_images_puzzle_imageview);

        emptyView = findViewById(R.id.activity_clip_images_puzzle_no_item);

        // 提示框
        shareHelper = new AlertHelper(getApplicationContext(), this);

        // Tip visibility lives in the "GeneralInfo" store and defaults to shown.
        final PreferenceStore sp = PreferenceStore.getInstance(getApplicationContext(), "GeneralInfo");
        boolean showTip = sp.getBoolean("com.loosafe17see.ali.Setting_clip_image_puzzle_show_tip", true);

        tipView = findViewById(R.id.activity_clip_images_puzzle_tip_view);

        leftRightTip = (TextView) findViewById(R.id.activity_clip_images_puzzle_tip_left_right);
        // The tip runs in two steps: tapping the left-right hint swaps it for the top-bottom hint.
        leftRightTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topBottomTip.setVisibility(View.VISIBLE);
                leftRightTip.setVisibility(View.GONE);
            }
        });

        topBottomTip = (TextView) findViewById(R.id.activity_clip_images_puzzle_tip_top_bottom);
        topBottomTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipView.setVisibility(View.GONE);
                // Writing false here keeps the tip hidden on every later visit, since showTip is
                // read from this key.
                sp.putBoolean("com.loosafe17see.ali.Setting_clip_image_puzzle_show_tip", false).commit();
            }
        });

        if (showTip) {
            tipView.setVisibility(View.VISIBLE);
            leftRightTip.setVisibility(View.VISIBLE);
            topBottomTip.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    View emptyView;

    @Override
    protected void onResume() {
        super.onResume();

        // Re-sends puzzleImages on each resume so the view shows the list's current contents,
        // including after returning from another activity.
        if (puzzleView != null && puzzleImages != null) {
            puzzleView.setImages(puzzleImages);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 内存回收
        puzzleView.recycle();

        // Every file in the cache directory is deleted, so images saved by saveBitmap last only
        // until this activity is destroyed; a non-empty subdirectory fails to delete and stays.
        File dir = new File(savePath);

        if (dir.isDirectory()) {
            String[] children = dir.list();

            Logger.debug("CameraSettingClipImagesPuzzleActivity", "delete file start, dir.list() size is " + children.length);
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }

            Logger.debug("CameraSettingClipImagesPuzzleActivity", "delete file done");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(DeviceUtils.isPhone(CameraSettingClipImagesPuzzleActivity.this)?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        setContentView(R.layout.activity_clip_images_puzzle);

        initPages();

        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 0 with RESULT_OK and a "finish" action closes this screen as well.
        if (requestCode != 0) {
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data != null && data.getAction().equalsIgnoreCase("finish")) {
            finish();
        }
    }

    /**
     * 从远程URL获取图片资源
     *
     * @throws IOException
     */
    private byte[] downloadImage(String url) throws IOException {
        // Only the connect timeout is set, to 5000 ms, and the request is a plain GET.
        URL remoteUrl = new URL(url);
        // 连接远程URL
        HttpURLConnection conn = (HttpURLConnection) remoteUrl.openConnection();
        // 设置超时时间
        conn.setConnectTimeout(5 * 1000);
        // GET请求
        conn.setRequestMethod("GET");
        // 获取InputStream
        InputStream inputStream = null;
        try {
            // For HTTP error statuses HttpURLConnection throws here instead of returning a stream,
            // so those reach the caller as an IOException.
            inputStream = conn.getInputStream();

            // A non-200 success status such as 204 falls through to return null.
            if (conn.getResponseCode() == 200) {
                // 获取byte[]
                return readStream(inputStream);
            }
        } finally {
            // The stream and connection are released whether reading succeeds, returns early or
            // throws.
            if (inputStream != null) {
                inputStream.close();
            }
            conn.disconnect();
        }

        return null;
    }

    private byte[] readStream(InputStream inputStream) throws IOException {
        // Reads in 1 KB chunks until end of stream; for example, 2500 bytes arrive as 1024, 1024
        // and 452, and all 2500 end up in the returned array.
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }

        bos.close();
        // The input is closed here too, and downloadImage closes it again in its finally block.
        inputStream.close();

        return bos.toByteArray();
    }

    /**
     * Returns null when the file is missing or BitmapFactory cannot decode it; other exceptions
     * are logged and also give null.
     */
    final Bitmap loadLocalBitmap(String imageName) {
        Bitmap img = null;

        try {
            String fileUrl = savePath + imageName;
            File file = new File(fileUrl);
            if (file.exists()) {
                img = BitmapFactory.decodeFile(fileUrl); // 从本地获取图片
            }
        } catch (Exception localException) {
            Logger.debug("CameraSettingClipImagesPuzzleActivity", "file not found." + localException.toString());
        }

        return img;
    }

    final void saveBitmap(Bitmap bm, String picName) {
        try {

            File destDir = new File(savePath);
            // 如果不存在，则生成一个目录
            if (!destDir.exists()) {
                // mkdir creates only the last directory level, so the parent must already exist.
                destDir.mkdir();
            }
            String s = savePath + picName;
            Logger.debug("CameraSettingClipImagesPuzzleActivity", "image save path is : " + s);

            File file = new File(s);

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            try {
                // The image is always written as quality-80 JPEG, whatever format it was
                // downloaded in; the stream is closed even if compress or flush fails.
                bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);

                bos.flush();
            } finally {
                bos.close();
            }

            Logger.debug("CameraSettingClipImagesPuzzleActivity", "save file success name is " + picName);
        } catch (IOException e) {
            // Write failures are only logged; the caller gets no signal.
            Logger.debug("CameraSettingClipImagesPuzzleActivity", "save image filed." + e.toString());
        }
    }

    /**
     * Must be called on the main thread: it sets downloading and shows the progress dialog before
     * the task starts, and onPostExecute clears the flag.
     */
    void downloadImage(final View view) {
        downloading = true;

        showProgress();

        // The task runs on the serial executor, so two fetches never overlap.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {

                Bitmap loadedBitmap = null;

                try {

                    // The image id serves as the cache file name, so saving the same image again
                    // reads it from disk instead of downloading it.
                    String imageName = currentImage.id;

                    Logger.debug("CameraSettingClipImagesPuzzleActivity", "start download image, name is " + imageName);

                    loadedBitmap = loadLocalBitmap(imageName);
                    // 如果本地存在这个图片
                    if (loadedBitmap != null) {

                        Logger.debug("CameraSettingClipImagesPuzzleActivity", "local image is exist, name is " + imageName);

                    } else {

                        // 下载远程URL存入downloadedBitmap
                        Logger.debug("CameraSettingClipImagesPuzzleActivity", "local image is not exist!");
                        // Null here means the server answered with a status other than 200,
                        // leaving loadedBitmap null and the image treated as failed.
                        byte[] downloadedBitmap = downloadImage(currentImage.url);
                        if(downloadedBitmap != null){
                        Logger.debug("CameraSettingClipImagesPuzzleActivity", "download image is success name is " + imageName);
                        // If decoding yields null, saveBitmap's compress call throws, and the
                        // catch below turns that into a failed result.
                        loadedBitmap = BitmapFactory.decodeByteArray(downloadedBitmap, 0, downloadedBitmap.length);
                        saveBitmap(loadedBitmap, imageName);
                        // Only freshly downloaded images are recorded here; a cache hit adds
                        // nothing.
                        downloadedImages.add(currentImage);
                        }
                    }


                } catch (Exception localException) {
                    // Any network, decode or file error ends as a null bitmap, which onPostExecute
                    // treats as a failure.
                    loadedBitmap = null;
                    Logger.debug("CameraSettingClipImagesPuzzleActivity", "file download error, error message is " + localException.toString());
                }

                return loadedBitmap;
            }

            @Override
            protected void onPostExecute(Bitmap aImage) {

                // Runs on the main thread, so the flag and dialog are reset before the puzzle view
                // is touched.
                downloading = false;

                hideProgress();

                // On success the puzzle view is redrawn from puzzleImages; the bitmap itself is
                // not passed on.
                if (aImage != null) {

                    Logger.debug("CameraSettingClipImagesPuzzleActivity", "mDownImagesList size is " + downloadedImages.size());

                    // 刷新
                    puzzleView.setImages(puzzleImages);

                } else {
                    Logger.debug("CameraSettingClipImagesPuzzleActivity", "download image failed, image name is " + currentImage.name);
                    Logger.debug("CameraSettingClipImagesPuzzleActivity", "download image failed, image id is " + currentImage.id);
                    // On failure a tapped picture is hidden (Save stays, for another try) and the
                    // current image is dropped from the puzzle before redrawing.
                    if (view != saveButton) {
                        view.setVisibility(View.GONE);
                    }
                    puzzleImages.remove(currentImage);
                    puzzleView.setImages(puzzleImages);
                    // The toast uses a custom layout; its text is set to the load-failure message
                    // after show is called.
                    Toast toast = new Toast(getApplicationContext());
                    View v = View.inflate(getApplicationContext(), R.layout.camera_setting_clip_image_save_success_toast_view, null);
                    toast.setView(v);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                    TextView toastText = (TextView) v.findViewById(R.id.clip_image_save_tv);
                    toastText.setText(R.string.setting_block_clip_image_load_image_failed);
                }
            }

        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * progress显示
     */
    private void showProgress() {
        // Built cancelable by show() and then made non-cancelable, so the back key cannot close it
        // while a fetch runs.
        progressDialog = ProgressDialog.show(CameraSettingClipImagesPuzzleActivity.this, null, getString(R.string.common_connecting_msg), true, true);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
    }

    /**
     * progress隐藏
     */
    @SuppressWarnings("deprecation")
    final void hideProgress() {
        // Nulling the field makes repeat calls harmless; dismiss errors are printed and swallowed.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
