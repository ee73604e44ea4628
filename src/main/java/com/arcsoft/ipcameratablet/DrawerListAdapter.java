/*
 * Turns the activity's drawerItems key list into drawer rows. Each getView call inflates a fresh
 * row without reusing convertView, attaches a new DrawerItemViewHolder and binds the key. It then
 * sizes the row: spacer ("") and separator ("line") rows get a fixed dp height scaled by screen
 * density, and other rows wrap their content with 10 dp of vertical padding on the title block.
 * Both scroll callbacks are empty.
 */
package com.arcsoft.ipcameratablet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.loosafe17see.ali.R;

class DrawerListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	final DrawerMainActivity activity;

	public DrawerListAdapter(DrawerMainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.drawerItems == null ? 0 : activity.drawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the key string at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(activity).inflate(R.layout.drawer_item_style, null);
		v.setTag(createViewHolder(activity, v));
		String item = activity.drawerItems.get(position);
		((DrawerItemViewHolder) v.getTag()).bind(item);
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		int height = 0;
		// The spacer height is taken from DrawerMainActivity.pageSize and the separator height
		// from sortMode, both read as dp. Other rows keep 0 here, since they wrap their content
		// instead.
		if (item != null) {
			if (item.equals(""))
				height = DrawerMainActivity.pageSize;
			else if (item.equals("line"))
				height = DrawerMainActivity.sortMode;
		}
		if (lp != null) {
			// Converts dp to pixels; for example, a height of 10 at density 1.5 gives 15 px. The
			// cast truncates any fraction.
			int heightInDp = (item.equals("") || item.equals("line")) ? (int) (height * DeviceUtils
					.getDensity(activity)) : ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.height = heightInDp;
		} else {
			// Inflating with a null parent leaves the row without layout params, so this branch
			// builds full-width AbsListView params with the same height rule.
			lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (item.equals("") || item
					.equals("line")) ? (int) (height * DeviceUtils.getDensity(activity))
					: ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (!item.equals("") && !item.equals("line")) {
			View llTitle = v.findViewById(R.id.item_ll_title);
			// 10 dp of padding above and below the title; at density 2.0 this is 20 px.
			int padding = (int) (10.0F * DeviceUtils.getDensity(activity));
			llTitle.setPadding(0, padding, 0, padding);
		}
		v.setLayoutParams(lp);
		return v;
	}

	private DrawerItemViewHolder createViewHolder(Context context, View v) {
		DrawerItemViewHolder holder = new DrawerItemViewHolder(activity);
		holder.rootView = v.findViewById(R.id.drawer_item_rl_root);
		holder.titleView = (TextView) v.findViewById(R.id.item_tv_title);
		holder.tipIconView = (ImageView) v.findViewById(R.id.item_tip_icon);
		holder.divideView = v.findViewById(R.id.item_v_divide);
		// When the beta tag is off, betaView stays null, matching the check in bind.
		if (AppConfig.SHOW_BETA_TAG) {
			holder.betaView = v.findViewById(R.id.item_tv_beta);
		}
		return holder;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
