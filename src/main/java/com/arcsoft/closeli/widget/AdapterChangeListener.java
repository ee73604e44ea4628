/*
 * Callback given two ViewPagerAdapter values, passed as the old and the new adapter.
 */
package com.arcsoft.closeli.widget;

interface AdapterChangeListener {
    void onAdapterChanged(ViewPagerAdapter oldAdapter, ViewPagerAdapter newAdapter);
}
