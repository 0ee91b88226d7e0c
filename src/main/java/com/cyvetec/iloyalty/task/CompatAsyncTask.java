/*
 * Base task that runs on the application's thread pool when the platform supports executors.
 */
package com.cyvetec.iloyalty.task;

import android.os.AsyncTask;
import android.os.Build;

import com.cyvetec.iloyalty.AndroidApplication;

public abstract class CompatAsyncTask extends AsyncTask {

    /**
     * <p>Use ThreadPool to execute the task if available
     */
    public void executeCompat(){

        // executeOnExecutor exists only from API level 11, Honeycomb.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            executeOnExecutor(AndroidApplication.threadPool);
        }else{
            execute();
        }

    }

}
