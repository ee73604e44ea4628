/*
 * Builds and holds the views of one camera tile in the tablet grid. The constructor inflates the
 * tile layout, looks up each child view and wires click, switch and update listeners that route
 * back to the owning page together with the tile's camera. resetVisibility returns the tile to a
 * base state, and setThumbnail draws a preview image with a background picked by its aspect ratio.
 */
package com.arcsoft.ipcameratablet;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.widget.EllipsizeTextView;
import com.arcsoft.closeli.widget.ProgressBarImageView;
import com.arcsoft.closeli.widget.SettingsSwitch;
import com.loosafe17see.ali.R;

class CameraGridHolder
{
    /**
     * Page that the listeners created here reach through this field to open dialogs, players and
     * the events page.
     */
    final MainTabletPage owner;
    /**
     * Inflated tile root; every other view field is a child found inside it.
     */
    View root;
    TextView name;
    ProgressBar progressBar;
    ImageView icon;
    SettingsSwitch turnOnSwitch;
    ImageView motionIcon;
    ImageView soundIcon;
    ImageView dvrIcon;
    View clipDivider;
    View myClips;
    View clipsLayout;
    TextView iconText;
    TextView phaseText;
    TextView changeWifi;
    View loading;
    View updateBtnArea;
    ImageView cacheIcon;
    View updateRoot;
    View updateProcessing;
    View updateNewBlock;
    EllipsizeTextView updatePhaseNew;
    ProgressBarImageView updateProgressNew;
    private ImageView photo;
    
    CameraGridHolder(MainTabletPage mainTabletPage, Context context, CameraDevice camera)
    {
        owner = mainTabletPage;
        initViews(context, camera);
    }
    
    /**
     * Every view field stays null until it is assigned here, so this runs from the constructor
     * before any other method can use them.
     */
    private void initViews(Context context, CameraDevice camera)
    {
        // Inflating with a null parent returns the layout's root view unattached, so the layout_*
        // attributes on that root have no parent LayoutParams until the view is added to a
        // container.
        root = LayoutInflater.from(context.getApplicationContext()).
                                               inflate(R.layout.tbgrid_photo_item, null);
        clipDivider = root.findViewById(R.id.camera_item_v_clip_divider);
        myClips = root.findViewById(R.id.camera_item_iv_my_clips);
        name = (TextView)root.findViewById(R.id.grid_photo_name);
        photo = (ImageView)root.findViewById(R.id.grid_photo_image);
        icon = (ImageView)root.findViewById(R.id.camera_item_iv_icon);
        iconText = (TextView)root.findViewById(R.id.camera_item_tv_icon);
        turnOnSwitch = (SettingsSwitch)root.findViewById(R.id.camera_item_turn_on);
        changeWifi = (TextView)root.findViewById(R.id.camera_item_tv_change_wifi);
        motionIcon = (ImageView)root.findViewById(R.id.camera_item_iv_motion);
        soundIcon = (ImageView)root.findViewById(R.id.camera_item_iv_sound);
        clipsLayout = root.findViewById(R.id.camera_item_ll_my_clips);
        dvrIcon = (ImageView)root.findViewById(R.id.camera_item_iv_dvr);
        updateRoot = root.findViewById(R.id.grid_photo_rl_update_root);
        updateNewBlock = root.findViewById(R.id.grid_photo_ll_update_new_block);
        updatePhaseNew = (EllipsizeTextView)root.findViewById(R.id.camera_item_tv_update_phase_new);
        updateProgressNew = (ProgressBarImageView)root.findViewById(R.id.camera_item_pb_update_progress_new);
        updateProcessing = root.findViewById(R.id.grid_photo_rl_update_processing);
        phaseText = (TextView)root.findViewById(R.id.grid_photo_tv_phase);
        progressBar = (ProgressBar)root.findViewById(R.id.grid_photo_pb_progress);
        loading = root.findViewById(R.id.grid_photo_loading);
        updateBtnArea = root.findViewById(R.id.tbl_update_btn_area);
        cacheIcon = (ImageView)root.findViewById(R.id.grid_photo_cache);
        
        if(AppConfig.supportTroubleshoot && AppConfig.supportChangeWifi)
        {
            TroubleShootClickListener troubleListener = new TroubleShootClickListener(this, camera);
            if(changeWifi != null)
            {
                changeWifi.setOnClickListener(troubleListener);
            }
        }
        
        // When clips are off, the divider is made INVISIBLE rather than GONE, so it still takes up
        // its space and the tile layout does not shift.
        if(AppConfig.supportMyClips)
        {
            if(clipDivider != null)
            {
                clipDivider.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if(clipDivider != null)
            {
                clipDivider.setVisibility(View.INVISIBLE);
            }
        }
        
        if(AppConfig.supportTroubleshoot && AppConfig.supportChangeWifi)
        {
            changeWifi.setOnClickListener(new VisibleItemClickListener(this, camera));
        }
        
        if(AppConfig.supportMyClips)
        {
            // myClips is used without a null check, so the layout must contain it whenever clips
            // are supported.
            myClips.setOnClickListener(new ClipsClickListener(this, camera));
        }
        
        // The touch listener tells the page layout that a gesture started on the switch, while the
        // checked listener reports the new on/off state with this tile's camera.
        turnOnSwitch.setSettingsSwitchEventListener(new SettingsSwitchTouchListener(this));
        turnOnSwitch.setOnCheckedChangeListener(new TurnOnCheckedListener(this, camera));
        // Each listener keeps the camera passed to the constructor, so a tile stays bound to that
        // one device.
        updateBtnArea.setOnClickListener(new UpdateClickListener(this, camera));
    }
    
    /**
     * Hides every status, update and action widget and shows the name, photo, phase text and
     * progress views, giving one baseline from which a camera's state can be drawn; anything
     * hidden here stays GONE until other code shows it again.
     */
    final void resetVisibility()
    {
        iconText.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);
        changeWifi.setVisibility(View.GONE);
        cacheIcon.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        turnOnSwitch.setVisibility(View.GONE);
        motionIcon.setVisibility(View.GONE);
        soundIcon.setVisibility(View.GONE);
        updateBtnArea.setVisibility(View.GONE);
        dvrIcon.setVisibility(View.GONE);
        updateRoot.setVisibility(View.GONE);
        updateNewBlock.setVisibility(View.GONE);
        updateProcessing.setVisibility(View.GONE);
        clipsLayout.setVisibility(View.GONE);
        
        name.setVisibility(View.VISIBLE);
        photo.setVisibility(View.VISIBLE);
        updatePhaseNew.setVisibility(View.VISIBLE);
        updateProgressNew.setVisibility(View.VISIBLE);
        phaseText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }
    
    public void setThumbnail(Bitmap bitmap, ImageView.ScaleType scaleType)
    {
        // For a 1280x720 bitmap, 1280*9 = 11520 equals 720*16 = 11520, so this thumbnail color
        // stays; for 640x480, 5760 differs from 7680 and black is used; a null bitmap keeps this
        // color and clears the image.
        int bgColorRes = R.color.clr_camera_item_thumbnail_bg;
        // thumbnails that are not 16:9 get a black background
        if (bitmap != null && bitmap.getWidth() * 9 != bitmap.getHeight() * 16)
        {
            bgColorRes = R.color.clr_black;
        }
        photo.setBackgroundColor(owner.getPageResources().getColor(bgColorRes));
        photo.setImageBitmap(bitmap);
        photo.setScaleType(scaleType);
    }
}
