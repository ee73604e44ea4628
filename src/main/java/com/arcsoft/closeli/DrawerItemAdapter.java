/*
 * Builds the rows of the navigation drawer list from the activity's static menuItems strings. Each
 * getView call inflates a fresh row, gives it a newly filled view holder as its tag and binds the
 * item text through that holder. Two strings act as separators rather than entries: an empty
 * string becomes a 25 dp spacer and "line" becomes a 1 dp divider. Every other string is a normal
 * item with wrap-content height and 10 dp of vertical padding.
 */
package com.arcsoft.closeli;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

class DrawerItemAdapter extends BaseAdapter implements OnScrollListener {
	final DrawerMainActivity activity;

	DrawerItemAdapter(DrawerMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public int getCount() {
		return DrawerMainActivity.menuItems == null ? 0 : DrawerMainActivity.menuItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are identified only by their position; callers that need the string read menuItems
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Empty entries, which getView renders as spacers, are reported as disabled so they can't
		// be clicked. "line" is not empty, so it stays enabled.
		return !TextUtils.isEmpty(DrawerMainActivity.menuItems.get(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = IPCamApplication.getAppContext();

		// convertView is ignored, so every row is newly inflated and no recycling takes place.
		View view = LayoutInflater.from(context).inflate(R.layout.drawer_item_style, null);
		view.setTag(createViewHolder(context, view));

		String item = DrawerMainActivity.menuItems.get(position);

		DrawerItemViewHolder itemViewHolder = (DrawerItemViewHolder) view.getTag();
		itemViewHolder.bind(item);

		// set params
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// dp stays 0 for ordinary items because it only sizes separators. For example, a spacer at
		// density 2.0 gets 25 * 2.0 = 50 px.
		int dp = 0;
		if (item != null) {
			if (item.equals("")) {
				dp = 25;
			} else if (item.equals("line")) {
				dp = 1;
			}
		}
		if (layoutParams != null) {
			if (item.equals("") || item.equals("line")) {
				layoutParams.height = (int) (dp * DeviceUtils.getDensity(IPCamApplication
						.getAppContext()));
			} else {
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		} else {
			// A view inflated without a parent has no layout params, so this branch creates them
			// at the separator height and then switches ordinary items to wrap-content.
			layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					(int) (dp * DeviceUtils.getDensity(IPCamApplication
							.getAppContext())));
			if (!item.equals("") && !item.equals("line")) {
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		}
		if (!item.equals("") && !item.equals("line")) {
			View itemLlTitle = view.findViewById(R.id.item_ll_title);
			int padding10 = (int) (10 * DeviceUtils.getDensity(IPCamApplication
					.getAppContext()));
			itemLlTitle.setPadding(0, padding10, 0, padding10);
		}
		view.setLayoutParams(layoutParams);
		return view;
	}


	private DrawerItemViewHolder createViewHolder(Context context, View view) {
		DrawerItemViewHolder createdViewHolder = new DrawerItemViewHolder(activity);
		createdViewHolder.rootLayout = view.findViewById(R.id.drawer_item_rl_root);
		createdViewHolder.titleView = (TextView) view.findViewById(R.id.item_tv_title);
		createdViewHolder.tipIcon = (ImageView) view.findViewById(R.id.item_tip_icon);
		createdViewHolder.dividerView = view.findViewById(R.id.item_v_divide);
		// The beta label is looked up only when the face-recognition beta flag is on; otherwise
		// betaView stays unset.
		if (AppConfig.faceRecognitionBeta) {
			createdViewHolder.betaView = view.findViewById(R.id.item_tv_beta);
		}
		return createdViewHolder;
	}
}
