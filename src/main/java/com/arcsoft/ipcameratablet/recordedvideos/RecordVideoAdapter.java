/*
 * Reads a page's rows from the recorded-video table on a background task and buckets them into day
 * groups. It picks one of four RecordVideoQuery queries by the page's date filter and by whether
 * the mode is -1. Cell views fetch thumbnails lazily: a missing bitmap starts a download, and a
 * later notifyDataSetChanged redraws the cell. The released flag, set by the page, stops late
 * background results from touching the lists or the cache. Selection state lives in the page's
 * selectionManager and is read when cells are drawn.
 */
package com.arcsoft.ipcameratablet.recordedvideos;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.base.util.FileNameUtils;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.FileDownloader;
import com.arcsoft.common.BitmapUtils;
import com.arcsoft.homelink.AppDirs;
import com.arcsoft.homelink.database.RecordVideoDao;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.homelink.query.RecordVideoQuery;
import com.loosafe17see.ali.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A page's videos from the recorded-video table, grouped by day (newest first, as the table
 * sorts them), each shown as a thumbnail with its start time and, while selecting, a check mark.
 */
class RecordVideoAdapter extends BaseExpandableListAdapter {
    final RecordedVideosPage page;
    /**
     * days.get(i) names the group at groups.get(i). setVideos and clear always change both lists
     * together, which keeps the indices paired.
     */
    private final List<String> days = new ArrayList<String>();
    private final List<List<RecordVideoInfo>> groups = new ArrayList<List<RecordVideoInfo>>();
    /**
     * Decoded thumbnails keyed by media URL; entries stay until clear runs, and nothing bounds the
     * size of the map.
     */
    private final Map<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();
    /**
     * URLs whose download is in flight, so a redraw does not start a second task for the same
     * thumbnail.
     */
    private final Set<String> loadingThumbnails = new HashSet<String>();
    private boolean released;

    /**
     * Whatever source this observer is registered on, each change there redraws this list.
     */
    final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    RecordVideoAdapter(RecordedVideosPage page) {
        this.page = page;
    }

    void setReleased(boolean released) {
        this.released = released;
    }

    void load() {
        // The page's channel is used as the mode, so a channel of -1 loads every mode.
        reload(page.channel);
    }

    /** Reads the page's videos again, in the background, for the given mode (-1 for all). */
    void reload(final int mode) {
        new BaseAsyncTask<Void, Void, List<RecordVideoInfo>>() {
            @Override
            protected List<RecordVideoInfo> doInBackground(Void... params) {
                return query(mode);
            }

            @Override
            protected void onPostExecute(List<RecordVideoInfo> videos) {
                // The page may release the adapter while the query runs; a late result is then
                // dropped rather than refilling a released list.
                if (!released) {
                    setVideos(videos);
                }
            }
        }.execute();
    }

    private List<RecordVideoInfo> query(int mode) {
        Cursor cursor;
        // Without a date filter, the query is by camera id alone or by camera id plus mode; with a
        // filter, it is also limited to page.date.
        if (!page.dateFiltered) {
            cursor = mode == -1 ? RecordVideoQuery.queryVideosByNas(page.activity, page.cameraId)
                    : RecordVideoQuery.queryVideosByNasAndMode(page.activity, page.cameraId, mode);
        } else {
            cursor = mode == -1 ? RecordVideoQuery.queryVideosByMacAndNas(page.activity, page.cameraId, page.date)
                    : RecordVideoQuery.queryVideosByMacNasAndMode(page.activity, page.cameraId, page.date, mode);
        }
        List<RecordVideoInfo> videos = new ArrayList<RecordVideoInfo>();
        // A null cursor gives an empty list, which empties the groups. The finally block closes
        // the cursor even if a row fails to convert.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    videos.add(RecordVideoQuery.cursorToRecordVideoInfo(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return videos;
    }

    private void setVideos(List<RecordVideoInfo> videos) {
        days.clear();
        groups.clear();
        for (RecordVideoInfo video : videos) {
            // Start times are in seconds; for example, 1,700,000,000 s becomes 1,700,000,000,000
            // ms before the page's dayFormat formats it.
            String day = page.dayFormat.format(new Date(video.getStartTime() * 1000L));
            // indexOf scans every day, so one day's videos need not be adjacent. For example, days
            // A, B, A give two groups, and A holds the first and third videos; days keep the order
            // in which they first appear.
            int index = days.indexOf(day);
            if (index < 0) {
                days.add(day);
                groups.add(new ArrayList<RecordVideoInfo>());
                index = days.size() - 1;
            }
            groups.get(index).add(video);
        }
        notifyDataSetChanged();
    }

    /** Drops the videos no longer in the table, for the given mode. */
    void removeVideos(int mode) {
        // Unlike reload, this queries on the calling thread and ignores released.
        setVideos(query(mode));
    }

    void clear() {
        days.clear();
        groups.clear();
        // loadingThumbnails is not cleared, so a download already running still finishes and
        // refills the cache unless released has been set.
        thumbnails.clear();
        notifyDataSetChanged();
    }

    List<RecordVideoInfo> getVideos() {
        // A new list is built on each call by joining the groups in day order; getVideoCount and
        // getSelectedItems pay that cost on every call.
        List<RecordVideoInfo> all = new ArrayList<RecordVideoInfo>();
        for (List<RecordVideoInfo> group : groups) {
            all.addAll(group);
        }
        return all;
    }

    int getVideoCount() {
        return getVideos().size();
    }

    ArrayList<RecordVideoInfo> getSelectedItems() {
        ArrayList<RecordVideoInfo> selected = new ArrayList<RecordVideoInfo>();
        for (RecordVideoInfo video : getVideos()) {
            if (page.selectionManager.isSelected(video)) {
                selected.add(video);
            }
        }
        return selected;
    }

    /** The thumbnail downloaded from url, or null while it is not there yet. */
    Bitmap getThumbnail(String url) {
        return thumbnails.get(url);
    }

    private void loadThumbnail(final String url) {
        // Skips empty URLs, cached URLs and URLs already loading. Set.add returns false for a
        // duplicate, so the one call both checks and marks the URL.
        if (url == null || url.length() == 0 || thumbnails.containsKey(url) || !loadingThumbnails.add(url)) {
            return;
        }
        new BaseAsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // The file name comes from the URL, so a thumbnail saved earlier is read from disk
                // without a new download.
                File file = new File(AppDirs.getThumbnailDir() + FileNameUtils.toFileName(url) + ".thumb");
                // The downloader runs only when no file exists. A failed download returns null and
                // adds no cache entry, so the next redraw of that cell tries again.
                if (!file.isFile() && !new FileDownloader(url, 0L, file, null, null).download()) {
                    return null;
                }
                return BitmapUtils.decodeFile(file.getAbsolutePath());
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The URL is removed even on failure or after release, so it is never left
                // blocking a later request.
                loadingThumbnails.remove(url);
                if (bitmap != null && !released) {
                    thumbnails.put(url, bitmap);
                    notifyDataSetChanged();
                }
            }
        }.execute();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return days.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are just positions; hasStableIds returning false tells the list not to rely on
        // ids across reloads.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(page.activity);
        // 8 dp converted to pixels; for example, a density of 2.0 gives 16 px of padding.
        int pad = (int) (8 * page.density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(days.get(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        VideoViewHolder holder;
        View view = convertView;
        // A recycled view is reused only when its tag is a VideoViewHolder; anything else gets a
        // newly built cell.
        if (view == null || !(view.getTag() instanceof VideoViewHolder)) {
            FrameLayout cell = new FrameLayout(page.activity);
            holder = new VideoViewHolder();
            holder.thumbView = new ImageView(page.activity);
            holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.thumbView.setBackgroundColor(Color.DKGRAY);
            cell.addView(holder.thumbView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    page.longSidePixels * 9 / 64));
            holder.timeText = new TextView(page.activity);
            holder.timeText.setTextColor(Color.WHITE);
            cell.addView(holder.timeText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
            holder.checkMark = new ImageView(page.activity);
            cell.addView(holder.checkMark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            cell.setTag(holder);
            view = cell;
        } else {
            holder = (VideoViewHolder) view.getTag();
        }
        RecordVideoInfo video = groups.get(groupPosition).get(childPosition);
        holder.thumbView.setTag(video);
        String thumbUrl = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), video, false);
        Bitmap thumbnail = thumbnails.get(thumbUrl);
        // Setting null clears a recycled cell's old image, so the dark gray background shows until
        // this video's thumbnail arrives.
        holder.thumbView.setImageBitmap(thumbnail);
        if (thumbnail == null) {
            loadThumbnail(thumbUrl);
        }
        holder.timeText.setText(page.timeFormat.format(new Date(video.getStartTime() * 1000L)));
        // Check marks appear only while the selection bar is visible; otherwise they are set to
        // GONE.
        if (page.selectionManager.isBarVisible()) {
            holder.checkMark.setImageResource(page.selectionManager.isSelected(video)
                    ? R.drawable.btn_recorded_check : R.drawable.btn_recorded_uncheck);
            holder.checkMark.setVisibility(View.VISIBLE);
        } else {
            holder.checkMark.setVisibility(View.GONE);
        }
        return view;
    }
}
