/*
 * Stand-in for the PersistentCookieJar library (com.franmontiel.persistentcookiejar), which is
 * not served here. Own code written from its callers in com.valdafen.ss2_android_sdk.
 */
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * The cookie jar type the bot-defence SDK holds; its callers use only the CookieJar members.
 */
public interface ClearableCookieJar extends CookieJar {
}
