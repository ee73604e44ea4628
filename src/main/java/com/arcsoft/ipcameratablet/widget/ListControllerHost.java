package com.arcsoft.ipcameratablet.widget;

import android.view.View;

/**
 * What a ListController drives: the list, and where its pull header goes.
 */
public interface ListControllerHost {
    AbsListViewExt getListView();

    void addHeader(View view);

    void removeHeader(View view);
}
