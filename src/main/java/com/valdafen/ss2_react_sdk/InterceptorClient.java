package com.valdafen.ss2_react_sdk;

import com.facebook.react.modules.network.OkHttpClientFactory;
import com.valdafen.ss2_android_sdk.core.ValdaFenInterceptor;

import okhttp3.OkHttpClient;

/**
 * Each React Native network client runs ValdaFenInterceptor and uses the shared CookiesWrapper
 * jar.
 */
public class InterceptorClient implements OkHttpClientFactory {
    @Override
    public OkHttpClient createNewNetworkModuleClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new ValdaFenInterceptor())
                .cookieJar(CookiesWrapper.getCookiesWrapper())
                .build();
    }
}
