/*
 * Toggles the PTZ helper panel from a text button, so the clicked view must be a TextView. The
 * panel's current shown state picks the direction. Showing the panel sets a down arrow and the
 * base color behind the favorite area. Hiding it sets an up arrow and a white background.
 */
package com.arcsoft.closeli;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loosafe17see.ali.R;

class PtzPanelToggleListener implements View.OnClickListener {
    final MediaPlayerController controller;
    final View panelView;

    PtzPanelToggleListener(MediaPlayerController livePlayer, View view) {
        this.controller = livePlayer;
        this.panelView = view;
    }

    @Override
    public void onClick(View v) {
        View ptzControl = this.controller.findView(R.id.bottom_ll_ptz_control);
        // The layout params are read here and set back unchanged at the end; setLayoutParams makes
        // the control lay itself out again.
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) ptzControl.getLayoutParams();
        View favoriteView = this.panelView.findViewById(R.id.ll_favorite_ptz);
        Drawable drawable;
        if (this.controller.dialogHelper.isShown()) {
            this.controller.dialogHelper.hide();
            drawable = this.controller.activity.getResources().getDrawable(R.drawable.btn_ptz_up_arrow);
            favoriteView.setBackgroundResource(R.color.clr_white);
            ((TextView) v).setTextColor(this.controller.activity.getResources().getColorStateList(R.color.text_setting_title_style));
        } else {
            this.controller.dialogHelper.show();
            drawable = this.controller.activity.getResources().getDrawable(R.drawable.btn_ptz_down_arrow);
            favoriteView.setBackgroundResource(R.color.app_base);
            ((TextView) v).setTextColor(this.controller.activity.getResources().getColorStateList(R.color.text_btn_style));
        }
        // setCompoundDrawables draws nothing without bounds, so the drawable is first given its
        // minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ((TextView) v).setCompoundDrawables(null, null, drawable, null);
        ptzControl.setLayoutParams(mp);
    }
}
