/*
 * Binds one day's images, taken from activity.days when the adapter is built, to fixed-height
 * thumbnails. Each thumbnail's alpha shows whether it is in the activity's shared puzzleImages
 * list: 0.5 when it is in, 1.0 when it is not. Taps change that list directly. A removal redraws
 * puzzleView at once, while an addition records currentImage and leaves the drawing to
 * downloadImage. Taps are ignored while the activity's downloading flag is set.
 */
package com.arcsoft.closeli.setting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The thumbnails of one day on the puzzle screen. A tap adds the picture to the puzzle (it is
 * downloaded and drawn) or, when it is already in, takes it out again.
 */
class PuzzleRowAdapter extends RecyclerView.Adapter<PuzzleRowAdapter.Holder> {
    final CameraSettingClipImagesPuzzleActivity activity;
    private final ArrayList<ImageItem> images;

    PuzzleRowAdapter(CameraSettingClipImagesPuzzleActivity activity, int dayIndex) {
        this.activity = activity;
        this.images = activity.days.get(dayIndex).images;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // 80 dp converted to pixels; at density 2.0 the row is 160 px high.
        int height = (int) (80 * activity.density);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ImageItem item = images.get(position);
        ImageView view = (ImageView) holder.itemView;
        view.setVisibility(View.VISIBLE);
        // Alpha is set on every bind because holders are recycled; without it a reused view would
        // keep the previous image's dimming.
        view.setAlpha(activity.puzzleImages.contains(item) ? 0.5f : 1.0f);
        com.squareup.picasso.Picasso.with(activity.getApplicationContext()).load(item.thumbnailUrl)
                .noFade().into(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.downloading) {
                    return;
                }
                // remove returns true only when the item was in the list, so this one call both
                // tests membership and takes the item out.
                if (activity.puzzleImages.remove(item)) {
                    v.setAlpha(1.0f);
                    activity.puzzleView.setImages(activity.puzzleImages);
                } else {
                    v.setAlpha(0.5f);
                    activity.puzzleImages.add(item);
                    activity.currentImage = item;
                    activity.downloadImage(v);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
