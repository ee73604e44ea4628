/*
 * Builds one text cell per recorded clip and colours the cell of the clip the player is on. It
 * reads the controller's videos and mediaPlayer fields on every call, so it keeps no copy of the
 * list. init must run before cells are built, because it sets the padding from the screen density.
 */
package com.arcsoft.closeli.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.homelink.entity.RecordVideoInfo;

/** The strip of clips under the player: one cell per clip, the playing one marked. */
class ClipAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    final VideoPlayerController controller;
    private int cellPadding;

    ClipAdapter(VideoPlayerController controller) {
        this.controller = controller;
    }

    void init() {
        // This is 8 dp in pixels, so a density of 2 gives 16.
        cellPadding = (int) (8 * controller.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the strip shows no cells until the videos are set.
        return controller.videos == null ? 0 : controller.videos.size();
    }

    @Override
    public RecordVideoInfo getItem(int position) {
        return controller.videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when it is a TextView. Every property is set again below,
        // because a reused cell still has the last clip's text and colour.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        cell.setSingleLine(true);
        cell.setText(getItem(position).getTitle());
        // With no player, no cell is marked.
        boolean playing = controller.mediaPlayer != null && controller.mediaPlayer.getPlayIndex() == position;
        cell.setTextColor(playing ? Color.rgb(0x2d, 0xb7, 0xf5) : Color.WHITE);
        return cell;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
