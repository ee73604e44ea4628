/*
 * Adapts the manager's groups to an expandable list where each group is a date-time header over
 * exactly one child row, a horizontal gallery of that group's events. It also listens to the
 * list's scrolling. On each scroll and when scrolling stops, it halves flat row positions into
 * group positions and tells the manager which galleries should animate. While sticky headers are
 * enabled, it shows or hides the sticky header by scroll direction.
 */
package com.arcsoft.closeli;

import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.widget.EventExpandaleListView;
import com.arcsoft.closeli.widget.StickyHeaderListener;
import com.arcsoft.common.widget.MyRecyclerView;
import com.loosafe17see.ali.R;

class EventsListAdapter extends BaseExpandableListAdapter
        implements AbsListView.OnScrollListener, StickyHeaderListener {
    /**
     * Previous first visible row, used for the sticky-header direction check; -1 until the first
     * scroll callback.
     */
    private int lastFirstVisible = -1;
    final EventsActivity activity;

    EventsListAdapter(EventsActivity activity) {
        this.activity = activity;
    }

    /**
     * Group count and titles are read from the manager on each call, so a rebuild appears on the
     * next notifyDataSetChanged.
     */
    @Override
    public int getGroupCount() {
        return (activity.eventDataManager != null) ? activity.eventDataManager.getGroupTitles().length : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return (activity.eventDataManager != null && groupPosition < activity.eventDataManager.getGroupTitles().length
                && groupPosition >= 0) ?
                activity.eventDataManager.getGroupTitles()[groupPosition] : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return activity.eventDataManager == null ? null : activity.eventDataManager.getGroup(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, which change when groups are rebuilt, so they are reported as not
     * stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * A new header is inflated on every call rather than reusing convertView, and its text is the
     * group title.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView header = (TextView)(LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.events_list_header, parent, false));
        header.setText(String.valueOf(getGroup(groupPosition)));
        header.setClickable(true);
        return header;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View content = convertView;
        if(content == null) {
            content = LayoutInflater.from(activity.getApplicationContext())
                    .inflate(R.layout.events_list_item, parent, false);
        }
        EventGroup group = activity.eventDataManager.getGroup(groupPosition);
        MyRecyclerView gallery = (MyRecyclerView) content.findViewById(R.id.event_gallery);

        AbsListView.LayoutParams adLayoutParams = (AbsListView.LayoutParams)content.findViewById(R.id.events_item_rl_root).getLayoutParams();
        if(AppConfig.faceRecognitionEnabled){
            // Row height is a fixed dp value scaled by density: taller with face recognition,
            // shorter on tablets. For example, a phone at density 2 with face recognition gets 220
            // × 2 = 440 px; a tablet at the same density without it gets 100 × 2 = 200 px.
            adLayoutParams.height = (int) (DeviceUtils.isTablet(activity) ? 126 * activity.density : 220 * activity.density);
        }else{
            adLayoutParams.height = (int)(DeviceUtils.isTablet(activity) ? 100 * activity.density : 175 * activity.density);
        }

        content.findViewById(R.id.events_item_rl_root).setLayoutParams(adLayoutParams);

        // 获得一个布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(activity.getApplicationContext());
        // 设置横向显示
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // 把布局管理器给Recyclerview
        gallery.setLayoutManager(manager);
        // setGallery attaches the view and makes the thumbnail loader if needed. Then the adapter
        // is set, the gallery reports item scrolls to it, and the gallery jumps to the group's
        // saved scroll position.
        group.setGallery(gallery);
        group.adapter.notifyEventsChanged();
        gallery.setAdapter(group.adapter);
        gallery.setOnItemScrollChangeListener(group.adapter);
        gallery.scrollToItem(group.scrollPosition);

        return content;
    }


    @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Only the idle state recomputes animations here, using the first visible row and the
            // number of rows on screen.
            case SCROLL_STATE_IDLE: {
                int firstVisibleItem = activity.listView.getFirstVisiblePosition();
                int visibleItemCount = activity.listView.getChildCount();

                Logger.debug("EventsActivity", "recycleGallery onScrollStateChanged!!!!" +
                        " firstVisibleItem : " +  firstVisibleItem + " visibleItemCount : " + visibleItemCount);
                recycleVisibleRange(firstVisibleItem, firstVisibleItem + visibleItemCount);
            }
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int count, int total) {
        // The first call only records the row. After that, a smaller first row (scrolling up)
        // shows the sticky header, a larger one hides it, and an unchanged row does nothing.
        if (activity.stickyEnabled) {
            if (lastFirstVisible < 0) {
                lastFirstVisible = first;
            } else if (first < lastFirstVisible) {
                activity.showStickyHeader(activity.findViewById(R.id.event_tv_service_expires_on));
            } else if (first > lastFirstVisible) {
                activity.hideStickyHeader(activity.findViewById(R.id.event_tv_service_expires_on));
            }
            lastFirstVisible = first;
        }
        if (view instanceof EventExpandaleListView) {
            ((EventExpandaleListView)view).setFirstVisible(first);
        }
        Logger.debug("EventsActivity", "recycleGallery onScroll!!!! firstVisibleItem : " +  first + " visibleItemCount : " + count);
        if (activity.eventDataManager != null) {
            // Rows are halved because every group is expanded into a header row and a gallery row.
            // With first 4 and count 3, rows 4 to 6 map to groups 2 to 3.
            activity.eventDataManager.updateAnimations(first / 2, (first + count) / 2);
        }
    }

    @Override
    public void updateStickyHeader(View view, int firstVisibleItem, int i) {
        if (view != null) {
            TextView text = (TextView) view;
            // Shows the title of the group at position firstVisibleItem in the activity's header
            // colours; a position with no group gives null.
            text.setText((String)getGroup(firstVisibleItem));
            text.setBackgroundColor(activity.headerBackgroundColor);
            text.setTextColor(activity.headerTextColor);
        }
    }

    /**
     * Halves both flat row positions into inclusive group bounds for the manager.
     */
    void recycleVisibleRange(int firstVisibleItem, int lastVisibleItem) {
        if (activity.eventDataManager != null) {
            activity.eventDataManager.updateAnimations(firstVisibleItem / 2, lastVisibleItem / 2);
        }
    }
    }
