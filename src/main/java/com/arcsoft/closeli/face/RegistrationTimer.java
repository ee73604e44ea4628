package com.arcsoft.closeli.face;

/**
 * Paces the tips while a face is registered: turn left, turn right, then "almost there", a few
 * seconds apart, through the progress step's handler.
 */
class RegistrationTimer {
    private static final long STEP_MS = 4000;
    private final ProgressStep step;

    RegistrationTimer(ProgressStep step) {
        this.step = step;
    }

    void start() {
        step.handler.sendEmptyMessageDelayed(6, STEP_MS);
        step.handler.sendEmptyMessageDelayed(7, 2 * STEP_MS);
        step.handler.sendEmptyMessageDelayed(5, 3 * STEP_MS);
    }

    void stop() {
        step.handler.removeMessages(5);
        step.handler.removeMessages(6);
        step.handler.removeMessages(7);
    }
}
