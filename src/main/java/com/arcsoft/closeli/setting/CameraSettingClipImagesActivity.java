/*
 * Shows clip images in an expandable list with a pinned header, opens a tapped child picture in a
 * viewer activity, and asks the loader to load again when that viewer returns a rename result. The
 * loader is created in the constructor, so it exists before onCreate builds the views and starts
 * the first load. Tapping the title closes the screen, and a button opens the puzzle screen.
 */
package com.arcsoft.closeli.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.widget.PinnedHeaderExpandaleListView;
import com.loosafe17see.ali.R;

public class CameraSettingClipImagesActivity extends Activity {

    private TextView title;

    PinnedHeaderExpandaleListView listView;
    ClipImageListAdapter adapter;
    View emptyView;
    ImageButton puzzleButton;

    ClipImageLoader loader;

    String imagePath;
    float density = 1.0f;

    private ProgressDialog loadingDialog;
    /**
     * While this is non-null, child taps are passed back unhandled and no viewer is opened.
     */
    BaseAsyncTask clipImageHelper = null;

    /**
     * Creating the loader here, bound to this activity, means loadData can use it as soon as
     * onCreate calls it.
     */
    public CameraSettingClipImagesActivity() {
        super();

        loader = new ClipImageLoader(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; other devices follow the sensor between the two landscape
        // orientations.
        setRequestedOrientation(DeviceUtils.isPhone(CameraSettingClipImagesActivity.this)?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_clip_images);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        density = metrics.density;

        // The list, adapter and empty view are set up before the first load is requested.
        initViews();
        loadData();
    }

    private void loadData() {
        // Null when the caller passed no such extra.
        imagePath = getIntent().getStringExtra("com.loosafe17see.ali.src");

        loader.loadImages();
    }

    private void initViews() {
        title = (TextView) findViewById(R.id.activity_clip_images_tv_title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CameraSettingClipImagesActivity.this.finish();
            }
        });

        listView = (PinnedHeaderExpandaleListView) findViewById(R.id.activity_clip_images_lv_list);
        adapter = new ClipImageListAdapter(this);
        listView.setAdapter(adapter);
        // A null indicator removes the expand/collapse arrow drawn beside each group.
        listView.setGroupIndicator(null);

        View header = LayoutInflater.from(this).inflate(R.layout.events_list_header, (ViewGroup)findViewById(R.id.activity_clip_images_lv_list), false);
        listView.setPinnedHeaderView(header);
        // The adapter receives the list's scroll events as well as supplying its rows.
        listView.setOnScrollListener(adapter);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the tap as handled, so the list skips its default expand or
                // collapse.
                return true;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int chilidPosition, long id) {
                if (clipImageHelper!=null) {
                    return false;
                }

                // A null item is ignored, but the tap is still reported as handled.
                ClipImageItem item = adapter.getItemByPosition(groupPosition, chilidPosition);
                if (item != null) {
                    rename(item);
                }

                return true;
            }
        });

        emptyView = findViewById(R.id.activity_clip_images_list_without_item);

        puzzleButton = (ImageButton) findViewById(R.id.activity_clip_images_btn_puzzle);
        puzzleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), CameraSettingClipImagesPuzzleActivity.class));
            }
        });
    }

    private void rename(ClipImageItem item) {
        Intent intent = new Intent(this, CameraSettingClipImagesSeeImageActivity.class);
        intent.putExtra("com.loosafe17see.ali.Item", item);
        // Request code 0 is the one onActivityResult checks before reloading.
        startActivityForResult(intent, 0);
    }

    protected void showLoading() {
        loadingDialog = ProgressDialog.show(this, null, getString(R.string.common_connecting_msg), true, true);
        // show() builds the dialog as cancelable; turning that off afterwards keeps the back key
        // from closing it.
        loadingDialog.setCancelable(false);
        loadingDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
    }

    @SuppressWarnings("deprecation")
    protected void hideLoading() {
        try {
            // Nulling the field after dismissing makes a second call do nothing, and a failing
            // dismiss is only printed.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a result for request 0, with RESULT_OK and the rename action compared ignoring
        // case, triggers a reload; anything else leaves the list as it is.
        if (requestCode != 0) {
            return;
        }

        if (resultCode!= Activity.RESULT_OK) {
            return;
        }

        if (!"com.loosafe17see.ali.ResultActionSetClipImageRename".equalsIgnoreCase(intent.getAction())) {
            return;
        }

        loader.loadImages();
    }
}
