package com.obrelia.moneynetwork.task;

import android.os.AsyncTask;

import com.obrelia.moneynetwork.util.TransportServiceUtils;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * It's a AsyncTask that sends POST requests to the server and gets responses.
 *
 */
public class AsynchronousTaskExecutor extends AsyncTask<Void, Void, String> {

    public static final String TAG = AsynchronousTaskExecutor.class.getCanonicalName();

    private final transient String url;

    private transient AsynchronousTaskCallback taskCallback;

    private final transient List<NameValuePair> valuePair;

    private transient String source;

    private final transient String userAgent;

    private transient String messageSignature;

    private transient String timeStamp;

    private transient String macKey;

    private transient String deviceFingerPrint;

    /**
     * Constructor for the executor, including the message signing values
     */
    public AsynchronousTaskExecutor(AsynchronousTaskCallback taskCallback,
                                    List<NameValuePair> valuePair, String source, String userAgent, String url, String messageSignature, String timeStamp, String macKey, String deviceFingerPrint) {
        // The source string is handed back to the callback, so one callback can tell several
        // requests apart.
        this.taskCallback = taskCallback;
        this.valuePair = valuePair;
        this.source = source;
        this.userAgent = userAgent;
        this.url = url;
        this.messageSignature = messageSignature;
        this.timeStamp = timeStamp;
        this.macKey = macKey;
        this.deviceFingerPrint = deviceFingerPrint;
    }

    /**
     * Constructor for the executor
     *
     * @param taskCallback Receives the result, may be null
     * @param valuePair    Request params
     * @param source       Incoming Service string
     */
    public AsynchronousTaskExecutor(AsynchronousTaskCallback taskCallback,
                                    List<NameValuePair> valuePair, String source, String userAgent, String url) {
        // This constructor leaves the signature, timestamp, MAC key and fingerprint null, and
        // doPost receives them as null.
        this.taskCallback = taskCallback;
        this.valuePair = valuePair;
        this.source = source;
        this.userAgent = userAgent;
        this.url = url;
    }

    /**
     * Executes the HTTP post request and returns the response String object
     */
    @Override
    protected String doInBackground(Void... params) {
        // This runs on the background thread, and the returned string reaches onPostExecute
        // unchanged.
        return TransportServiceUtils.doPost(source, userAgent, url, valuePair,
                messageSignature, timeStamp, macKey, deviceFingerPrint);
    }

    /**
     * Finish off the action after the response has been received.
     */

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // onPostExecute runs on the UI thread, so the callback may touch views. With no callback
        // the response is dropped.
        if (null != taskCallback)
            taskCallback.taskComplete(result, source);
    }
}
