/*
 * Runs on the presenter's timer thread each second, showing whole seconds since talk start and the
 * model's output pointer; 2500 ms elapsed shows as 2.
 */
package com.arcsoft.closeli.talk;

import java.util.TimerTask;

class ElapsedTask extends TimerTask {
    final AudioTalkPresenter presenter;

    ElapsedTask(AudioTalkPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void run() {
        int elapsedInSeconds = (int)((System.currentTimeMillis() - presenter.startTime) / 1000);
        presenter.view.showElapsed(elapsedInSeconds);
        presenter.view.showOutputLevel(presenter.model.getOutputPointer());
    }
}
