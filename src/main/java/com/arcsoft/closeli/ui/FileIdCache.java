/*
 * Maps the fileId query parameter of media URLs to the full URL, for the rows currently visible in
 * the page's expandable list. refresh rebuilds the map only when the visible window (first index
 * and count) changes. It skips group headers and reads each child's record through the page's
 * adapter. addFile inserts extra entries, and containsFile checks a URL's fileId against the map.
 */
package com.arcsoft.closeli.ui;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.homelink.database.RecordVideoDao;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.homelink.query.RecordVideoQuery;

import java.util.HashMap;

class FileIdCache
{
	private final HashMap<String, String> fileIdToPath;
	private int firstIndex;
	private int count;
	final RecordedVideosPage outer;

	public FileIdCache(RecordedVideosPage outer)
	{
		this.outer = outer;
		fileIdToPath = new HashMap<String, String>();

		clear();
	}

	void clear()
	{
		// -1 stands for no window yet, so the next refresh with a real first position rebuilds the
		// map.
		firstIndex = -1;
		count = 0;
		fileIdToPath.clear();
	}

	void refresh(int firstIndex, int count)
	{
		if (this.firstIndex != firstIndex || this.count != count)
		{
			this.firstIndex = firstIndex;
			this.count = count;

			fileIdToPath.clear();

			for (int i = 0; i < count; i++)
			{
				// Flat list positions include group headers, so each one is converted to a packed
				// position and headers are skipped.
				long pos = outer.videoList.getPackedPosition(firstIndex + i);
				if (android.widget.ExpandableListView.getPackedPositionType(pos) == ExpandableListView.PACKED_POSITION_TYPE_GROUP)
					continue;

				int groupIndex = android.widget.ExpandableListView.getPackedPositionGroup(pos);
				int childIndex = android.widget.ExpandableListView.getPackedPositionChild(pos);
				if (outer.adapter.hasChildren(groupIndex))
				{
					RecordVideoInfo vi = RecordVideoQuery.cursorToRecordVideoInfo(outer.adapter.getChildItem(groupIndex, childIndex));
					String url = RecordVideoDao.buildMediaUrl(CloudManager.getSessionToken(), vi, true);
					String fileId = getQueryParam(url, "fileId");
					if (!TextUtils.isEmpty(fileId))
						fileIdToPath.put(fileId, url);
				}
			}
		}
	}

	/**
	 * A URL with no fileId, or one that fails to parse, yields null. null is never stored as a
	 * key, so the answer is then false.
	 */
	boolean containsFile(String netAddress)
	{
		String fileId = getQueryParam(netAddress, "fileId");
		return fileIdToPath.containsKey(fileId);
	}

	void addFile(int position, String netAddress)
	{
		String fileId = getQueryParam(netAddress, "fileId");
		if (!TextUtils.isEmpty(fileId))
			fileIdToPath.put(fileId, netAddress);
	}

	/**
	 * Returns null when the key is absent or when parsing throws; the exception is only printed.
	 */
	private String getQueryParam(String url, String key)
	{
		String ret = null;
		try
		{
			Uri uri = Uri.parse(url);
			ret = uri.getQueryParameter(key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
}
