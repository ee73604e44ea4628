/*
 * Callback pair with no arguments: onPullStart and onPullEnd.
 */
package com.arcsoft.closeli.widget;

public interface PullListener {
        void onPullStart();
        void onPullEnd();
    }
