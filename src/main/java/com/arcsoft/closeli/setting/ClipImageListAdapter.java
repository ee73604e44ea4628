/*
 * Backs an expandable list in which each group is one day's date header holding exactly one child
 * row, a horizontal RecyclerView wired to that day's ImageGroup adapter. All data is read from the
 * activity's loader on every call, so the list shows whatever ClipImageLoader last put in its
 * groups once notifyDataSetChanged runs. The adapter also drives the pinned header. Scroll events
 * tell a PinnedHeaderExpandaleListView which item is first, and updateStickyHeader fills the
 * floating header with that group's date.
 */
package com.arcsoft.closeli.setting;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.widget.PinnedHeaderExpandaleListView;
import com.arcsoft.closeli.widget.StickyHeaderListener;
import com.loosafe17see.ali.R;

public class ClipImageListAdapter extends BaseExpandableListAdapter implements AbsListView.OnScrollListener, StickyHeaderListener {
    final CameraSettingClipImagesActivity activity;

    public ClipImageListAdapter(CameraSettingClipImagesActivity activity) {
        this.activity = activity;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return getChildGroup(groupPosition, childPosition);
    }

    public Object getGroup(int groupPosition) {
        return getGroupTitle(groupPosition);
    }

    public int getGroupCount() {
        // Before a loader exists the list has no groups.
        if (this.activity.loader != null) {
            Logger.debug("CameraSettingClipImagesActivity", "ClipImageAdapter getGroupCount is " + this.activity.loader.getGroups().size());
            return this.activity.loader.getGroups().size();
        }
        return 0;
    }

    public int getChildrenCount(int groupPosition) {
        Logger.debug("CameraSettingClipImagesActivity", "ClipImageAdapter getChildrenCount is " + 1);
        // Every day has exactly one child, the row that holds all of its pictures.
        return 1;
    }

    public String getGroupTitle(int groupPosition) {
        String str = null;
        // The range check makes an out-of-range position give null instead of throwing;
        // getGroupView then shows the text "null" through String.valueOf.
        if ((this.activity.loader != null) && (groupPosition < this.activity.loader.getGroups().size()) && (groupPosition >= 0)) {
            Logger.debug("CameraSettingClipImagesActivity", "ClipImageAdapter getGroup is " + this.activity.loader.getGroups().get(groupPosition).date);
            str = this.activity.loader.getGroups().get(groupPosition).date;
        }
        return str;
    }

    /**
     * childPosition is ignored because a day has a single child. Unlike getGroupTitle there is no
     * bounds check, so groupPosition must be in range.
     */
    public ImageGroup getChildGroup(int groupPosition, int childPosition) {
        ImageGroup group = null;
        if (this.activity.loader != null) {
            Logger.debug("CameraSettingClipImagesActivity", "ClipImageAdapter getChild is " + this.activity.loader.getGroups().get(groupPosition).toString());
            group = this.activity.loader.getGroups().get(groupPosition);
        }
        return group;
    }

    /**
     * The snapshot at a list position. A child row holds a whole day (its pictures are tapped in
     * the row itself), so no single snapshot belongs to it and this gives null.
     */
    public ClipImageItem getItemByPosition(int groupPosition, int childPosition) {
        return null;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across data changes.
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new header view is inflated on every call; convertView is not reused here.
        TextView textView = (TextView) LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.events_list_header, parent, false);
        textView.setText(String.valueOf(getGroupTitle(groupPosition)));
        textView.setClickable(true);
        return textView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.activity_clip_images_recycleview, parent, false);
        } else {
            view = convertView;
        }

        // Child 0 is the only child and stands for the whole day.
        ImageGroup imageGroup = getChildGroup(groupPosition, 0);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.activity_clip_image_gallery);

        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) view.findViewById(R.id.activity_clip_image_item_rl_root).getLayoutParams();
        // Row height matches the thumbnail height from ClipImageGroupAdapter.onBindViewHolder (63
        // or 110 dp times density), so the row fits one line of thumbnails.
        layoutParams.height = (int) (DeviceUtils.isTablet(this.activity) ? 63.0F * this.activity.density : 110.0F * this.activity.density);
        view.findViewById(R.id.activity_clip_image_item_rl_root).setLayoutParams(layoutParams);
        // Each bind gives the RecyclerView a new horizontal layout manager and the day's adapter,
        // so a recycled row switches to the new day's pictures.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity.getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The group prepares the RecyclerView before its adapter is attached.
        imageGroup.setupRecycler(recyclerView);
        recyclerView.setAdapter(imageGroup.recyclerAdapter);

        return view;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderExpandaleListView is told the first visible item; other list types
        // get nothing.
        if ((view instanceof PinnedHeaderExpandaleListView)) {
            ((PinnedHeaderExpandaleListView) view).updateHeader(firstVisibleItem);
        }
    }

    @Override
    public void updateStickyHeader(View view, int groupPosition, int approachY) {
        // The view is cast to TextView, so the pinned header must be a TextView like the one
        // getGroupView inflates.
        if (view != null) {
            ((TextView) view).setText(getGroupTitle(groupPosition));
        }
    }
}
