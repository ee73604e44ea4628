/*
 * A tab label whose measured width is widened to the owning indicator's tabWidth when it would
 * otherwise be narrower, with the extra space split as equal left and right padding. Tabs wider
 * than tabWidth keep their natural width, and a tabWidth of zero or less leaves measuring
 * untouched.
 */
package com.arcsoft.closeli.viewpagerindicator;

import android.content.Context;
import android.widget.TextView;

import com.loosafe17see.ali.R;

class IndicatorTab extends TextView {

	int index;
	final UnderlineTabPageIndicator indicator;

	public IndicatorTab(UnderlineTabPageIndicator indicator, Context context) {
		super(context, null, R.attr.vpiTabPageIndicatorStyle);
		this.indicator = indicator;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setCompoundDrawablePadding(7);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example: tabWidth 120 and natural width 80 give pad (120 - 80) / 2 = 20, and the tab is
		// remeasured at exactly 120.
		if (indicator.tabWidth > 0 && getMeasuredWidth() < indicator.tabWidth) {
			int pad = (indicator.tabWidth - getMeasuredWidth()) / 2;
			super.onMeasure(
					MeasureSpec.makeMeasureSpec(indicator.tabWidth,
							MeasureSpec.EXACTLY), heightMeasureSpec);
			setPadding(pad, 0, pad, 0);
		} else if (indicator.tabWidth > 0 && getMeasuredWidth() > indicator.tabWidth) {
			// A tab wider than tabWidth is remeasured at its own natural width in EXACTLY mode, so
			// it is never shrunk to fit.
			super.onMeasure(
					MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
							MeasureSpec.EXACTLY), heightMeasureSpec);
		}

	}

	public int getIndex() {
		return index;
	}

}
