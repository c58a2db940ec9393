/*
 * Reads control values from server response headers. getBotmResponse derives a score and, as a
 * side effect, updates ValdaFen's track-event flag. getServiceUrl takes the post URL and persists
 * it to shared preferences.
 */
package com.valdafen.ss2_android_sdk.service;

import com.valdafen.ss2_android_sdk.SharedPrefHelper;
import com.valdafen.ss2_android_sdk.core.ValdaFen;
import com.valdafen.ss2_android_sdk.utils.Utils;

import java.util.List;

import okhttp3.Headers;

public class ResponseHandler {

    public static int getBotmResponse(Headers headers) {

        List<String> botmScore_v4_headervalues = headers.values("uzmcr");
        List<String> botmScore_v6_headervalues = headers.values("uzmcrn");

        int botmResponse = 0;
        // The uzmcrn header wins over uzmcr. For example, uzmcrn "102" gives 102 % 99 = 3, uzmcr
        // "6" gives 6 % 4 = 2, and neither header gives 0. A non-numeric value throws
        // NumberFormatException to the caller before setTrackEvent runs.
        if (botmScore_v6_headervalues.size() > 0) {

            //get botmScore value of v6
            botmResponse = Integer.parseInt(botmScore_v6_headervalues.get(0)) % 99;
        } else if (botmScore_v4_headervalues.size() > 0) {

            botmResponse = Integer.parseInt(botmScore_v4_headervalues.get(0)) % 4;
        }

        setTrackEvent(headers);
        return botmResponse;
    }

    private static void setTrackEvent(Headers headers) {

        List<String> trkvent_headervalues = headers.values("trkevent");

        Utils.Logger.log("Track Event Value :" + headers.get("trkevent"), 1);

        ValdaFen.getInstance().isTrackEventDisabled();

        // Tracking defaults to on when the header is absent; a present value turns it on only if
        // it reads "true", ignoring case.
        boolean trackEvent = true;

        if (trkvent_headervalues.size() > 0) {

            trackEvent = Boolean.parseBoolean(trkvent_headervalues.get(0));
        }

        ValdaFen.getInstance().set_trkevent(trackEvent);
    }

    public static String getServiceUrl(Headers headers) {

        List<String> serviceUrl_headersvalues = headers.values("posturl");
        String serviceUrl = "";

        if (serviceUrl_headersvalues.size() > 0) {

            serviceUrl = serviceUrl_headersvalues.get(0);
        }

        // The value is written even when empty, so a response without posturl replaces any stored
        // URL with an empty string.
        SharedPrefHelper sharedPrefHelper = new SharedPrefHelper();
        sharedPrefHelper.write("SHIELD_SQUARE_SERVICE_URL", serviceUrl);

        return serviceUrl;
    }
}
