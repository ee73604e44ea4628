package com.arcsoft.ipcameratablet.recordedvideos;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one video cell; thumbView's tag is the cell's RecordVideoInfo.
 */
class VideoViewHolder {
    ImageView thumbView;
    ImageView checkMark;
    TextView timeText;
}
