/*
 * Feeds one day's snapshots into a horizontal RecyclerView. Each row is a thumbnail sized to a
 * 16:9 box and loaded through Picasso, and tapping it opens the full-image screen with that
 * snapshot's details. The adapter reads the images list of the ImageGroup it was built with. It
 * goes back through that group's activity for resources, screen density and starting the viewer,
 * so the group must already hold its activity when the adapter is built. The scroll callbacks only
 * log.
 */
package com.arcsoft.closeli.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.common.widget.ScrollPositionListener;
import com.loosafe17see.ali.R;

public class ClipImageGroupAdapter extends RecyclerView.Adapter<ClipImageViewHolder> implements ScrollPositionListener {
    /**
     * Source of both the data and the hosting activity; getItemCount, onBindViewHolder and
     * onItemClick all read its images list directly.
     */
    final ImageGroup group;
    private Context context;
    /**
     * Shown both while a thumbnail loads and when it fails; fetched once here rather than on every
     * bind.
     */
    private Drawable placeholder;

    public ClipImageGroupAdapter(ImageGroup group) {
        this.group = group;
        this.placeholder = group.activity.getResources().getDrawable(R.drawable.pic_loading);
        // Picasso loads use the application context rather than the activity.
        this.context = group.activity.getApplicationContext();
    }

    @Override
    public int getItemCount() {
        // A null images list counts as empty, so the RecyclerView shows no rows.
        return group.images != null ? group.images.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes if the list order changes.
        return position;
    }

    @Override
    public ClipImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.group.activity.getApplicationContext()).inflate(R.layout.activity_clip_images_item, parent, false);
        ClipImageViewHolder holder = new ClipImageViewHolder(this.group, view);
        // Storing the holder as the view's tag lets code that has only the view get back to its
        // holder.
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ClipImageViewHolder viewHolder, final int position) {
        // Height in pixels is 63 dp on tablets and 110 dp otherwise, times the activity's density;
        // at density 2.0 a phone gets 220 px. ClipImageListAdapter.getChildView sets the row
        // height with the same numbers, so the two must change together.
        final int height = (int) (DeviceUtils.isTablet(this.group.activity) ? 63.0F * this.group.activity.density : 110.0F * this.group.activity.density);
        // Width keeps a 16:9 box using integer division; 220 px high gives 220 * 16 / 9 = 391 px.
        int width = height * 16 / 9;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        viewHolder.imageView.setLayoutParams(layoutParams);
        // Resizing to the exact box has Picasso scale the thumbnail to display size, and noFade
        // shows it without a fade-in.
        com.squareup.picasso.Picasso.with(context).load(group.images.get(position).thumbnailUrl)
                .noFade().placeholder(this.placeholder).error(this.placeholder).resize(width, height).into(viewHolder.imageView);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound, not one looked up at click
                // time.
                onItemClick(position);
            }
        });
    }

    @Override
    public void onScrollStateChanged(int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                Logger.debug("CameraSettingClipImagesActivity", "RecyclerView onScrollStateChanged SCROLL_STATE_IDLE");
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                Logger.debug("CameraSettingClipImagesActivity", "RecyclerView onScrollStateChanged SCROLL");
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                Logger.debug("CameraSettingClipImagesActivity", "RecyclerView onScrollStateChanged fling");
                break;
        }

    }

    @Override
    public void onPositionChanged(View view, int newPosition) {
        Logger.debug("CameraSettingClipImagesActivity", "RecyclerView onChange position : " + newPosition);
    }

    /**
     * Opens the viewer for one snapshot. The extras carry the camera's imagePath and the
     * snapshot's id, name, thumbnail URL and full photo URL. The viewer is started for a result
     * with request code 0, so the activity hears back when it closes.
     */
    public void onItemClick(int position) {
        Logger.debug("CameraSettingClipImagesActivity", "onItemClick item position is : " + position);
        Intent intent = new Intent(this.group.activity, CameraSettingClipImagesSeeImageActivity.class);
        intent.putExtra("com.loosafe17see.ali.src", this.group.activity.imagePath);
        intent.putExtra("com.loosafe17see.ali.Setting_clip_image_id", this.group.images.get(position).id);
        intent.putExtra("com.loosafe17see.ali.Setting_clip_image_name", this.group.images.get(position).name);
        intent.putExtra("com.loosafe17see.ali.Setting_clip_image_thumbnail_url", this.group.images.get(position).thumbnailUrl);
        intent.putExtra("com.loosafe17see.ali.Setting_clip_image_photo_url", this.group.images.get(position).photoUrl);
        this.group.activity.startActivityForResult(intent, 0);
    }
}
