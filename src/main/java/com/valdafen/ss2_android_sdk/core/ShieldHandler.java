/*
 * Android Handler that runs SDK work on the Looper it is given, choosing the work by the message's
 * what code. The two send codes call SendEvents only while tracking is enabled and the app is in
 * the foreground. Any other code is ignored.
 */
package com.valdafen.ss2_android_sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valdafen.ss2_android_sdk.SendEvents;
import com.valdafen.ss2_android_sdk.utils.AppUtils;
import com.valdafen.ss2_android_sdk.utils.Utils;

public class ShieldHandler extends Handler {

    public static final int START = 458;
    public static final int STOP = 459;
    public static final int SEND_EVENTS = 752;
    public static final int SEND_DEVICE_INFO = 753;

    public ShieldHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // Any exception is caught and logged so the looper thread keeps running. This includes the
        // IllegalStateException from ValdaFen.getInstance() before the SDK is built.
        try {
            switch (msg.what) {
                case START:
                    onStart(msg);
                    break;
                case STOP:
                    onStop(msg);
                    break;
                case SEND_EVENTS:
                    // The check runs when the message is handled, so a message queued while
                    // tracking was on is dropped if tracking has since been turned off.
                    if (!ValdaFen.getInstance().isTrackEventDisabled() && AppUtils.isAppOnForeground()) {
                        SendEvents.getInstance().postEvents();
                    }
                    break;
                case SEND_DEVICE_INFO:
                    if (!ValdaFen.getInstance().isTrackEventDisabled() && AppUtils.isAppOnForeground()) {
                        SendEvents.getInstance().postDeviceInfo();
                    }
                    break;
            }
        } catch (Exception e) {
            Utils.Logger.log("failed to send event: " + msg.toString(), 2);
        }
    }

    private void onStart(Message msg) {
    }

    private void onStop(Message msg) {
    }

}
