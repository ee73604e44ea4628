package com.arcsoft.closeli.widget;

/**
 * Told when a hold-to-talk button starts and stops talking.
 */
public interface AudioTalkListener {
    void onTalkStart();

    void onTalkStop();
}
