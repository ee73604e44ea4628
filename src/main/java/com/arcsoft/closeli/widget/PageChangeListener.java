/*
 * Receives page events from a pager: a page selected, scroll progress, scroll state changes and a
 * page settling.
 */
package com.arcsoft.closeli.widget;

public interface PageChangeListener {



    void onPageSelected(int position);

   void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels);

           void onPageScrollStateChanged(int state);

    void onPageSettled(int position) ;
}
