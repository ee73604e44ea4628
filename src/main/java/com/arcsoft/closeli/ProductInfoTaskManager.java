/*
 * Loads product info off the UI thread by running ProductInfoManager.ensureProductInfo in a
 * background task. Each start cancels the task it replaces, and the result is not returned here.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.utils.BaseAsyncTask;

class ProductInfoTaskManager {

	final Player1Activity activity;
	private android.os.AsyncTask<?, ?, ?> productInfoTask;

	ProductInfoTaskManager(Player1Activity activity) {
		this.activity = activity;
	}

	public void startProductInfoTask() {
		Logger.info("Player1Activity", "start get product info task");
		cancelProductInfoTask();

		productInfoTask = new BaseAsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				return runProductInfoTask(params);
			}

			protected Void runProductInfoTask(final Void... params) {
				ProductInfoManager.getInstance().ensureProductInfo();
				return null;
			}
		}.execute();
	}

	private void cancelProductInfoTask() {
		if (productInfoTask != null) {
			// cancel(false) does not interrupt a running load; it only marks the task cancelled.
			productInfoTask.cancel(false);
			productInfoTask = null;
		}
	}
}
