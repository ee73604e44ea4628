/*
 * Feeds an expandable list from two levels of queries: a group cursor of days, with the date in
 * gpdate and the count in column 2, loaded in the background by VideoListLoadTask; and one child
 * cursor per day, which CursorTreeAdapter requests through getChildrenCursor. Both levels filter
 * by the current mode and, in nasMode, also by the page's deviceId. Child rows are bound from
 * RecordVideoInfo. They read selection, download and open-panel state from the page and load
 * thumbnails lazily into a memory map, so a refreshViews call redraws them after any of these
 * change.
 */
package com.arcsoft.closeli.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.base.util.FileNameUtils;
import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.download.DownloadRequest;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.FileDownloader;
import com.arcsoft.common.BitmapUtils;
import com.arcsoft.homelink.AppDirs;
import com.arcsoft.homelink.database.RecordVideoDao;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.homelink.query.RecordVideoQuery;
import com.arcsoft.media.model.VideoItem;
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
 * The page's videos from the record table, one group per day (the date-group query, newest day
 * first) with that day's videos as children. A child row is tagged with its DownloadItemHolder,
 * whose titleText carries the RecordVideoInfo the page's click listeners read.
 */
class RecordedVideosAdapter extends CursorTreeAdapter
{
	final RecordedVideosPage page;
	/**
	 * Bitmaps keyed by thumbnail URL, kept until clear.
	 */
	private final Map<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();
	/**
	 * URLs whose download task is running, so each URL is fetched by at most one task at a time.
	 */
	private final Set<String> loadingThumbnails = new HashSet<String>();
	/**
	 * Once set, a cursor that arrives late is closed instead of shown, and a finished thumbnail is
	 * dropped.
	 */
	private boolean released;
	/**
	 * The mode getChildrenCursor filters by; -1 lists every mode.
	 */
	private int mode;
	/** A VideoListLoadTask runs; a reload asked meanwhile is pending. */
	boolean loading;
	boolean reloadPending;

	final DataSetObserver dataObserver = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			notifyDataSetChanged();
		}
	};

	RecordedVideosAdapter(RecordedVideosPage page)
	{
		// The adapter starts with no cursor, and rows appear once applyCursor or updateItem
		// supplies the day groups.
		super(null, page.activity);
		this.page = page;
		this.mode = page.mode;
	}

	void setReleased(boolean released)
	{
		this.released = released;
	}

	void load()
	{
		reload(page.mode);
	}

	/** Reads the day groups again in the background (VideoListLoadTask), for the given mode (-1
	 * for all); asked while a load runs, it runs once that load ends. */
	void reload(final int mode)
	{
		// Mode is stored before the loading check, so a call that is deferred still changes what
		// getChildrenCursor filters by.
		this.mode = mode;
		if (loading)
		{
			// Any number of calls during one load collapse into this single flag.
			reloadPending = true;
			return;
		}
		loading = true;
		reloadPending = false;
		new VideoListLoadTask(this).execute(new Void[0]);
	}

	void applyCursor(Cursor cursor)
	{
		if (released)
		{
			// After release no adapter will own this cursor, so it is closed here.
			cursor.close();
		}
		else
		{
			// changeCursor also closes the previous group cursor.
			changeCursor(cursor);
		}
	}

	/** Drops the videos no longer in the table, reading the groups again at once. */
	void updateItem(int mode)
	{
		this.mode = mode;
		// Unlike reload, this queries on the calling thread and ignores the loading flag.
		changeCursor(queryGroups(mode));
	}

	private Cursor queryGroups(int mode)
	{
		// In nasMode the queries also filter by deviceId; otherwise every video under nasId is
		// listed.
		if (page.nasMode)
		{
			return mode == -1 ? RecordVideoQuery.queryDateGroupsByMac(page.activity, page.nasId, page.deviceId)
					: RecordVideoQuery.queryDateGroupsByMacAndMode(page.activity, page.nasId, page.deviceId, mode);
		}
		return mode == -1 ? RecordVideoQuery.queryDateGroupsByNas(page.activity, page.nasId)
				: RecordVideoQuery.queryDateGroupsByNasAndMode(page.activity, page.nasId, mode);
	}

	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor)
	{
		// The group's gpdate picks its day's videos, with the same nasMode and mode choice as
		// queryGroups.
		String date = groupCursor.getString(groupCursor.getColumnIndex("gpdate"));
		if (page.nasMode)
		{
			return mode == -1 ? RecordVideoQuery.queryVideosByMacAndDate(page.activity, page.nasId, page.deviceId, date)
					: RecordVideoQuery.queryVideosByMacDateAndMode(page.activity, page.nasId, page.deviceId, date, mode);
		}
		return mode == -1 ? RecordVideoQuery.queryVideosByDate(page.activity, page.nasId, date)
				: RecordVideoQuery.queryVideosByDateAndMode(page.activity, page.nasId, date, mode);
	}

	void clear()
	{
		changeCursor(null);
		// loadingThumbnails is kept, so URLs still downloading are not requested a second time.
		thumbnails.clear();
	}

	/** The number of videos over all days. */
	int getItemTotal()
	{
		int total = 0;
		Cursor cursor = getCursor();
		// With no cursor or no groups, the total stays 0.
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				// For example, days holding 3 and 5 videos give 8.
				total += cursor.getInt(2);	// count(*)
			} while (cursor.moveToNext());
		}
		return total;
	}

	/** One entry per listed day, in list order. */
	List<VideoItem> getVideoItems()
	{
		List<VideoItem> items = new ArrayList<VideoItem>();
		Cursor cursor = getCursor();
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				// Each entry pairs the day with its video count from column 2.
				items.add(new VideoItem(cursor.getString(cursor.getColumnIndex("gpdate")), cursor.getInt(2)));
			} while (cursor.moveToNext());
		}
		return items;
	}

	boolean hasChildren(int groupPosition)
	{
		return getChildrenCount(groupPosition) > 0;
	}

	/** The children cursor moved to the video row. */
	Cursor getChildItem(int groupPosition, int childPosition)
	{
		return getChild(groupPosition, childPosition);
	}

	/** The thumbnail downloaded from url, or null while it is not there yet. */
	Bitmap getThumbnail(String url)
	{
		return thumbnails.get(url);
	}

	private void loadThumbnail(final String url)
	{
		// Skips empty URLs, cached URLs and URLs already loading; add returns false for a URL that
		// is already in the set.
		if (url == null || url.length() == 0 || thumbnails.containsKey(url) || !loadingThumbnails.add(url))
			return;
		new BaseAsyncTask<Void, Void, Bitmap>()
		{
			@Override
			protected Bitmap doInBackground(Void... params)
			{
				// The file name is derived from the URL, so a thumbnail saved earlier is decoded
				// without a new download.
				File file = new File(AppDirs.getThumbnailDir() + FileNameUtils.toFileName(url) + ".thumb");
				// Downloads only when no file exists; a failed download yields null and caches
				// nothing.
				if (!file.isFile() && !new FileDownloader(url, 0L, file, null, null).download())
					return null;
				return BitmapUtils.decodeFile(file.getAbsolutePath());
			}

			@Override
			protected void onPostExecute(Bitmap bitmap)
			{
				// Removed before the null check, so after a failure the next bind of that row
				// tries again.
				loadingThumbnails.remove(url);
				if (bitmap != null && !released)
				{
					thumbnails.put(url, bitmap);
					// Rows bound before the bitmap arrived show no image; refreshViews binds them
					// again so the thumbnail appears.
					page.videoList.refreshViews();
				}
			}
		}.execute();
	}

	@Override
	protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent)
	{
		// Both group layouts must contain a dateinfo TextView for bindGroupView.
		return LayoutInflater.from(context).inflate((AppConfig.useDefaultDateGroup ? R.layout.p_video_date_group
				: R.layout.p_video_date_group_privarex), parent, false);
	}

	@Override
	protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded)
	{
		((TextView) view.findViewById(R.id.dateinfo)).setText(cursor.getString(cursor.getColumnIndex("gpdate")));
	}

	@Override
	protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent)
	{
		// Each view is looked up once per inflated row and kept in the holder, so bindChildView,
		// called on every reuse of the row, does no lookups.
		View row = LayoutInflater.from(context).inflate(R.layout.p_video_item, parent, false);
		DownloadItemHolder holder = new DownloadItemHolder();
		holder.thumbnailView = (ImageView) row.findViewById(R.id.video_item_thumbnail);
		holder.titleText = (TextView) row.findViewById(R.id.video_item_title);
		holder.dateText = (TextView) row.findViewById(R.id.video_item_date);
		holder.sizeText = (TextView) row.findViewById(R.id.video_item_size);
		holder.iconView = (ImageView) row.findViewById(R.id.video_item_downloaded);
		holder.checkView = (ImageView) row.findViewById(R.id.video_item_check);
		holder.arrowView = (ImageView) row.findViewById(R.id.video_item_arrow);

		// Download progress of the video, shown while a download of it exists.
		holder.playPanel = row.findViewById(R.id.video_item_progress_panel);
		holder.progressBar = (ProgressBar) row.findViewById(R.id.video_item_progress);
		holder.progressText = (TextView) row.findViewById(R.id.video_item_progress_text);
		holder.speedText = (TextView) row.findViewById(R.id.video_item_speed);
		holder.pauseButton = row.findViewById(R.id.video_item_pause);
		holder.resumeButton = row.findViewById(R.id.video_item_resume);
		holder.cancelButton = row.findViewById(R.id.video_item_cancel);

		// Actions on the video, opened with the arrow.
		holder.actionPanel = row.findViewById(R.id.video_item_actions);
		holder.downloadArea = row.findViewById(R.id.video_item_download);
		holder.rowExtra = row.findViewById(R.id.video_item_edit);
		holder.statusIcon = (ImageView) row.findViewById(R.id.video_item_share);
		holder.stopPanel = row.findViewById(R.id.video_item_close);

		row.setTag(holder);
		return row;
	}

	@Override
	protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild)
	{
		final DownloadItemHolder holder = (DownloadItemHolder) view.getTag();
		final RecordVideoInfo info = RecordVideoQuery.cursorToRecordVideoInfo(cursor);
		// file is the media URL and the key for download state and the open-panel set; thumb keys
		// the bitmap map.
		final String file = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), info, true);
		String thumb = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), info, false);
		// Records the URL under the row's position in its day's child cursor.
		page.fileIdCache.addFile(cursor.getPosition(), file);

		holder.titleText.setText(info.getName());
		holder.titleText.setTag(info);
		// Start time is in seconds; for example, 1,500,000,000 becomes 1,500,000,000,000 ms for
		// Date.
		holder.dateText.setText(page.timeFormat.format(new Date(info.getStartTime() * 1000L)));
		holder.sizeText.setText(Formatter.formatFileSize(context, info.getFileSize()));

		Bitmap bitmap = thumbnails.get(thumb);
		// Set even when null, so a reused row does not keep another video's thumbnail.
		holder.thumbnailView.setImageBitmap(bitmap);
		if (bitmap == null)
			loadThumbnail(thumb);

		// In selection mode the check mark replaces the downloaded icon, and the arrow and the
		// action panel are hidden.
		boolean selecting = page.selectMenuBar.isBarVisible();
		if (selecting)
		{
			holder.checkView.setImageResource(page.selectMenuBar.isSelected(info) ? R.drawable.btn_recorded_check
					: R.drawable.btn_recorded_uncheck);
			holder.checkView.setVisibility(View.VISIBLE);
			holder.iconView.setVisibility(View.GONE);
		}
		else
		{
			holder.checkView.setVisibility(View.GONE);
			holder.iconView.setVisibility(page.downloadManager.isDownloaded(file) ? View.VISIBLE : View.GONE);
		}

		DownloadRequest request = page.downloadManager.getRequest(file);
		// A request in DONE state counts as no download, so the progress panel is hidden.
		if (request != null && request.state != DownloadRequest.DONE)
		{
			holder.playPanel.setVisibility(View.VISIBLE);
			holder.progressText.setVisibility(View.VISIBLE);
			// Each button carries the request as its tag, so the page's shared listeners know
			// which download to pause, retry or cancel.
			holder.pauseButton.setTag(request);
			holder.pauseButton.setOnClickListener(page.pauseClickListener);
			holder.resumeButton.setTag(request);
			holder.resumeButton.setOnClickListener(page.retryClickListener);
			holder.cancelButton.setTag(request);
			holder.cancelButton.setOnClickListener(page.stopClickListener);
			holder.applyState(context, request);
		}
		else
		{
			holder.playPanel.setVisibility(View.GONE);
		}

		holder.arrowView.setVisibility(selecting ? View.GONE : View.VISIBLE);
		// A new listener on every bind captures this row's own URL; only the action buttons'
		// listeners remove it again.
		holder.arrowView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				page.fileCache.add(file);
				page.videoList.refreshViews();
			}
		});
		holder.actionPanel.setVisibility(!selecting && page.fileCache.contains(file) ? View.VISIBLE : View.GONE);
		holder.downloadArea.setTag(info);
		// Once the video is downloaded, the download area gets the page's emptyClickListener
		// instead of the download listener.
		holder.downloadArea.setOnClickListener(page.downloadManager.isDownloaded(file) ? page.emptyClickListener
				: page.downloadClickListener);
		holder.rowExtra.setTag(info);
		holder.rowExtra.setOnClickListener(page.editClickListener);
		holder.statusIcon.setTag(info);
		holder.statusIcon.setOnClickListener(page.shareClickListener);
		// Every action button carries the RecordVideoInfo as its tag, so the page's shared
		// listeners act on the clicked row's video.
		holder.stopPanel.setTag(info);
		holder.stopPanel.setOnClickListener(page.removeClickListener);
	}
}
