/*
 * Stores the segment picked in the result page's install-position control in
 * fragment.selectedIndex, which FisheyePositionTask later maps to a position, and logs the index.
 */
package com.arcsoft.closeli.discovery;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.widget.SelectionListener;

class SegmentClickListener implements SelectionListener {
	final ResultFragment fragment;
	SegmentClickListener(ResultFragment resultfragment) {
		fragment = resultfragment;
	}


	@Override
	public void onSelected(int i) {
		fragment.selectedIndex = i;
		Logger.info("AddCameraResultFragment", (new StringBuilder()).append("onSegmentControlClick: index = ")
				.append(i).toString());
	}
}
