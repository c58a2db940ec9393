/*
 * Handles OkHttp calls bound for the configured client host: the jar's cookies are copied into
 * request headers, and signed headers built with SignGeneratorApi and Account are added before the
 * request is sent. Requests to any other host pass through untouched, and when no client host is
 * set every request is handled. After the response arrives, ResponseHandler reads a verdict code
 * and a service URL from its headers, and both go to NavigationHandler unless a recent captcha
 * solve grants immunity. A captcha verdict retries the request once, after a fixed delay and with
 * an extra header.
 */
package com.valdafen.ss2_android_sdk.core;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.valdafen.ss2_android_sdk.Attestation;
import com.valdafen.ss2_android_sdk.Constants;
import com.valdafen.ss2_android_sdk.NavigationHandler;
import com.valdafen.ss2_android_sdk.SharedPrefHelper;
import com.valdafen.ss2_android_sdk.crypto.Account;
import com.valdafen.ss2_android_sdk.crypto.SignGeneratorApi;
import com.valdafen.ss2_android_sdk.service.ResponseHandler;
import com.valdafen.ss2_android_sdk.utils.TimeUtils;
import com.valdafen.ss2_android_sdk.utils.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An OkHttp interceptor for intercepting requests and responses.
 */
public class ValdaFenInterceptor implements Interceptor {

    /**
     * Cookie jar supplied by CookieManager; its cookies for the request URL are sent as headers
     * and also feed the signature.
     */
    private ClearableCookieJar cookieJar;

    public ValdaFenInterceptor() {
        this.cookieJar = CookieManager.provideCookieJar();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        HttpUrl requestUrl = originalRequest.url();

        String clientHost = ValdaFen.getInstance().getClientHostName();
        if(!Utils.isNullOrEmpty(clientHost)) {
            String host = requestUrl.host();

            final String WWW_PREFIX = "www.";
            if(host.startsWith(WWW_PREFIX)) {
                host = host.substring(WWW_PREFIX.length());
            }

            if (!host.equals(clientHost)) {
                return chain.proceed(originalRequest);
            }
        }

        // Each cookie becomes a header with its own name; header() replaces any earlier value, so
        // a later cookie with the same name wins.
        List<Cookie> cookies = this.cookieJar.loadForRequest(requestUrl);
        Request.Builder requestBuilder = originalRequest.newBuilder();
        for (Cookie cookie : cookies) {
            requestBuilder.header(cookie.name(), cookie.value());
        }
        // The cookie list is passed on so its __uzma to __uzmd values enter the signature.
        addSSHeaders(requestBuilder, requestUrl, cookies);
        Request request = requestBuilder.build();

        // Timing starts after the headers are built, so the logged duration covers the network
        // call and any captcha retry.
        long startTTime = System.nanoTime();
        Utils.Logger.log(String.format(Locale.getDefault(),
                "Sending request %s on %s%n%s",
                request.url(), chain.connection(), request.headers()), 1);

        saveUrlToPref(request);

        Response response = chain.proceed(request);
        int botmResponse;
        botmResponse = ResponseHandler.getBotmResponse(response.headers());
        String serviceUrl;
        serviceUrl = ResponseHandler.getServiceUrl(response.headers());

        boolean captcha;
        captcha = botmResponse == Constants.BOTM_RESPONSES.CAPTCHA_RESPONSE;
        // Inside the immunity window after the last captcha solve, a captcha verdict is not passed
        // to NavigationHandler; any other verdict always is.
        if (captcha && System.currentTimeMillis() <= (ValdaFen.getInstance().getLastCaptchaSolveTime() + Constants.CAPTCHA_IMMUNITY.TOTAL_IMMUNITY_IN_MILLIS))
        {
            //do nothing
        } else {
            checkCallType(botmResponse, request, serviceUrl);
        }

        // The retry runs for every captcha verdict, including those inside the immunity window.
        if (captcha) {
            // If a captcha or block screen is showing, this thread waits through
            // Utils.ThreadHelper before retrying.
            if (ValdaFen.getInstance().isInCaptchaOrBlockScreen())
                waitForCaptchaSolve();

            Request newRequest = request.newBuilder().header("zpsrt", "true").build();
            // The first response is closed before the second proceed so its connection is
            // released.
            response.close();
            TimeUtils.sleep(Constants.CAPTCHA_IMMUNITY.RETRY_DELAY_IN_MILLIS);
            // There is only one retry: the retried response is returned even if it carries another
            // captcha verdict.
            response = chain.proceed(newRequest);
        }

        long tEndTime = System.nanoTime();
        Utils.Logger.log(String.format(Locale.getDefault(),
                "Received response for %s in %.1fms%n%s",
                response.request().url(), (tEndTime - startTTime) / 1e6d, response.headers()), 1);

        return response;
    }

    private void saveUrlToPref(Request request) {
        String clientServiceUrl =  String.format(Locale.getDefault(),
                "%s://%s/"
                , request.url().scheme(), request.url().host());

        new SharedPrefHelper().write("CLIENT_SERVICE_URL", clientServiceUrl);
    }

    /**
     * Processes the response header response and determines what action to take.
     */
    private void checkCallType(int res, Request request, String serviceUrl ) {
        // A new NavigationHandler is created for each checked response.
        NavigationHandler navigationHandler = new NavigationHandler();
        navigationHandler.checkForMaliciousActivity(res, request, serviceUrl);
    }

    /**
     * Any exception is logged at level 3 and swallowed, so the request still goes out with the
     * headers set before the failure.
     */
    private void addSSHeaders(Request.Builder requestBuilder, HttpUrl requestUrl, List<Cookie> cookies) {
        long timestamp = System.currentTimeMillis();
        String timestampString = String.valueOf(timestamp);
        try {
            SignGeneratorApi signGeneratorApi = new SignGeneratorApi(requestUrl.toString(), cookies);

            // The j-suffixed values come from CookieManager, not from the request's cookie list.
            String cookie = CookieManager.getCookieForHeader("__uzmaj");
            signGeneratorApi.setUzmaj(cookie);
            cookie = CookieManager.getCookieForHeader("__uzmbj");
            signGeneratorApi.setUzmbj(cookie);
            cookie = CookieManager.getCookieForHeader("__uzmcj");
            signGeneratorApi.setUzmcj(cookie);
            cookie = CookieManager.getCookieForHeader("__uzmdj");
            signGeneratorApi.setUzmdj(cookie);
            // setZpset61 strips backslashes, so the zpset61 header carries the stripped device
            // info.
            signGeneratorApi.setZpset61(ValdaFen.getInstance().getDeviceInfo());
            signGeneratorApi.setTimestamp(timestamp);

            requestBuilder.header("__uzmaj", signGeneratorApi.getUzmaj());
            requestBuilder.header("__uzmbj", signGeneratorApi.getUzmbj());
            requestBuilder.header("__uzmcj", signGeneratorApi.getUzmcj());
            requestBuilder.header("__uzmdj", signGeneratorApi.getUzmdj());
            requestBuilder.header("zpst", "And 5.1.6");
            requestBuilder.header("zpset61", signGeneratorApi.getZpset61());

            // The attestation headers are added only when attestation is enabled.
            if (ValdaFen.getInstance().getIsAttestEnable()) {
                requestBuilder.header("zpsk", Attestation.getInstance().getAttestationError());
                requestBuilder.header("zpsts", Attestation.getInstance().getTokenTimestamp());
            }

            Account account = ValdaFen.getInstance().getAccount();

            // Without an account, none of uzl, uzla or uzlb is set.
            if (account != null) {
                String uzl = account.getAddressHash();
                requestBuilder.header("uzl", uzl);

                // The string to sign concatenates the timestamp, the URL, the device info, uzl and
                // the eight cookie values.
                String apiSign = signGeneratorApi.getApiSignature(uzl);
                Utils.Logger.log("Signature for api: " + apiSign, 1);

                // For example, mode "3", timestamp 1234 and signature "S" give "3f031234S"; the
                // same timestamp is also inside the signed string.
                String uzla = "3f0" + ValdaFen.getInstance().getValidationMode()
                        + timestampString + account.sign(apiSign);

                requestBuilder.header("uzla", uzla);
                requestBuilder.header("uzlb", account.getAddress());
            }
        } catch (Exception e) {
            Utils.Logger.log("addSSHeaders: "+e, 3);
        }
    }

    /**
     * A method that causes the current thread to wait.
     */
    private void waitForCaptchaSolve() {
        Utils.ThreadHelper.init().setWait();
    }
}
