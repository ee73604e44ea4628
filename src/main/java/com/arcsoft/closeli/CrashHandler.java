/*
 * Lazily created singleton that, once installed as the default uncaught-exception handler, ends
 * the process with status 1 on any uncaught throwable without logging it.
 */
package com.arcsoft.closeli;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;

	private CrashHandler() {}

	static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}

		return instance;
	}

	/**
	 * 设置系统默认的UncaughtException处理类
	 */
	void install() {
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		System.exit(1);
	}
}
