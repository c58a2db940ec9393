package com.obrelia.moneynetwork.task;

import android.os.AsyncTask;

import com.obrelia.moneynetwork.util.TransportServiceUtils;

/**
 * It's a AsyncTask that sends GET requests to the server and gets responses.
 *
 */
public class AsynchronousTaskGetExecutor extends AsyncTask<Void, Void, byte[]> {

    public static final String TAG = AsynchronousTaskGetExecutor.class.getCanonicalName();

    private final transient String url;

    private transient AsynchronousTaskCallback taskGetCallback;

    private transient String source;

    /**
     * Constructor for the executor
     */
    public AsynchronousTaskGetExecutor(AsynchronousTaskCallback taskGetCallback, String source, String url) {
        this.taskGetCallback = taskGetCallback;
        this.source = source;
        this.url = url;
    }

    /**
     * Executes the HTTP get request and returns the response bytes
     */
    @Override
    protected byte[] doInBackground(Void... params) {
        // Only the URL drives the request. The source is kept just for the callback.
        return TransportServiceUtils.doGet(url);
    }

    /**
     * Finish off the action after the response has been received.
     */

    @Override
    protected void onPostExecute(byte[] result) {
        super.onPostExecute(result);
        // The URL is passed back so the callback can match the bytes to the image that asked for
        // them. A null callback drops the result.
        if (null != taskGetCallback)
            taskGetCallback.taskComplete(result, source, url);
    }
}
