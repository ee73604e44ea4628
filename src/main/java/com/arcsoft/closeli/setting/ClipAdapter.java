package com.arcsoft.closeli.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.base.page.CameraListPresenter;
import com.arcsoft.closeli.ResultListener;
import com.loosafe17see.ali.R;

/**
 * The legal notices screen: one row for each notice (the licence agreement, the feedback policy),
 * each opening its page. The listener is told when the screen is done.
 */
class ClipAdapter extends CameraListPresenter {
    private final ResultListener listener;

    ClipAdapter(Activity activity, View contentView, ResultListener listener) {
        super(activity, contentView);
        this.listener = listener;
    }

    @Override
    protected void onCreated() {
        if (!(contentView instanceof ViewGroup)) {
            return;
        }
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        addRow(rows, R.string.common_eula, EULAActivity.class);
        addRow(rows, R.string.about_feedback_policy, FeedbackPolicyActivity.class);
        ((ViewGroup) contentView).addView(rows);
    }

    private void addRow(LinearLayout rows, int titleId, final Class<? extends Activity> page) {
        TextView row = new TextView(activity);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setText(titleId);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, page));
            }
        });
        rows.addView(row);
    }

    /** Back ends the screen: the listener decides what follows. */
    @Override
    public boolean onBackPressed() {
        if (listener == null) {
            return false;
        }
        listener.onResult(this);
        return true;
    }
}
