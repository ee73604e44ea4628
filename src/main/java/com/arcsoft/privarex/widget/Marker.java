package com.arcsoft.privarex.widget;

/**
 * Empty interface with no members, visible only in this package.
 */
interface Marker {
}
