package com.valdafen.ss2_android_sdk;

import android.app.Activity;

import com.valdafen.ss2_android_sdk.core.ValdaFen;
import com.valdafen.ss2_android_sdk.service.SSModel;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Buffers app events until the next event post takes them.
 */
public class EventProvider {

    private static EventProvider instance;

    private final List<SSModel.Event> events = new ArrayList<>();

    private EventProvider() {
    }

    public static synchronized EventProvider getInstance() {
        if (instance == null) {
            instance = new EventProvider();
        }
        return instance;
    }

    public synchronized void write(SSModel.Event event) {
        events.add(event);
    }

    /**
     * Returns the buffered events as JSON and empties the buffer, so each event is posted once.
     */
    public synchronized JSONArray getEvents() {
        JSONArray result = new JSONArray();
        for (SSModel.Event event : events) {
            result.put(event.toJson());
        }
        events.clear();
        return result;
    }

    /**
     * Class name of the activity LifeCycleEventTracker last saw resumed, or "" if there is none.
     */
    public String getCurrentActivityName() {
        Activity activity = ValdaFen.getInstance().getActivity();
        return activity == null ? "" : activity.getClass().getName();
    }
}
