package com.arcsoft.closeli.ui;

/** What a recorded-videos page asks of its screen: open the plan purchase, show progress. */
public interface VideoActionListener {
    void onPurchase();

    void onProgress(boolean show, int msgId);
}
