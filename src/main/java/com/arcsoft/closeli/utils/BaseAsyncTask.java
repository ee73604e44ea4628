package com.arcsoft.closeli.utils;

import android.os.AsyncTask;

/**
 * The base of the app's background tasks.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
