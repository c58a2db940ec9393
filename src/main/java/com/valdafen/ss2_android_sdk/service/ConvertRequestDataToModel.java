/*
 * Builds an SSModel describing one outgoing OkHttp request. convert pulls session and device
 * values from the DetailProvider and ValdaFen singletons, copies the URL and selected request
 * headers, reads stored cookies scoped to that URL, and serializes every header to JSON through
 * getHeaderAsJSON. An exception partway through is logged and the partly filled model is still
 * returned, so fields not yet reached keep their SSModel defaults.
 */
package com.valdafen.ss2_android_sdk.service;

import com.valdafen.ss2_android_sdk.Constants;
import com.valdafen.ss2_android_sdk.core.ValdaFen;
import com.valdafen.ss2_android_sdk.utils.Utils;

import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

public class ConvertRequestDataToModel {

    /**
     * Flattens the request's headers into JSON text, one key per header name mapped to that
     * header's list of values. A failure while filling is logged and whatever was built so far is
     * serialized, so a request with no headers gives "{}".
     */
    private static String getHeaderAsJSON(Request originalRequest) {
        Map<String, List<String>> map = originalRequest.headers().toMultimap();
        JSONObject jsonObject = new JSONObject();

        try {
            for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Utils.Logger.log(e.getMessage(), 3);
        }
        return jsonObject.toString();
    }

    /**
     * eventType becomes callType and decides serviceMode at the end, while serviceUrl replaces the
     * default that the SSModel field initializer computed.
     */
    public SSModel convert(int eventType, Request originalRequest, String serviceUrl) {

        DetailProvider dp = DetailProvider.getInstance();
        SSModel ssModel = new SSModel();

        try {
            ssModel.serviceUrl = serviceUrl;

            ssModel.serviceMode = true;

            ssModel.subscriberId = dp.getSubscriberId();

            //Generate PID
            ssModel.pid = dp.generatePID();


            // Request.header returns null for an absent header, so this field and the other header
            // fields below become null rather than keeping the empty-string default.
            ssModel.headerHttpReferrer = originalRequest.header("Referer");

            ssModel.absoluteUrl = originalRequest.url().toString();


            ssModel.deviceIdentifier = dp.getAndroidId();

            ssModel.ipOriginAll = Utils.getIPAddress(true) + "," + Utils.getIPAddress(false);


            ssModel.headerUserAgent = originalRequest.header("User-Agent");

            ssModel.callType = eventType;

            //Get userId
            ssModel.userId = ValdaFen.getInstance().getUserId();

            //local timestamp in milliseconds
            ssModel.serverTimestamp = String.valueOf(System.currentTimeMillis());

            // Each cookie lookup is scoped to absoluteUrl, so that field must be set first; a
            // missing cookie yields an empty string.
            ssModel.httpCookie = dp.provideCookie(ssModel.absoluteUrl, "__uzma");
            ssModel.httpCookieForTimestamp = dp.provideCookie(ssModel.absoluteUrl, "__uzmb");
            ssModel.httpCookieForPages = dp.provideCookie(ssModel.absoluteUrl, "__uzmc");
            ssModel.httpCookieForCurrentRequest = dp.provideCookie(ssModel.absoluteUrl, "__uzmd");
            ssModel.httpCookieForRequest = dp.provideCookie(ssModel.absoluteUrl, "__uzme");

            // The block digest reuses this request's fresh PID, so getBlockDigest finds it
            // non-empty and returns it without generating another UUID.
            ssModel._blockDigest = ssModel.pid;
            ssModel.outBoundPort = 7810;
            ssModel.httpHeadersOfRequest = getHeaderAsJSON(originalRequest);

            ssModel.httpHeaderProxyAuthorization = originalRequest.header("Proxy-Authorization");
            ssModel.httpMethod = originalRequest.method();
            ssModel.httpHeaderXRequestedWith = originalRequest.header("X-Requested-With");


            ssModel.ipHeaderRemoteAddr = originalRequest.header("REMOTE_ADDR");
            ssModel.ipHeaderXForwardedFor = originalRequest.header("X-Forwarded-For");
            ssModel.ipHeaderHttpXForwardedFor = originalRequest.header("HTTP_X_FORWARDED_FOR");

            ssModel.ipHeaderHttpClientIp = originalRequest.header("HTTP_CLIENT_IP");
            ssModel.ipHeaderXRealIp = originalRequest.header("x-real-ip");
            ssModel.ipHeaderHttpXForwarded = originalRequest.header("HTTP_X_FORWARDED");

            ssModel.ipHeaderProxyClientIp = originalRequest.header("Proxy-Client-IP");
            ssModel.ipHeaderWLProxyClientIp = originalRequest.header("WL-Proxy-Client-IP");
            ssModel.ipHeaderTrueClientIp = originalRequest.header("True-Client-IP");
            ssModel.ipHeaderHttpXClusterClientIp = originalRequest.header("HTTP_X_CLUSTER_CLIENT_IP");
            ssModel.ipHeaderHttpForwardedFor = originalRequest.header("HTTP_FORWARDED_FOR");
            ssModel.ipHeaderHttpForwarded = originalRequest.header("HTTP_FORWARDED");
            ssModel.ipHeaderHttpVia = originalRequest.header("HTTP_VIA");
            ssModel.ipHeaderXTrueClientIp = originalRequest.header("X-True-Client-IP");

            // serviceMode stays true for every other call type and turns false only for the
            // captcha page, block page and captcha-solved types.
            if (ssModel.callType == Constants.ZPSBD8.CAPTCHA_PAGE || ssModel.callType == Constants.ZPSBD8.BLOCK_PAGE || ssModel.callType == Constants.ZPSBD8.CAPTCHA_SOLVED) {

                ssModel.serviceMode = false;
            }

        } catch (Exception e) {

            Utils.Logger.log("failed to convert request data to model " + e.getMessage(), 2);
        }
        return ssModel;
    }
}
