/*
 * Keeps one process-wide cookie jar, backed by an in-memory set cache and SharedPreferences
 * storage, and reads single cookie values from it for use as request headers. Creating the jar and
 * running each lookup both go through ValdaFen.getInstance(), so ValdaFen must be built first.
 * Each lookup scans the cookies the jar would send to a URL and returns the first value whose name
 * matches exactly, or "" if none does.
 */
package com.valdafen.ss2_android_sdk.core;

import android.text.TextUtils;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.CookieCache;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.valdafen.ss2_android_sdk.SharedPrefHelper;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class CookieManager extends PersistentCookieJar {

    /**
     * The single shared jar; it stays null until provideCookieJar first runs.
     */
    private static CookieManager cookieJar;

    private CookieManager(CookieCache cache, CookiePersistor persistor) {
        super(cache, persistor);
    }

    /**
     * Lazily created on first call. ValdaFen must already be built, because getInstance()
     * throws otherwise. The null check is not synchronized.
     */
    public static CookieManager provideCookieJar() {
        if (cookieJar == null) {
            SetCookieCache cookieCache = new SetCookieCache();
            SharedPrefsCookiePersistor cookiePersistor = new SharedPrefsCookiePersistor(ValdaFen.getInstance().getApplicationContext());
            cookieJar = new CookieManager(cookieCache, cookiePersistor);
        }
        return cookieJar;
    }

    // Returns the cookie value stored for the service URL
    public static String getCookieForHeader(String cookieName) {
        String wafUrl = ValdaFen.getInstance().getServiceUrl();
        // loadForRequest returns only unexpired cookies that match the service URL's host and
        // path, so a cookie stored for a different host is not found here.
        List<Cookie> cookies = CookieManager.provideCookieJar().loadForRequest(HttpUrl.parse(wafUrl));
        for (Cookie cookie : cookies) {
            if (cookie.name().equals(cookieName)) {
                return cookie.value();
            }
        }
        return "";
    }

    // Returns the cookie value stored for the client service URL, falling back to the service URL
    public static String getCallTypeCookieForHeader(String cookieName) {
        String clientServiceUrl = new SharedPrefHelper().getClientServiceUrl();
        boolean emptyClientServerUrl = TextUtils.isEmpty(clientServiceUrl);
        String serverUrl = "";
        // A non-empty client service URL from SharedPrefHelper takes priority; null or "" falls
        // back to the ValdaFen service URL.
        if (!emptyClientServerUrl)
            serverUrl = clientServiceUrl;
        else {
            serverUrl = ValdaFen.getInstance().getServiceUrl();
        }

        HttpUrl importUrl = HttpUrl.parse(serverUrl);
        // An unparsable URL, including an empty fallback, returns "" without querying the jar.
        if (importUrl == null) return "";

        List<Cookie> cookies = CookieManager.provideCookieJar().loadForRequest(importUrl);
        for (Cookie cookie : cookies) {
            if (cookie.name().equals(cookieName)) {
                return cookie.value();
            }
        }
        return "";
    }
}
