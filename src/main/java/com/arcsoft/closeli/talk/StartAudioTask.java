/*
 * Starts sending talk audio on the work handler thread while holding the presenter's lock; the
 * player's audio output pointer is passed only when the presenter was built to use it, otherwise
 * 0.
 */
package com.arcsoft.closeli.talk;

import com.arcsoft.closeli.Logger;

class StartAudioTask implements Runnable {
    final AudioTalkPresenter presenter;

    StartAudioTask(AudioTalkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.lock.lock();
        try {
            Logger.info("AudioTalkPresenter", "current thread = " + Thread.currentThread().getName());
            long outputPointer = 0;
            if (presenter.useOutputPointer) {
                outputPointer = presenter.player.getAudioOutputPointer();
            }
            presenter.model.sendAudio(outputPointer);
        } finally {
            presenter.lock.unlock();
        }
    }
}
