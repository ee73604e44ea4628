/*
 * Timer check that, when xAngle is non-zero or |yAngle| exceeds YAngleSpringback_180, creates the
 * view's AngleSpringbackThread if needed, arms bEnableSpringback and starts a new springback
 * worker.
 */
package com.arcsoft.MediaPlayer.fisheye;

import java.util.TimerTask;

class SpringbackCheckTask extends TimerTask {

    final FishEyeView view;

    SpringbackCheckTask(FishEyeView fishEyeView) {
        view = fishEyeView;
    }

    @Override
    public void run() {
        if (view.mRenderer.texRect.xAngle != 0.0F || java.lang.Math.abs(view.mRenderer.texRect.yAngle) > view.YAngleSpringback_180) {
            if (view.mAngleSpringback == null)
                view.mAngleSpringback = new AngleSpringbackThread(view);
            view.mAngleSpringback.bEnableSpringback = true;
            view.mAngleSpringback.start();
        }
    }
}
