package com.arcsoft.closeli.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The hold-to-talk panel of the live player's bottom bar; the same panel as the fisheye one.
 */
public class AudioTalkSimplexView extends AudioTalkSimplexFishView {

    public AudioTalkSimplexView(Context context) {
        super(context);
    }

    public AudioTalkSimplexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
