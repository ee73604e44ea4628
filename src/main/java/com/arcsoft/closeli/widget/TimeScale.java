/*
 * Two time scale units, Day and Hour, with no extra data.
 */
package com.arcsoft.closeli.widget;

enum TimeScale {
	Day, Hour
}
