/*
 * Stops audio capture on the work handler thread while holding the presenter's lock, so it cannot
 * overlap a running start task.
 */
package com.arcsoft.closeli.talk;

import com.arcsoft.closeli.Logger;

class StopAudioTask implements Runnable {
    final AudioTalkPresenter presenter;

    StopAudioTask(AudioTalkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.lock.lock();
        try {
            Logger.info("AudioTalkPresenter", "current thread = " + Thread.currentThread().getName());
            presenter.model.stopCapture();
        } finally {
            presenter.lock.unlock();
        }
    }
}
