/*
 * Enum of three mask modes, NONE, MASK and MASKREV, with no extra data.
 */
package com.arcsoft.closeli.widget;

public enum MaskMode {
	NONE, MASK, MASKREV
}
