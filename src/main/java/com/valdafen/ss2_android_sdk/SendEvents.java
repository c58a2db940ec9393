package com.valdafen.ss2_android_sdk;

import com.valdafen.ss2_android_sdk.service.ShieldService;
import com.valdafen.ss2_android_sdk.utils.Utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts the SDK's payloads to the collector's mobiledata endpoint. Every post is asynchronous,
 * so it may be called from the main thread; a failed post is logged and not retried.
 */
public class SendEvents {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static SendEvents instance;

    private SendEvents() {
    }

    public static synchronized SendEvents getInstance() {
        if (instance == null) {
            instance = new SendEvents();
        }
        return instance;
    }

    /**
     * Device profile, et 61.
     */
    public void postDeviceInfo() {
        post(new EventManager().toJson(EventManager.CollectionType.DATA_COLLECTION).toString(), "device info");
    }

    /**
     * Events collected since the last post, et 62.
     */
    public void postEvents() {
        post(new EventManager().toJson(EventManager.CollectionType.EVENT_COLLECTION).toString(), "events");
    }

    /**
     * Latest attestation result with the device profile, et 63.
     */
    public void postAttestationDeviceInfo() {
        post(new EventManager().toJson(EventManager.CollectionType.ATTESTATION).toString(), "attestation");
    }

    /**
     * Captcha or block page beacon (SSModel.toJson, et 60); callType tells which screen event it
     * reports.
     */
    public void postAnalytics(String json, int callType) {
        post(json, "analytics " + callType);
    }

    private void post(String json, final String what) {
        ShieldService.getRetrofit().postEvents(RequestBody.create(json, JSON))
                .enqueue(new Callback<ShieldService.ShieldResponse>() {
                    @Override
                    public void onResponse(Call<ShieldService.ShieldResponse> call, Response<ShieldService.ShieldResponse> response) {
                        Utils.Logger.log("Posted " + what + ": " + response.code(), 1);
                    }

                    @Override
                    public void onFailure(Call<ShieldService.ShieldResponse> call, Throwable t) {
                        Utils.Logger.log("Failed to post " + what + ": " + t, 2);
                    }
                });
    }
}
