/*
 * Lazily creates one shared DetailProvider that reads the Android ID once and keeps a persistent
 * cookie jar. It then hands out per-request values for model building: a fresh UUID on each
 * generatePID call, the stored Android ID, the subscriber ID taken from ValdaFen, and named cookie
 * values for a URL. The ValdaFen application context must be available before the first
 * getInstance call, or construction throws IllegalStateException.
 */
package com.valdafen.ss2_android_sdk.service;

import android.provider.Settings;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.valdafen.ss2_android_sdk.core.ValdaFen;

import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DetailProvider {

    private static DetailProvider detailProviderInstance;

    private ClearableCookieJar cookieJar;

    private String ANDROID_ID = "";

    private DetailProvider() {
        // Cookies persist through the application's SharedPreferences, so values stored in earlier
        // app runs stay visible to provideCookie.
        cookieJar = new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(ValdaFen.getInstance().getApplicationContext()));

        if (ValdaFen.getInstance().getApplicationContext() == null) {
            throw new IllegalStateException("SDK is not initialized. Initialize first");

        }
        setAndroidId();
    }

    /**
     * A failed lookup is swallowed, which leaves ANDROID_ID as the empty string.
     */
    private void setAndroidId() {
        try {
            ANDROID_ID = Settings.Secure.getString(ValdaFen.getInstance().getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
    }

    public static DetailProvider getInstance() {

        if (detailProviderInstance == null) {
            detailProviderInstance = new DetailProvider();
        }

        return detailProviderInstance;
    }

    public String generatePID() {

        return String.valueOf(UUID.randomUUID());
    }

    String getAndroidId() {
        return ANDROID_ID;
    }

    public String getSubscriberId() {
        return ValdaFen.getInstance().getCID();
    }

    private String generateRandomHex(int min, int max, int range) {

        StringBuilder output = new StringBuilder();
        for (int i = 1; i <= range; i++) {

            output.append(Integer.toHexString(generateRandomNumber(min, max)));
        }

        return output.toString();
    }

    /**
     * Returns a value in [min, max). With min 0 and max 16 each result is one hex digit, so
     * generateRandomHex(0, 16, 4) yields four digits. max must exceed min, or nextInt throws.
     */
    private int generateRandomNumber(int min, int max) {

        Random rand = new Random();
        int randomNum = rand.nextInt(max - min) + min;

        return randomNum;
    }

    /**
     * Takes the last four hex digits of the current millisecond clock and reverses them; for
     * example, a hex time ending in 3b1e gives e1b3.
     */
    private String generateRandomString() {

        String hexTime = Long.toHexString(System.currentTimeMillis());

        String real = hexTime.substring(hexTime.length() - 4, hexTime.length());
        return new StringBuilder(real).reverse().toString();
    }

    /**
     * Returns the value of the first cookie in the jar that matches the URL and has exactly this
     * name. No match, a null name or any exception gives an empty string.
     */
    String provideCookie(String cookieURL, String cookieName) {

        try {
            List<Cookie> cookieList = cookieJar.loadForRequest(HttpUrl.parse(cookieURL));

            for (Iterator itr = cookieList.listIterator(); itr.hasNext(); ) {

                Cookie cookie = (Cookie) itr.next();
                if (cookieName != null && cookieName.equals(cookie.name())) {
                    return cookie.value();
                }
            }
        } catch (Exception e) {

        }
        return "";
    }
}
