/*
 * Background preparation started by SplashPage.show alongside the config request. It runs
 * migrateDatabases and, only when enforceMinDelay is false, pads the work to at least two seconds.
 * onPrepared has an empty body, so finishing this task does not end the splash.
 */
package com.arcsoft.closeli.splash;

import android.os.SystemClock;

import com.arcsoft.closeli.utils.BaseAsyncTask;

class PrepareTask extends BaseAsyncTask {
    final SplashPage page;

    PrepareTask(SplashPage splashPage) {
        page = splashPage;
    }

    protected Void prepareInBackground(Void... args) {
        long startTime = System.currentTimeMillis();
        page.migrateDatabases();
        if (!page.enforceMinDelay) {
            long elapsedTime = System.currentTimeMillis() - startTime;
            // For example, 600 ms of migration is followed by a 1400 ms sleep.
            if (elapsedTime < 2000L) {
                SystemClock.sleep(2000L - elapsedTime);
            }
        }
        return null;
    }

    protected void onPrepared(Void result) {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return prepareInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onPrepared((Void) result);
    }
}
