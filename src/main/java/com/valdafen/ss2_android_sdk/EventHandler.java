package com.valdafen.ss2_android_sdk;

import android.os.Handler;
import android.os.Message;

import com.valdafen.ss2_android_sdk.core.ShieldHandler;

/**
 * Events class for collecting mobile sensor events.
 */
public class EventHandler extends Handler {

    private static EventHandler handler = null;
    private Runnable eventRunnable, dataRunnable;
    private final int startDelayInMillSec = 3000;
    /**
     * Both intervals are held in milliseconds despite their names: 60 s for events and 5 min for
     * data.
     */
    private int eventIntervalInSeconds = 60 * 1000;
    private int dataIntervalInSeconds = 5 * 60 * 1000;


    private EventHandler() {

    }

    public static EventHandler getInstance() {
        if (handler == null) {
            handler = new EventHandler();
        }
        return handler;
    }

    /**
     * Used to change the Event collection interval, defined as seconds.
     *
     */
    public void setEventIntervalInSeconds(int intervalGiven) {
        // Zero is rejected so the runnable always waits between posts. Inputs above
        // 2147483 seconds overflow int when multiplied by 1000.
        if (intervalGiven <= 0) {
            throw new IllegalArgumentException("Event Collection Interval must be more than 0 seconds");
        }
        eventIntervalInSeconds = intervalGiven * 1000;
    }

    /**
     * Used to change the Data collection interval, defined as seconds.
     *
     */
    public void setDataIntervalInSeconds(int intervalGiven) {
        if (intervalGiven <= 0) {
            throw new IllegalArgumentException("Data Collection Interval must be more than 0 seconds");
        }
        dataIntervalInSeconds = intervalGiven * 1000;
    }


    /**
     * Starts the data collection and, 15 seconds later, the event collection.
     *
     */
    public void trigger() {
        onStop();
        startDataCollection();
        // The delayed start is posted on this handler and held in eventRunnable so onStop removes
        // it. Data is first sent after 3 s and events after 15 s plus 3 s, so 18 s.
        postDelayed(eventRunnable = this::startEventCollection, 15000);
    }

    /**
     * Starts the Data collection after 3 seconds and sends the collected data packet at every data interval.
     *
     */
    private void startDataCollection() {
        postDelayed(dataRunnable = new Runnable() {
            @Override
            public void run() {
                sendData();

                // The runnable reschedules itself after each send, and the chain runs until onStop
                // removes it.
                postDelayed(this, dataIntervalInSeconds);
            }

            private void sendData() {
                Message message = ShieldEngine.getInstance().getHandler().obtainMessage();
                message.what = ShieldHandler.SEND_DEVICE_INFO;
                // handleMessage is called directly, so the engine's handler runs synchronously on
                // this handler's thread instead of through its message queue. The data runnable
                // sends what = 753 and the event runnable 752.
                ShieldEngine.getInstance().getHandler().handleMessage(message);
            }
        }, startDelayInMillSec);
    }

    /**
     * Starts the Event collection after 3 seconds and sends the collected event packet at every event interval.
     *
     */
    private void startEventCollection() {
        postDelayed(eventRunnable = new Runnable() {
            @Override
            public void run() {
                sendEvents();
                postDelayed(this, eventIntervalInSeconds);
            }

            private void sendEvents() {
                Message message = ShieldEngine.getInstance().getHandler().obtainMessage();
                message.what = ShieldHandler.SEND_EVENTS;
                ShieldEngine.getInstance().getHandler().handleMessage(message);
            }
        }, startDelayInMillSec);
    }

    /**
     * Removes only pending posts of the two runnables. A send already running completes.
     */
    public void onStop() {
        if (eventRunnable != null) {
            removeCallbacks(eventRunnable);
        }

        if (dataRunnable != null) {
            removeCallbacks(dataRunnable);
        }
    }
}
