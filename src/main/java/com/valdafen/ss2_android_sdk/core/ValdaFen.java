/*
 * Central configuration object and entry point of the SDK. ValdaFen.Builder validates the settings
 * and stores a new ValdaFen in the static instance that getInstance() returns; CookieManager and
 * ShieldHandler depend on that instance, so build() must run before any other call. build() ends
 * by calling initializeSDK(), which posts start-up work to the ShieldEngine handler: it creates
 * the Account on its own thread, registers sensor receivers, configures and starts EventHandler,
 * and registers an activity lifecycle tracker. The static trackEvents methods and getSSHeaders
 * feed event data and header values to the rest of the SDK.
 */
package com.valdafen.ss2_android_sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;

import com.valdafen.ss2_android_sdk.DeviceInfoProvider;
import com.valdafen.ss2_android_sdk.EventHandler;
import com.valdafen.ss2_android_sdk.EventProvider;
import com.valdafen.ss2_android_sdk.LifeCycleEventTracker;
import com.valdafen.ss2_android_sdk.SensorState;
import com.valdafen.ss2_android_sdk.ShieldEngine;
import com.valdafen.ss2_android_sdk.captcha.BlockPage;
import com.valdafen.ss2_android_sdk.captcha.CaptchaOption;
import com.valdafen.ss2_android_sdk.captcha.SimpleCaptcha;
import com.valdafen.ss2_android_sdk.crypto.Account;
import com.valdafen.ss2_android_sdk.service.SSModel;
import com.valdafen.ss2_android_sdk.utils.Utils;

import okhttp3.Headers;
import okhttp3.HttpUrl;

import org.json.JSONObject;

public class ValdaFen {
    /**
     * Set only by Builder.build(). Each build replaces the previous instance, and getInstance()
     * throws until the first build.
     */
    private static ValdaFen instance;
    /**
     * Static so it outlives any single instance. initializeSDK uses it to unregister the previous
     * tracker before registering a new one, so only one stays registered after repeated builds.
     */
    private static LifeCycleEventTracker registeredLifeCycleTracker;
    /**
     * Read inside the runnable that initializeSDK posts to the handler thread.
     */
    private volatile Application applicationContext;
    private volatile Activity activity;
    /**
     * Defaults to "NA" until setUserId is called.
     */
    private String userId = "NA";
    private String CID;
    private CaptchaOption captchaOption;
    private BlockPage blockPage;
    /**
     * True means tracking is on; isTrackEventDisabled returns the negation.
     */
    private boolean _trkevent;
    private String supportEmailID;
    private boolean isInCaptchaOrBlockScreen;
    /**
     * Seconds. A value of 0 skips the EventHandler setter, and initializeSDK passes the absolute
     * value of anything else.
     */
    private int eventTrackingInterval;
    private int deviceInfoInterval;
    private long lastCaptchaSolveTime;
    private String clientHostName;
    private String serviceUrl;
    private boolean isAttestOnRelaunch;
    private long attestExpiry;
    /**
     * Defaults to "1" until setValidationMode changes it.
     */
    private String valMode = "1";
    private boolean isAttestEnable;
    private int _event_response_action;
    /**
     * Assigned from the separate account thread started in initializeSDK, so it is null until that
     * thread finishes. volatile makes the write visible to other threads.
     */
    private volatile Account account;

    private ValdaFen(
            Application applicationContext,
            String CID,
            CaptchaOption captchaOption,
            BlockPage blockPage,
            boolean enableEventTracking,
            String supportEmailID
    ) {
        this.applicationContext = applicationContext;
        this.CID = CID;
        this.captchaOption = captchaOption;
        this.blockPage = blockPage;
        this._trkevent = enableEventTracking;
        this.supportEmailID = supportEmailID;
    }

    /**
     * Throws instead of creating an instance, so every caller depends on Builder.build() having
     * run first.
     */
    public static ValdaFen getInstance() throws IllegalStateException {
        if (instance == null) {
            throw new IllegalStateException("SDK not initialized");
        }
        return instance;
    }

    /*
            trackEvents or trackCustomEvents

            @input is event name
                    type is String
            @input is screen name
                    type is String
    */
    public static void trackEvents(final String eventName, final String screenName) {
        // The event is built inside the runnable, so its timestamp is the time the handler runs
        // it, not the time of this call. This overload always sends an empty params object.
        Runnable r = new Runnable() {
            public void run() {
                JSONObject eventParams = new JSONObject();
                SSModel.Event event = new SSModel.Event(System.currentTimeMillis(), eventName, SSModel.EventType.CUSTOMER, eventParams, screenName);
                EventProvider.getInstance().write(event);
            }
        };

        // Posting runs the write on the ShieldEngine handler's looper thread, one runnable at a
        // time, after any work already queued.
        ShieldEngine.getInstance().getHandler().post(r);
    }


    /*
            trackEvents or trackCustomEvents

            @input is event name
                    type is String
            @input is screen name
                    type is String
            @input is Event params which needs to be posted to ValdaFen Server
                     this is of type JSONObject
    */
    public static void trackEvents(final String eventName, final String screenName, final JSONObject eventParams) {
        Runnable r = new Runnable() {
            public void run() {
                // eventParams is captured by reference, so changes the caller makes to the
                // JSONObject before the runnable runs are included in the event.
                SSModel.Event event = new SSModel.Event(System.currentTimeMillis(), eventName, SSModel.EventType.CUSTOMER, eventParams, screenName);
                EventProvider.getInstance().write(event);
            }
        };

        ShieldEngine.getInstance().getHandler().post(r);
    }

    private String getVendorID() {
        try {
            // Reads the platform ANDROID_ID through the application's ContentResolver. Any
            // exception, including the SDK not being built, yields an empty string.
            ContentResolver contentResolver = ValdaFen.getInstance().getApplicationContext().getContentResolver();
            return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            return "";
        }
    }

    public long getLastCaptchaSolveTime() {
        return lastCaptchaSolveTime;
    }

    public void setLastCaptchaSolveTime(long lastCaptchaSolveTime) {
        this.lastCaptchaSolveTime = lastCaptchaSolveTime;
    }

    public Application getApplicationContext() {
        return applicationContext;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String user_id) {
        this.userId = user_id;
    }

    public String getCID() {
        return this.CID;
    }

    public CaptchaOption getCaptchaOption() {
        return captchaOption;
    }

    /**
     * Boxed Boolean that starts at false. The setter takes a primitive, so the field can never be
     * set back to null.
     */
    private Boolean popupShow = false;

    public Boolean getPopupShow() {
        return popupShow;
    }

    public void setPopupShow(boolean success) {
        this.popupShow = success;
    }

    private String CaptchaString = "";

    public String getCaptchaString() {
        return CaptchaString;
    }

    public void setCaptchaString(String success) {
        this.CaptchaString = success;
    }

    public BlockPage getBlockPage() {
        return blockPage;
    }

    public void set_trkevent(boolean _trkevent) {
        this._trkevent = _trkevent;
    }

    /**
     * Inverted view of _trkevent that ShieldHandler uses to decide whether to send.
     */
    public boolean isTrackEventDisabled() {
        return !_trkevent;
    }

    public boolean isInCaptchaOrBlockScreen() {
        return isInCaptchaOrBlockScreen;
    }

    public void setInCaptchaOrBlockScreen(boolean inCaptchaOrBlockScreen) {
        isInCaptchaOrBlockScreen = inCaptchaOrBlockScreen;
    }

    public String getSupportEmailID() {
        return supportEmailID;
    }

    /**
     * The handler belongs to ShieldEngine; this method only forwards to it.
     */
    public ShieldHandler getHandler() {
        return ShieldEngine.getInstance().getHandler();
    }

    public int getEventTrackingInterval() {
        return eventTrackingInterval;
    }

    public void setEventTrackingInterval(int intervalInsec) {
        this.eventTrackingInterval = intervalInsec;
    }

    public int getDeviceInfoInterval() {
        return deviceInfoInterval;
    }

    public void setDeviceInfoInterval(int intervalInsec) {
        this.deviceInfoInterval = intervalInsec;
    }

    public int get_event_response_action() {
        return _event_response_action;
    }

    public void initializeSDK() {
        // Everything below runs later on the handler thread, so build() returns before the SDK has
        // fully started.
        ShieldEngine.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The Account is built on its own thread so the handler is not blocked. The
                    // catch covers only creating and starting the thread, not failures inside the
                    // Account constructor.
                    Thread accountCreationThread = new Thread(() -> {
                        account = new Account();
                    }, "Rad Account");
                    accountCreationThread.start();
                } catch (Exception ex) {
                    Utils.Logger.log("account creation failed", 3);
                }
                EventHandler eventHandler = EventHandler.getInstance();
                SensorState.getInstance(applicationContext).registerReceivers();
                // A zero interval skips the setter. Math.abs turns a negative value such as -30
                // into 30 seconds.
                if (eventTrackingInterval != 0) {
                    eventHandler.setEventIntervalInSeconds(Math.abs(eventTrackingInterval));
                }
                if (deviceInfoInterval != 0) {
                    eventHandler.setDataIntervalInSeconds(Math.abs(deviceInfoInterval));
                }
                eventHandler.trigger();
                LifeCycleEventTracker lifeCycleTracker = new LifeCycleEventTracker();
                // Unregistering the tracker from an earlier build first stops two trackers from
                // both receiving lifecycle callbacks.
                if (registeredLifeCycleTracker != null) {
                    applicationContext.unregisterActivityLifecycleCallbacks(registeredLifeCycleTracker);
                }
                applicationContext.registerActivityLifecycleCallbacks(lifeCycleTracker);
                registeredLifeCycleTracker = lifeCycleTracker;
                ShieldEngine.getInstance();
            }
        });
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getClientHostName() {
        return clientHostName;
    }

    public void setClientHostName(String clientHostName) {
        this.clientHostName = clientHostName;
    }

    public void setIsAttestOnRelaunch(boolean isAttestOnRelaunch) {
        this.isAttestOnRelaunch = isAttestOnRelaunch;
    }

    public boolean getIsAttestOnRelaunch() {
        return this.isAttestOnRelaunch;
    }

    public void setAttestExpiry(long attestExpiry) {
        this.attestExpiry = attestExpiry;
    }

    public long getAttestExpiry() {
        return this.attestExpiry;
    }

    public void setValidationMode(String valMode) {
        this.valMode = valMode;
    }

    public String getValidationMode() {
        return valMode;
    }

    public void setIsAttestEnable(boolean isAttestEnable) {
        this.isAttestEnable = isAttestEnable;
    }

    public boolean getIsAttestEnable() {
        return this.isAttestEnable;
    }

    public String getDeviceInfo() {
        return DeviceInfoProvider.getInstance().dataJson().toString();
    }

    /**
     * Each cookie header value comes from the jar for the service URL. A missing cookie gives an
     * empty value rather than leaving the header out.
     */
    public Headers.Builder getSSHeaders(String timeStamp) {
        Headers.Builder headers = new Headers.Builder()
                .add("__uzmaj", CookieManager.getCookieForHeader("__uzmaj"))
                .add("__uzmbj", CookieManager.getCookieForHeader("__uzmbj"))
                .add("__uzmcj", CookieManager.getCookieForHeader("__uzmcj"))
                .add("__uzmdj", CookieManager.getCookieForHeader("__uzmdj"))
                .add("zpset61", getDeviceInfo());
        // uzl is added only after the account thread has assigned account, so early requests go
        // out without it.
        if (ValdaFen.getInstance().getAccount() != null) {
            headers.add("uzl", ValdaFen.getInstance().getAccount().getAddressHash());
        }
        return headers;
    }

    public Account getAccount() {
        return account;
    }

    public static class Builder {
        /**
         * Values for _event_response_action. SS_FOR_BOTH requires event tracking, as enforced in
         * setTrackingEnabled(boolean, int).
         */
        public static final int SS_FOR_BOTH = 78;
        public static final int SS_ONLY_CLIENT_SERVER = 79;
        /**
         * Used as the service URL unless setValdaFenServiceUrl overrides it.
         */
        public String valdaFenServiceURL = "https://bot-defense.example/";
        public String clientHostName;
        private Application applicationContext;
        private String subscriberID = "";
        private CaptchaOption captchaOption;
        private BlockPage blockPage;
        private boolean eventTrackingEnabled = true;
        private String supportEmailId;
        private int eventIntervalInSeconds;
        private int dataIntervalInSeconds;
        /**
         * Stays SS_ONLY_CLIENT_SERVER when setTrackingEnabled(boolean, int) is never called.
         */
        private int _event_response_action = SS_ONLY_CLIENT_SERVER;
        private boolean isAttestOnRelaunch;
        private long attestExpiry;
        private boolean isAttestEnable;

        public Builder(Application applicationContext) {
            this.applicationContext = applicationContext;
        }

        public Builder setCaptchaOption(CaptchaOption captchaOption) {
            this.captchaOption = captchaOption;
            return this;
        }

        public Builder setSubscriberID(String subscriberIDGiven) {
            this.subscriberID = subscriberIDGiven;
            return this;
        }

        public Builder setAttestationConfig(boolean attestEnable, boolean relaunchBehaviour, long attExpiry) {
            this.isAttestOnRelaunch = relaunchBehaviour;
            this.isAttestEnable = attestEnable;
            this.attestExpiry = attExpiry;
            return this;
        }

        public Builder setBlockPage(BlockPage blockPage) {
            this.blockPage = blockPage;
            return this;
        }

        public Builder setTrackingEnabled(boolean _trkevent) {
            this.eventTrackingEnabled = _trkevent;
            return this;
        }

        public Builder setTrackingEnabled(boolean _trkevent, int _event_response_action) {
            this.eventTrackingEnabled = _trkevent;

            // The tracking flag is stored before this check, so a rejected call still leaves
            // tracking disabled on the builder.
            if (!_trkevent && _event_response_action == SS_FOR_BOTH) {
                throw new IllegalArgumentException("To react for Event response, please enable eventTracking");
            }

            this._event_response_action = _event_response_action;
            return this;
        }

        public Builder setTrackingInterval(int eventIntervalInSeconds, int dataIntervalInSeconds) {
            // Call order matters here: setTrackingEnabled(false) before this call throws, but the
            // same call after it does not.
            if (!eventTrackingEnabled) {
                throw new IllegalStateException("Event Tracking is disabled, Enable first");
            }
            this.eventIntervalInSeconds = eventIntervalInSeconds;
            this.dataIntervalInSeconds = dataIntervalInSeconds;
            return this;
        }

        public Builder setSupportEmailId(String supportEmailId) throws IllegalArgumentException {
            // TextUtils.isEmpty catches null and ""; anything else must match Android's
            // Patterns.EMAIL_ADDRESS.
            if (TextUtils.isEmpty(supportEmailId) || !Patterns.EMAIL_ADDRESS.matcher(supportEmailId).matches()) {
                throw new IllegalArgumentException("Invalid Support email id given.");
            }
            this.supportEmailId = supportEmailId;
            return this;
        }

        public Builder setValdaFenServiceUrl(String serviceUrl) throws IllegalArgumentException {
            if (HttpUrl.parse(serviceUrl) == null) {
                throw new IllegalArgumentException("Invalid ValdaFen service url");
            }
            this.valdaFenServiceURL = serviceUrl;
            return this;
        }

        public Builder setClientHostName(String clientHostName) {
            if (clientHostName.startsWith("www.")) {
                clientHostName = clientHostName.substring(4);
            }
            this.clientHostName = clientHostName;
            return this;
        }

        public ValdaFen build() {
            // subscriberID starts as "", so build() fails unless setSubscriberID supplied a
            // non-empty value.
            if (this.subscriberID.isEmpty()) {
                throw new IllegalArgumentException("Subscriber ID Cannot Be Empty");
            }
            if (captchaOption == null) {
                captchaOption = new SimpleCaptcha.Builder().build();
            }

            // The static field is assigned before initializeSDK runs, so getInstance() succeeds
            // inside the posted start-up work and in the code it calls.
            ValdaFen.instance = new ValdaFen(
                    applicationContext,
                    subscriberID,
                    captchaOption,
                    blockPage,
                    eventTrackingEnabled,
                    supportEmailId);

            // Setting ValdaFen Service Url.
            instance.setServiceUrl(valdaFenServiceURL);

            // Setting Client Host Name.
            instance.setClientHostName(clientHostName);

            // Event Response Actions.
            if (_event_response_action != 0) {
                // Skipped only when setTrackingEnabled(boolean, int) was given 0; in that case the
                // instance keeps its field default of 0 anyway.
                instance._event_response_action = _event_response_action;
            }

            // Intervals are copied even when they are 0, and initializeSDK then leaves the
            // EventHandler intervals untouched.
            instance.setEventTrackingInterval(eventIntervalInSeconds);
            instance.setDeviceInfoInterval(dataIntervalInSeconds);

            //Attestation
            instance.setIsAttestEnable(isAttestEnable);
            instance.setIsAttestOnRelaunch(isAttestOnRelaunch);
            instance.setAttestExpiry(attestExpiry);


            // Each build() call posts a new start-up, which creates another Account and registers
            // the receivers and lifecycle tracker again.
            instance.initializeSDK();
            return instance;
        }
    }
}
