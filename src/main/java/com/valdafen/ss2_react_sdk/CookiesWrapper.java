package com.valdafen.ss2_react_sdk;

import com.facebook.react.modules.network.CookieJarContainer;
import com.valdafen.ss2_android_sdk.core.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Lets React Native's cookie jar and the ValdaFen CookieManager both see every request and
 * response.
 */
public class CookiesWrapper implements CookieJarContainer {

    /**
     * Created eagerly as one instance, so every client built by InterceptorClient shares the same
     * jars.
     */
    private static CookiesWrapper myInstance = new CookiesWrapper();

    private CookiesWrapper() {}

    public static CookiesWrapper getCookiesWrapper() {
        return myInstance;
    }

    private CookieJar anotherCookieJar = null;
    private CookieManager cookieManager = CookieManager.provideCookieJar();

    @Override
    public void setCookieJar(CookieJar cookieJar) {
        // Replaces any earlier jar, so only one other jar is kept.
        anotherCookieJar = cookieJar;
    }

    @Override
    public void removeCookieJar() {
        anotherCookieJar = null;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

        if (anotherCookieJar != null) {
            anotherCookieJar.saveFromResponse(url, cookies);
        }

        // Every response's cookies reach both jars, with the other jar first when one is set.
        cookieManager.saveFromResponse(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // Stays empty when no other jar is set.
        List<Cookie> anotherCookies = Collections.emptyList();

        if (anotherCookieJar != null) {
            anotherCookies = anotherCookieJar.loadForRequest(url);
        }

        List<Cookie> valdafenCookies = cookieManager.loadForRequest(url);
        return mergeCookies(anotherCookies, valdafenCookies);

    }

    // ValdaFen cookies win over cookies of the same name from the other jar
    private List<Cookie> mergeCookies(List<Cookie> anotherCD, List<Cookie> valdafenCD) {
        List<Cookie> mergedCookies = new ArrayList<>();
        Map<String, Cookie> cookieMap = new HashMap<>();

        // Example: ValdaFen [a, b] and other [b, c] give [a, b, c], where b comes from
        // ValdaFen. Names match case-sensitively.
        for (Cookie valdafenCookie : valdafenCD) {
            cookieMap.put(valdafenCookie.name(), valdafenCookie);
            mergedCookies.add(valdafenCookie);
        }

        for (Cookie anotherCookie : anotherCD) {
            if(!cookieMap.containsKey(anotherCookie.name())) {
                mergedCookies.add(anotherCookie);
            }
        }
        return mergedCookies;
    }
}
