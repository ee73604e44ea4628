package com.arcsoft.closeli.ui;

import com.arcsoft.homelink.entity.RecordVideoInfo;

/** The selection bar's share and edit actions on one clip. */
public interface ActionCallback {
    void onShareClick(RecordVideoInfo info);

    void onEditClick(RecordVideoInfo info);
}
