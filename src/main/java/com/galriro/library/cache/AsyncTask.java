package com.galriro.library.cache;

/**
 * The library's background task base, the platform's AsyncTask.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
