/*
 * Holds the views of one download row and refreshes them from a DownloadRequest. applyState picks
 * which of the pause, resume and cancel buttons show, based on request.state. For states 1, 2, 4
 * and 5 it first calls applyProgress, which sets the progress bar, the size text and the speed
 * text from progressState, totalSize and downloadedSize.
 */
package com.arcsoft.closeli.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.closeli.download.DownloadRequest;
import com.arcsoft.closeli.network.NetworkUtil;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.SizeFormatUtils;
import com.arcsoft.util.MediaUtils;
import com.loosafe17see.ali.R;

class DownloadItemHolder
{
	View rowHeader;
	View rowFooter;
	View rowDivider;
	View rowExtra;

	ImageView iconView;
	ImageView thumbnailView;
	ImageView statusIcon;
	ImageView playIcon;
	ImageView selectIcon;
	ImageView arrowView;
	ImageView badgeView;
	ImageView checkView;
	TextView titleText;
	TextView dateText;
	TextView sizeText;

	View overlayView;
	View actionPanel;
	View playPanel;
	View pauseArea;
	View pauseButton;
	View resumeArea;
	View resumeButton;
	View stopPanel;
	View cancelArea;
	View cancelButton;
	View downloadArea;
	TextView speedText;
	TextView progressText;
	ProgressBar progressBar;
	ProgressBar secondaryBar;

	/**
	 * States not listed here, such as 3 or 7, leave every view as it was. State 6 changes only the
	 * buttons and does not touch the progress views.
	 */
	public void applyState(Context context, DownloadRequest request)
	{
		switch (request.state)
		{
		case 1:
		case 2:
			applyProgress(context, request);

			pauseButton.setVisibility(View.VISIBLE);
			resumeButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			break;

		case 4:
		case 5:
			applyProgress(context, request);

			pauseButton.setVisibility(View.GONE);
			resumeButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			break;

		case 6:
			pauseButton.setVisibility(View.VISIBLE);
			resumeButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			break;

		// State 8 hides cancel with INVISIBLE rather than GONE, so the row keeps its layout space.
		// The toast appears only when no network is available.
		case 8:
			pauseButton.setVisibility(View.GONE);
			resumeButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.INVISIBLE);
			if (!NetworkUtil.isNetworkAvailable())
				DeviceUtils.showToast(context, context.getResources().getString(R.string.record_unable_connect_internet_et));
			break;
		}
	}

	void applyProgress(Context context, DownloadRequest request)
	{
		switch (request.progressState)
		{
		// progressState 0 resets the bar to zero and hides both texts.
		case 0:
			progressBar.setIndeterminate(false);
			progressBar.setProgress(0);
			progressText.setVisibility(View.INVISIBLE);
			speedText.setVisibility(View.INVISIBLE);
			break;

		case 1:
			// A totalSize of -2 is treated like progressState 0: the bar is reset and both texts
			// are hidden.
			if (request.totalSize == -2L)
			{
				progressBar.setIndeterminate(false);
				progressBar.setProgress(0);
				progressText.setVisibility(View.INVISIBLE);
				speedText.setVisibility(View.INVISIBLE);
				break;
			}

			// total size not known yet
			if (request.totalSize == -1L)
			{
				progressBar.setIndeterminate(true);
				progressText.setText(SizeFormatUtils.formatKilobytes(context, request.downloadedSize));
			}
			else
			{
				progressBar.setIndeterminate(false);
				// The percentage comes from the byte counts. For example, 512000 of 2048000 gives
				// 51200000 / 2048000 = 25.
				int ratio = (int) (request.downloadedSize * 100 / request.totalSize);
				progressBar.setProgress(ratio);
				progressText.setText(SizeFormatUtils.formatKilobytes(context, request.downloadedSize) + "/"
						+ SizeFormatUtils.formatKilobytes(context, request.totalSize));
			}

			// 下载速度
			speedText.setText(MediaUtils.formatSpeed(request.speed));
			progressText.setVisibility(View.VISIBLE);

			speedText.setVisibility(View.VISIBLE);
			break;

		// progressState 2 uses the request's own progress value instead of computing it from the
		// sizes, and hides both texts.
		case 2:
			progressBar.setIndeterminate(false);
			progressBar.setProgress(request.progress);
			progressText.setVisibility(View.INVISIBLE);
			speedText.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
