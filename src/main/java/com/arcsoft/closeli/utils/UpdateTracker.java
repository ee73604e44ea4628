/*
 * Follows a camera device through its update states. In the Installing state a thread estimates
 * progress from elapsed time once a second and sends changes to the most recently added listener.
 * If progress reaches 100 before a cancel or a completion, it reports an install timeout. During
 * the download phase a DownloadDaemon with a 90 s timeout is started or restarted by
 * startOrRestartDaemon; it is stopped by setStatus(NoUpdate), setStatus(WaitingUpdate),
 * setStatus(Installing), setStatus(Completed) and by reportError. The progress thread's one-second
 * wait shares `lock` with cancel and notifyCompleted, so either call wakes it immediately.
 */
package com.arcsoft.closeli.utils;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.data.CameraDevice;

import java.util.ArrayList;

public class UpdateTracker {
    
	private final String tag = "TestUpdate";

	final static long TEN_MINUTES = 10 * 60 * 1000;

	final int WAIT_DOWNLOADING_TIMEOUT = 90 * 1000;

    private UpdateState status = UpdateState.NoUpdate;
    final CameraDevice source;
	Object lock;
	DownloadDaemon daemon;

    private long startTime = 0;
    ArrayList<ProgressListener> listeners;

	int progress;

	boolean cancelRequested = false;

	boolean completed = false;

	private Thread thread;

	/**
	 * The loop ends on progress 100 (about ten minutes), a cancel or a completion. An interrupt
	 * returns at once, without reporting and without resetting the flags.
	 */
	private Runnable progressRunnable = new Runnable() {
		
		@Override
		public void run() {
			Logger.log(tag, String.format("checkProgressRunnable enter", ""));
			ProgressListener l = null;
			if (listeners != null && listeners.size() > 0) {
				l = listeners.get(listeners.size() - 1);
			}
			while (progress < 100 && cancelRequested == false && completed == false) {
				try {
					if (listeners != null && listeners.size() > 0) {
						// The listener is picked again on each tick, so one added during the
						// update takes over.
						l = listeners.get(listeners.size() - 1);
					}
					
					int tran = calculateProgress();
					if (tran != progress) {
						progress = tran;
						if (l != null) {
							l.onProgress(source.getSrcId(), progress);
						}
					}
					synchronized (lock) {
						lock.wait(1000);
					}
				} catch (InterruptedException e) {
					Logger.log(tag, "Updating progress thread is interrupted");
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Logger.log(tag, String.format("break progress runner, progress=[%s], cancel=[%s], completed=[%s]", progress, cancelRequested, completed));
			boolean exit = false;
			synchronized (lock) {
				// A failure is reported only when the loop ended because progress reached 100.
				exit = !cancelRequested && !completed;
			}
			if (exit) {
				source.onUpdateFailed();
				if (l != null) {
					l.onInstallTimeout(source.getSrcId());
				}
			}
			// The flags are reset so that a later Installing state starts clean.
			progress = 0;
			cancelRequested = false;
			completed = false;
			Logger.log(tag, "Updating progress thread is end");
		}
	};

	public UpdateTracker(CameraDevice source) {
		this(source, null);
	}

	public UpdateTracker(CameraDevice source, ProgressListener listener) {
		// The one-argument constructor adds a null entry here. The l != null checks keep callbacks
		// from being made on it.
		addListener(listener);
		this.source = source;
		lock = new Object();
	}

	public void setStatus(UpdateState newStatus) {
		// Setting the current state again does nothing at all, not even stopping the daemon.
		if (this.status.ordinal() == newStatus.ordinal()) {
			Logger.log(tag, source.getName() + " already in status of " + this.status.name());
			return;
		}

		Logger.log(tag, source.getName() + " is set status to " + newStatus.name());

		this.status = newStatus;

		// NoUpdate and WaitingUpdate break out of the switch to stopDaemon below. Installing,
		// Completed and any other state return early.
		switch (newStatus) {
		case NoUpdate:
			interruptUpdateThread();
			break;
		case WaitingUpdate:
			break;
		case Installing:
			// Progress is measured from the moment the tracker enters Installing.
			startTime = System.currentTimeMillis();
			// Any earlier progress thread is interrupted before a new one starts.
			interruptUpdateThread();
			stopDaemon();
			cancelRequested = false;
			completed = false;
			progress = 0;
			thread = new Thread(progressRunnable, "TestUpdate");
			thread.start();
			return;
		case Completed:
			stopDaemon();
			notifyCompleted();
			return;
		default:
			return;
		}

		stopDaemon();
		return;
	}

	private void interruptUpdateThread() {
		try {
			if (thread != null) {
				thread.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The field is cleared even if interrupt throws.
			thread = null;
		}
	}

	public UpdateState getStatus() {
		return status;
	}

    public void addListener(ProgressListener l) {
        if (listeners == null) {
            listeners = new ArrayList<ProgressListener>();
        }

        // Duplicates are ignored, so adding a listener again does not move it to the end, and the
        // last-added listener keeps priority.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
        
        if (daemon != null) {
			if (listeners.size() > 0) {
				// The daemon always reports to the newest listener.
				daemon.setListener(listeners.get(listeners.size() - 1));
			}
		}
    }

    public void removeListener(ProgressListener l) {
        if (listeners != null) {
            listeners.remove(l);
        }

        if (daemon != null) {
			if (listeners != null && listeners.size() > 0) {
				daemon.setListener(listeners.get(listeners.size() - 1));
			} else {
				daemon.setListener(null);
			}
		}
    }

	public int getProgress() {
		return progress;
	}

	final int calculateProgress() {
		double pro = 0;
		int tran = 0;

		long now = System.currentTimeMillis();
		// The elapsed share of ten minutes is clamped to 0..100, then tran = sqrt(pro * 100) = 10
		// * sqrt(pro). So one minute gives pro 10 and tran 31, 2.5 minutes gives 50, and ten
		// minutes gives 100.
		pro = (((double) now - startTime) * 100) / TEN_MINUTES;

		if (pro > 100) {
			pro = 100;
		} else if (pro < 0) {
			pro = 0;
		}
		
		tran = (int)Math.sqrt(pro * 100);
		Logger.log(tag, String.format("stamp=[%s], now=[%s], pro=[%s], tran=[%s]", startTime, now, pro, tran));
		return tran;
	}

    private void notifyCompleted() {
		synchronized (lock) {
			completed = true;
			// Waking the progress thread ends its loop without an install-timeout report.
			lock.notifyAll();
		}
	}

	public void cancel() {
		try {
			Logger.log(tag, "cancel update progress");
			synchronized (lock) {
				cancelRequested = true;
				lock.notifyAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startDaemon() {
		if (daemon != null) {
			daemon.cancel();
			daemon = null;
		}
		daemon = new DownloadDaemon(source);
	    ProgressListener l = null;
		if (listeners != null && listeners.size() > 0) {
			l = listeners.get(listeners.size() - 1);
		}
		// The daemon gets the newest listener at start time; later add and remove calls update it.
		daemon.start(WAIT_DOWNLOADING_TIMEOUT, l);
	}

	private void stopDaemon() {
		if (daemon != null) {
			daemon.cancel();
			daemon = null;
		}
	}
	/**
	 * The first call starts a daemon. Later calls restart it, which gives the running wait a fresh
	 * 90 s.
	 */
	public void startOrRestartDaemon() {
		if (daemon == null) {
			Logger.log(tag, "start downloading deamon");
			startDaemon();
		} else if (daemon != null){
			Logger.log(tag, "restart downloading deamon");
			daemon.restart();
		} else {
			Logger.log(tag, String.format("downloadingDeamon=[%s]", daemon));
		}
	}

	public void reportError(int code) {
		// The device is marked failed and the download watchdog is stopped before the listener
		// hears the error code.
		source.onUpdateFailed();
		stopDaemon();
		ProgressListener l = null;
		if (listeners != null && listeners.size() > 0) {
			l = listeners.get(listeners.size() - 1);
		}
		if (l != null) {
			l.onFailed(source.getSrcId(), code);
		}
	}

	public void reportFinished() {
		// Only the device and the newest listener are told. The progress thread stops through
		// setStatus(Completed), not through this call.
		source.onUpdateCompleted();
		ProgressListener l = null;
		if (listeners != null && listeners.size() > 0) {
			l = listeners.get(listeners.size() - 1);
		}
		if (l != null) {
			l.onCompleted(source.getSrcId());
		}
	}

}
