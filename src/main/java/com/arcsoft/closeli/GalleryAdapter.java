/*
 * Shows each timeline event of the owning group as a RecyclerView cell, with a thumbnail from the
 * group's thumbnail loader, the event time, a type icon and, when face support is on, the names of
 * recognised people. Item data is read from owner.items. Every holder the adapter inflates is kept
 * in a list. Each bind records its position in animationFrame, so scroll callbacks can start the
 * thumbnail animations of holders inside the visible window or stop them all. onPositionChanged
 * tracks the first visible index. When scrolling goes idle, that index is saved to the owner, the
 * loader is asked for the visible range, and all cells are rebound. Clicking a playable cell opens
 * the player at the event's midpoint time.
 */
package com.arcsoft.closeli;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.data.FaceRecord;
import com.arcsoft.closeli.data.TimelineItem;
import com.arcsoft.closeli.face.FaceManager;
import com.arcsoft.closeli.utils.PtzUtils;
import com.arcsoft.closeli.utils.ThumbnailItem;
import com.arcsoft.closeli.utils.TimeFormatter;
import com.arcsoft.closeli.utils.TimelineUtils;
import com.arcsoft.common.widget.ScrollPositionListener;
import com.loosafe17see.ali.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This adapter class is used to show the events gallery
 */
class GalleryAdapter extends RecyclerView.Adapter implements ScrollPositionListener {
    /**
     * defaultThumb is handed to the loader as the placeholder for playable events; unableThumb is
     * shown directly for events whose status is 3.
     */
    private Drawable defaultThumb, unableThumb;
    private HashMap<Integer, EventViewHolder> holderCache = new HashMap<Integer, EventViewHolder>();
    /**
     * Filled only by inflateHolder and never pruned here, so recycled holders stay in it and keep
     * the animationFrame of their last bind.
     */
    private List<EventViewHolder> holders = new ArrayList<>();

    final EventGroup owner;
    private Context appContext;

    /**
     * Last first-visible position reported through onPositionChanged, starting at 0; it is the
     * start of every range passed to startAnimations and loadRange.
     */
    private int firstVisibleIndex = 0;

    GalleryAdapter(EventGroup owner) {
        super();
        this.owner = owner;
        this.defaultThumb = owner.activity.getResources().getDrawable(R.drawable.default_video);
        this.unableThumb = owner.activity.getResources().getDrawable(R.drawable.default_video_unable);
        this.appContext = owner.activity.getApplicationContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((EventViewHolder) viewHolder, position);
    }

    /** Forgets the bound holders so every cell is bound again with its current thumbnail. */
    void clearCache() {
        holderCache.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns 0 while no items are loaded
     */
    @Override
    public int getItemCount() {
        return owner.items != null ? owner.items.size() : 0;
    }

    /**
     * 返回给定位置的event item
     */
    public TimelineItem getItem(int position) {
        // When items is loaded, an out-of-range position throws from List.get; getThumbnailPair
        // checks the range before calling this.
        return owner.items != null ? owner.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids follow slots in the list rather than particular
        // events.
        return position;
    }

    public EventViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View current;
        // The flag picks the layout that carries the person list; bindHolder fills personListView
        // under the same flag, so both checks must stay in step.
        if (AppConfig.faceEnabled) {
            current = LayoutInflater.from(this.owner.activity.getApplicationContext())
                    .inflate(R.layout.events_gallery_item_fr, parent, false);
        } else {
            current = LayoutInflater.from(this.owner.activity.getApplicationContext())
                    .inflate(R.layout.events_gallery_item, parent, false);
        }
        EventViewHolder evh = new EventViewHolder(current, owner.activity.cameraInfo);
        holders.add(evh);
        current.setTag(evh);
        return evh;
    }

    public void bindHolder(final EventViewHolder holder, final int position) {
        final TimelineItem item = owner.items.get(position);
        // Status 3 disables the cell and shows the no-data view; onItemClicked also returns early
        // for it, so a disabled cell never opens the player.
        holder.itemView.setEnabled(item.getEventInfo().lStatus != 3L);
        holder.noDataView.setVisibility(item.getEventInfo().lStatus == 3L ? View.VISIBLE : View.GONE);

        if (item.getEventInfo().lStatus == 3L)
            holder.thumbView.setImageDrawable(unableThumb);
        else
            holder.animation = owner.thumbnailLoader.loadThumbnail(position, holder.thumbView, defaultThumb);

        holder.nameView.setText(TimeFormatter.formatEventTime(appContext, item.getStartTime()));
        // szType shows at most one icon: "1" motion, "2" sound, "3" face; any other value hides
        // all three.
        holder.motionIcon.setVisibility("1".equals(item.getEventInfo().szType) ? View.VISIBLE : View.GONE);
        holder.soundIcon.setVisibility("2".equals(item.getEventInfo().szType) ? View.VISIBLE : View.GONE);
        holder.faceIcon.setVisibility("3".equals(item.getEventInfo().szType) ? View.VISIBLE : View.GONE);

        if (AppConfig.faceEnabled) {
            StringBuilder builder = new StringBuilder();
            // szPersonId is parsed as a JSON object whose "faceList" entries carry an "id". Each
            // id is looked up through FaceManager, and the names of found faces are joined with ",
            // ". For example, ids for A, an unknown face and C give "A, C". Any exception ends
            // parsing silently, keeping the names gathered so far.
            if (!TextUtils.isEmpty(item.getEventInfo().szPersonId)) {
                try {
                    JSONObject jsonObject = new JSONObject(item.getEventInfo().szPersonId);
                    JSONArray faceList = jsonObject.optJSONArray("faceList");
                    if (faceList != null && faceList.length() > 0) {
                        boolean isFirst = true;
                        int length = faceList.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject faceJson = faceList.optJSONObject(i);
                            FaceRecord faceRecord = FaceManager.getInstance().findFace(this.owner.activity, faceJson.optString("id"), true, true);
                            if (faceRecord != null) {
                                if (!isFirst) {
                                    builder.append(", ");
                                }
                                builder.append(faceRecord.getFaceName());
                                if (isFirst) {
                                    isFirst = false;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            // Set even when empty, so a reused cell does not keep the names from its previous
            // event.
            holder.personListView.setText(builder.toString());
        }

        // The bound position is compared against the visible window in startAnimations.
        holder.animationFrame = position;
        holder.startAnimation();

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; the full rebind on scroll idle
                // refreshes it.
                onItemClicked(position);
            }
        });
    }

    final ThumbnailItem getThumbnailPair(int position) {
        // Both URLs of the pair are the same. Cameras with the PTZ feature get the sized thumbnail
        // URL, others the URL built with cameraInfo. A position outside 0..count-1 yields a pair
        // of empty strings.
        if (position < this.owner.getItemCount() && position >= 0)
            return PtzUtils.hasPtzFeature(this.owner.activity.cameraInfo.getPtzFeature()) ?
                    new ThumbnailItem(CloudManager.getEventThumbnailSizedUrl(getItem(position).getDeviceId(), getItem(position).getEventInfo()),
                            CloudManager.getEventThumbnailSizedUrl(getItem(position).getDeviceId(), getItem(position).getEventInfo())) :
                    new ThumbnailItem(CloudManager.getEventThumbnailUrl(getItem(position).getDeviceId(), getItem(position).getEventInfo(), owner.activity.cameraInfo),
                            CloudManager.getEventThumbnailUrl(getItem(position).getDeviceId(), getItem(position).getEventInfo(), owner.activity.cameraInfo));
        else
            return new ThumbnailItem("", "");
    }

    /**
     * On events list changed
     */
    void notifyEventsChanged() {
        // Only tells the loader the new count; the RecyclerView itself is not notified here.
        if (null != this.owner.thumbnailLoader)
            this.owner.thumbnailLoader.setItemCount(this.owner.getItemCount());
    }

    // start animation from startPos to endPos
    private void startAnimations(int startPos, int endPos) {
        Logger.debug("EventsActivity", "RecyclerView startAnimation startPos : "
                + startPos + " endPos : " + endPos + " title : " + owner.title);

        for (EventViewHolder holder : holders) {
            // The window is inclusive at both ends: with first 4 and 6 children, positions 4
            // through 10 are started.
            if (holder != null && holder.animationFrame >= startPos
                    && holder.animationFrame <= endPos) {
                AnimationDrawable animation = holder.animation;
                if (animation != null) {
                    animation.start();
                }
            }
        }
    }

    private void stopAnimations() {
        // Stops the animation on every known holder, whatever position it was last bound to.
        for (EventViewHolder holder : holders) {
            if (holder != null) {
                AnimationDrawable animation = holder.animation;
                if (animation != null) {
                    animation.stop();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(int newState) {
        switch (newState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                Logger.debug("EventsActivity", "RecyclerView onScrollStateChanged fling");
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                Logger.debug("EventsActivity", "RecyclerView onScrollStateChanged SCROLL");
                break;
            // On idle, the owner's scrollPosition is updated, thumbnails for the visible range are
            // requested, and every cell is rebound so new thumbnails appear. thumbnailLoader is
            // dereferenced without a null check, so it must be set before scrolling can stop.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                Logger.debug("EventsActivity", "RecyclerView onScrollStateChanged stop"
                        + " mGalleryFirstVisibleIndex : " + firstVisibleIndex + " pagenum : "
                        + this.owner.gallery.getChildCount());

                this.owner.scrollPosition = firstVisibleIndex;
                final int pagenum = this.owner.gallery.getChildCount();
                Logger.debug("EventsActivity", "recycleAnimation onScrollStateChanged!!!!");
                this.owner.thumbnailLoader.loadRange(firstVisibleIndex, pagenum + firstVisibleIndex);
                notifyDataSetChanged();
                break;
        }
    }

    /**
     * When scroll to new position
     * @param parent The view reporting the change
     * @param first The index of the first visible position.
     */
    @Override
    public void onPositionChanged(View parent, int first) {
        Logger.debug("EventsActivity", "RecyclerView onChange position : " + first);
        final int pagenum = this.owner.gallery.getChildCount();
        // Acts only when the index changes, so repeated reports of the same first position do not
        // restart animations.
        if (firstVisibleIndex != first) {
            firstVisibleIndex = first;
            startAnimations(firstVisibleIndex, pagenum + firstVisibleIndex);
        }
    }

    public void releaseAnimations() {
        // Releases the loader first, then stops every holder's animation.
        if (null != this.owner.thumbnailLoader)
            this.owner.thumbnailLoader.release();

        Logger.debug("EventsActivity", "recycleAnimation close!!!!");
        stopAnimations();
    }

    public void resumeAnimations(int scrollPosStart) {
        // Does nothing until the owner has a gallery view; otherwise it restarts animations and
        // reloads thumbnails for the window at the stored firstVisibleIndex.
        if (this.owner.gallery != null) {
            final int pagenum = this.owner.gallery.getChildCount();
            Logger.debug("EventsActivity", "recycleAnimation startAnimation!!!!");
            startAnimations(this.firstVisibleIndex, this.firstVisibleIndex + pagenum);
            this.owner.thumbnailLoader.loadRange(this.firstVisibleIndex, pagenum + this.firstVisibleIndex);
        }
    }

    /**
     * On events list item clicked
     */
    public void onItemClicked(int position) {
        // The click is tracked before the item is checked, so clicks on missing or disabled items
        // are counted too.
        IPCamApplication.getTracker().trackEvent("1_Events_ClickEventItem");
        final TimelineItem item = this.owner.getItem(position);
        if (item != null) {
            if (item.getEventInfo().lStatus == 3L) {
                // Disabled events are not playable
                return;
            }

            // Jump to player activity
            final Intent intent = new Intent();
            intent.putExtra("com.loosafe17see.ali.src", this.owner.activity.cameraInfo.getSrcId());
            // The player starts at the event's midpoint: start 1000 and end 1600 give 1300.
            intent.putExtra("com.loosafe17see.ali.EventStartTime", (item.getEventInfo().llStartTime + item.getEventInfo().llEndTime) / 2);
            intent.putExtra("com.loosafe17see.ali.EVENTID", TimelineUtils.getEventKey(item.getEventInfo()));
            intent.putExtra("com.loosafe17see.ali.FromEventPage", true);
            intent.setClass(this.owner.activity, Player1Activity.class);
            this.owner.activity.startActivity(intent);
        }

        // A disabled item returns above and never gets here; a null item still reaches this, so
        // the event session is released and the activity finishes without opening the player.
        if (owner.activity.finishOnItemClick) {
            owner.activity.eventSession.release();
            owner.activity.finish();
        }
    }
}
