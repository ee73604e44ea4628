/*
 * Holds the title and subtitle text views of one list row.
 */
package com.arcsoft.closeli.ui;

import android.widget.TextView;

class RowViews
{
	TextView titleView;
	TextView subtitleView;
}
