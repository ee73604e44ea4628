/*
 * Loads the grouped recording list for the page in the background and shows it. Three page flags
 * choose the query: byDate picks date or name groups, nasMode picks a query that also filters by
 * deviceId, and mode -1 means no mode filter. On completion the cursor goes to the adapter and
 * either the empty view or the list is shown. If a reload was requested while loading, it starts
 * then.
 */
package com.arcsoft.closeli.ui;

import android.database.Cursor;
import android.view.View;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.homelink.query.RecordVideoQuery;

class VideoListLoadTask extends BaseAsyncTask
{
	private String queryKey;
	final RecordedVideosAdapter outer;

	VideoListLoadTask(RecordedVideosAdapter outer)
	{
		super();
		this.outer = outer;
	}

	@Override
	protected void onPreExecute()
	{
		// The key is read on the UI thread before the query starts, so a later change to
		// page.nasId cannot alter a load already running.
		queryKey = outer.page.nasId;
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		// The params array is cast to Void[], and queryRecords ignores it.
		return queryRecords((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		showResult((Cursor)result);
	}

	protected Cursor queryRecords(Void... params)
	{
		Cursor ret;
		if (outer.page.byDate)
		{
			if (!outer.page.nasMode)
			{
				if (outer.page.mode == -1)
					ret = RecordVideoQuery.queryDateGroupsByNas(outer.page.activity, queryKey);
				else
					ret = RecordVideoQuery.queryDateGroupsByNasAndMode(outer.page.activity, queryKey, outer.page.mode);
			}
			else
			{
				if (outer.page.mode == -1)
					ret = RecordVideoQuery.queryDateGroupsByMac(outer.page.activity, queryKey, outer.page.deviceId);
				else
					ret = RecordVideoQuery.queryDateGroupsByMacAndMode(outer.page.activity, queryKey, outer.page.deviceId,
							outer.page.mode);
			}
		}
		else
		{
			if (!outer.page.nasMode)
			{
				if (outer.page.mode == -1)
					ret = RecordVideoQuery.queryNameGroupsByNas(outer.page.activity, queryKey);
				else
					ret = RecordVideoQuery.queryNameGroupsByNasAndMode(outer.page.activity, queryKey, outer.page.mode);
			}
			else
			{
				if (outer.page.mode == -1)
					ret = RecordVideoQuery.queryNameGroupsByMac(outer.page.activity, queryKey, outer.page.deviceId);
				else
					ret = RecordVideoQuery.queryNameGroupsByMacAndMode(outer.page.activity, queryKey, outer.page.deviceId,
							outer.page.mode);
			}
		}
		return ret;
	}

	protected void showResult(Cursor result)
	{
		// A null cursor leaves the list unchanged, but loading is still cleared below.
		if (null != result)
		{
			outer.applyCursor(result);

			Logger.debug("RecordedVideosPage", "onPostExecute, result.getCount()=" + result.getCount());
			if (result.getCount() > 0)
			{
				outer.page.emptyView.setVisibility(View.GONE);
				outer.page.topGroup.setVisibility(View.VISIBLE);
				// The page handler gets message 5 for a non-empty list and 4 for an empty one.
				outer.page.listHandler.sendEmptyMessage(5);
			}
			else
			{
				outer.page.emptyView.setVisibility(View.VISIBLE);
				outer.page.topGroup.setVisibility(View.GONE);
				outer.page.listHandler.sendEmptyMessage(4);
			}

			outer.page.headerView.setVisible(false);
		}

		// 设置标志，允许处理后续的请求
		outer.loading = false;

		// The pending reload runs only after loading is cleared, and it uses the page's current
		// mode.
		if (outer.reloadPending)
		{
			outer.reload(outer.page.mode);
		}
	}
}
