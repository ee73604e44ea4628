/*
 * Runnable posted 500 ms after the waiting page becomes visible; it calls startAddDevice on its
 * fragment.
 */
package com.arcsoft.closeli.discovery;

class StartAddingRunnable implements Runnable {

    final AddCameraWaitingFragment fragment;

    StartAddingRunnable(AddCameraWaitingFragment addcamerawaitingfragment) {
        fragment = addcamerawaitingfragment;
    }

    @Override
    public void run() {
        fragment.startAddDevice();
    }
}
