/*
 * Shows a small dialog for one recording with rename and delete entries. Each entry hands the
 * recording to the matching dialog on the owning page and then dismisses this one.
 */
package com.arcsoft.closeli.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.loosafe17see.ali.R;

public class MoreOptionsDialog extends Dialog
{
	final RecordedVideosPage outer;
	final RecordVideoInfo recordInfo;

	/**
	 * theme is passed to Dialog as its style resource. The record is kept for both click handlers.
	 */
	@SuppressLint("NewApi")
	public MoreOptionsDialog(RecordedVideosPage outer, Context context, int theme, RecordVideoInfo recordInfo)
	{
		super(context, theme);
		this.outer = outer;
		this.recordInfo = recordInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The views below are looked up only after the layout is set, since findViewById finds
		// nothing before that.
		setContentView(R.layout.more_dialog);

		// 重命名
		TextView rename = (TextView) findViewById(R.id.more_dialog_rename);
		rename.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				outer.showRenameDialog(recordInfo);
				MoreOptionsDialog.this.dismiss();
			}
		});

		// 删除
		TextView delete = (TextView) findViewById(R.id.more_dialog_delete);
		delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				outer.showDeleteDialog(recordInfo);
				MoreOptionsDialog.this.dismiss();
			}
		});
	}
}
