/*
 * Click listener set on the share icon of large gateway rows; it keeps a reference to that row's
 * item view.
 */
package com.arcsoft.closeli;

import android.view.View;

class ShareIconListener implements View.OnClickListener{
	ShareIconListener(CameraItemView camerIterm){
		itemView = camerIterm;
	}

	@Override
	public void onClick(View v) {
	}
	
	final CameraItemView itemView;
}
