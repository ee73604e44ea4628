/*
 * List scroll listener that also receives a footer View through onFooterVisible.
 */
package com.arcsoft.closeli.widget;

import android.view.View;
import android.widget.AbsListView;

public interface FooterScrollListener extends AbsListView.OnScrollListener{
    void onFooterVisible(View footer);
}
