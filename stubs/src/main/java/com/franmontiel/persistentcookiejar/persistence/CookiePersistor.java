/*
 * Stand-in for the PersistentCookieJar library (com.franmontiel.persistentcookiejar), which is
 * not served here. Own code written from its callers in com.valdafen.ss2_android_sdk.
 */
package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Durable store of the persistent cookies of a PersistentCookieJar.
 */
public interface CookiePersistor {

    List<Cookie> loadAll();

    /**
     * Stores the cookies, replacing any stored cookie with the same identity.
     */
    void saveAll(Collection<Cookie> cookies);

    void removeAll(Collection<Cookie> cookies);
}
