/*
 * Holds one thumbnail's ImageView, found once when the holder is created, plus the day group it
 * belongs to, so ClipImageGroupAdapter can size and load the image on each bind.
 */
package com.arcsoft.closeli.setting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.loosafe17see.ali.R;

public class ClipImageViewHolder extends RecyclerView.ViewHolder {
    final ImageGroup group;
    ImageView imageView;

    public ClipImageViewHolder(ImageGroup group, View itemView) {
        super(itemView);
        this.group = group;
        this.imageView = ((ImageView) itemView.findViewById(R.id.activity_clip_images_item_image_view));
    }
}
