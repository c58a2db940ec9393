package com.valdafen.ss2_android_sdk;

import android.os.HandlerThread;

import com.valdafen.ss2_android_sdk.core.ShieldHandler;

/**
 * Process-wide worker thread of the SDK. Setup, custom events and the periodic collection all run
 * on its looper through the ShieldHandler.
 */
public class ShieldEngine {

    private static ShieldEngine instance;

    private final ShieldHandler handler;

    private ShieldEngine() {
        HandlerThread thread = new HandlerThread("ShieldEngine");
        thread.start();
        handler = new ShieldHandler(thread.getLooper());
    }

    /**
     * Created on the first call, which starts the thread; every later call returns the same
     * instance.
     */
    public static synchronized ShieldEngine getInstance() {
        if (instance == null) {
            instance = new ShieldEngine();
        }
        return instance;
    }

    public ShieldHandler getHandler() {
        return handler;
    }
}
