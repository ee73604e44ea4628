package com.arcsoft.closeli.setting;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Keeps the wizard's step in line with its page (0 intro, 1 start, 2 recording, 3 done); the quit
 * button is offered on the last page only, and the step indicator follows.
 */
class FacePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final FaceRecognizePage page;

    FacePageChangeListener(FaceRecognizePage page) {
        this.page = page;
    }

    @Override
    public void onPageSelected(int position) {
        FaceSetupStep[] steps = FaceSetupStep.values();
        page.step = steps[Math.min(Math.max(position, 0), steps.length - 1)];
        page.btnQuit.setVisibility(position == steps.length - 1 ? View.VISIBLE : View.GONE);
        page.setIndicatorStep(position);
    }
}
