package com.arcsoft.closeli.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loosafe17see.ali.R;

/**
 * The pull-to-refresh header of the camera list: it holds the row-size selectors and grows with
 * the pull. State 0 asks to pull, 1 to let go, 2 shows the refresh running.
 */
public class PullHeaderView extends LinearLayout {
    private final View contentView;
    private final View progressBar;
    private final TextView hintView;
    private int state;

    public PullHeaderView(Context context) {
        super(context);
        // The header starts collapsed; setVisibleHeight opens it.
        contentView = LayoutInflater.from(context).inflate(R.layout.camera_list_header, null);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);
        progressBar = contentView.findViewById(R.id.camera_list_header_pb_refresh);
        hintView = (TextView) contentView.findViewById(R.id.camera_list_header_tv_hint);
        setState(0);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        progressBar.setVisibility(state == 2 ? VISIBLE : GONE);
        hintView.setVisibility(state == 2 ? GONE : VISIBLE);
        hintView.setText(state == 1 ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
    }

    public void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = Math.max(0, height);
        contentView.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        return contentView.getLayoutParams().height;
    }
}
