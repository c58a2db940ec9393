/*
 * Holds the SDK's shared constants in nested static classes grouped by concern: the service URL
 * and config keys, sentinel defaults, signed identity and captcha settings, response and call-type
 * codes, attestation settings, request field and cookie names, and HTTP header names.
 * ATTESTATION_CONFIG drives Attestation and AttestationRunner. These are compile-time constants
 * that Java inlines into the classes using them, so changing one needs a rebuild of every user.
 */
package com.valdafen.ss2_android_sdk;

public class Constants {

    public static final String SHIELD_SQUARE_SERVICE_URL_DEFAULT = "https://rwscus.valdafen.net/";
    public static final String SHIELD_SQUARE_SERVICE_URL_KEY = "SHIELD_SQUARE_SERVICE_URL";
    public static final String CLIENT_SERVICE_URL = "CLIENT_SERVICE_URL";
    public static final String IS_FROM_ANALYTICS = "IS_FROM_ANALYTICS";
    /**
     * The same battery sentinel is kept as an int and as the matching string, so numeric and text
     * fields carry an identical value.
     */
    public static final int BATTERY_DEFAULT = -10001;
    public static final String BATTERY_STRING_DEFAULT = "-10001";
    /**
     * SENSOR_DEFAULT reuses the battery sentinel's number, while SENSOR_NOT_FOUND_DEFAULT is one
     * lower so the two sensor cases stay distinguishable.
     */
    public static final float SENSOR_DEFAULT = -10001f;
    public static final float SENSOR_NOT_FOUND_DEFAULT = -10002f;
    public static final int VER_VALUE = 3;
    public static final int INITIAL_DELAY_IN_SECONDS = 3;

    /**
     * These values are strings, so they are used as text even where they look numeric.
     */
    public static class SIGNED_IDENTITY {
        public static final String VERSION = "3f0";
        public static final String HASH_MODE = "3";
        public static final String CURVE_MODE = "1";
    }

    public static class CAPTCHA_IMMUNITY {
        public static final String RETRY_FLAG = "zpsrt";
        /**
         * The retry delay and the total immunity are both 2 * 1000 = 2000 ms.
         */
        public static final int RETRY_DELAY_IN_MILLIS = 2 * 1000;
        public static final int TOTAL_IMMUNITY_IN_MILLIS = 2 * 1000;
    }

    /**
     * The codes are not contiguous (0, 2, 3 and 13), so a new code must avoid all four.
     */
    public static class BOTM_RESPONSES {
        public static final int NO_ACTION_RESPONSE = 0;
        public static final int CAPTCHA_RESPONSE = 2;
        public static final int BLOCK_RESPONSE = 3;
        public static final int FORCED_ATTESTATION_RESPONSE = 13;
    }

    /**
     * ZPSBD8 shares its name with the key in ValdaFenService.CALL_TYPE; its codes are 1, 4 to 8
     * and 14, skipping 2, 3 and 9 to 13.
     */
    public static class ZPSBD8 {
        public static final int NORAML_PAGE_REQUEST = 1;
        public static final int CAPTCHA_PAGE = 4;
        public static final int CAPTCHA_SOLVED = 5;
        public static final int MOBILE_APP = 6;
        public static final int FEATURE_PHONE = 7;
        public static final int CAPTCHA_FAIL = 8;
        public static final int BLOCK_PAGE = 14;
    }

    public static class ATTESTATION_CONFIG {
        /**
         * These numeric strings are stored as the last error code; AttestationRunner records
         * NONCE_NULL_OR_EMPTY when the account nonce is empty.
         */
        public static final String INTERNAL_EXCEPTION_OCCURED = "203";
        public static final String NONCE_NULL_OR_EMPTY = "201";
        public static final String NO_ERROR_CODE = "0";
        /**
         * Written in place of a token after a failure that is not retried; since it differs from
         * DEFAULT_TOKEN, the stored-token check does not skip it.
         */
        public static final String NO_RETRY_TOKEN = "NO_RETRY_TOKEN";
        /**
         * A single space separates the file fields, which is why error codes have their spaces
         * turned into underscores before storage.
         */
        public static final String ATTESTATION_FILE_DELIMITER = " ";
        /**
         * Resolved against the app's files directory in the Attestation constructor.
         */
        public static final String ATTESTATION_DETAILS_FILE_PATH = "/ssq_sdk_zpsj";
        public static final String DEFAULT_ERROR_CODE = "ERROR_CODE_NOT_SET";
        /**
         * The stored-token check never reuses a line whose token equals this value.
         */
        public static final String DEFAULT_TOKEN = "TOKEN_NOT_SET";
        /**
         * Minus one second in milliseconds, which getTokenTimestamp reports as "-1".
         */
        public static final long DEFAULT_TOKEN_TIMESTAMP_IN_MS = -1000L;
        /**
         * Compared with the stored token's age only when the runner is in force mode.
         */
        public static final int FORCE_TOKEN_GRACE = 60 * 60; // 1 hour grace time for a forced token, in seconds
        /**
         * Compared with the delay after it has been doubled, not with the total time waited; the
         * four waits before giving up add up to 150 s.
         */
        public static final long MAX_RETRY_TIME_WINDOW_IN_MS = 100000; // 100 seconds retry window
    }

    public static class ValdaFenService {
        /**
         * Most entries here are names rather than values: the HTTP_COOKIE entries are cookie names
         * and the rest are field keys, except VER, which holds a version value.
         */
        public static final String COOKIE_VER = "A03";
        public static final String HTTP_COOKIE_PID_FROM_SERVER = "uzdbm_a";
        public static final String HTTP_COOKIE = "__uzma";
        public static final String HTTP_COOKIE_FOR_TIMESTAMP = "__uzmb";
        public static final String HTTP_COOKIE_FOR_PAGES = "__uzmc";
        public static final String HTTP_COOKIE_FOR_CURRENT_REQUEST = "__uzmd";
        public static final String HTTP_COOKIE_FOR_REQUEST = "__uzme";

        public static final String SERVICE_MODE = "_zpsbd0";
        public static final String PID = "_zpsbd2";
        public static final String DEVICE_IDENTIFIER = "_zpsbd5";
        public static final String ABSOLUTE_URL = "_zpsbd4";
        public static final String HEADER_HTTP_REFERRER = "_zpsbd3";
        public static final String HEADER_USER_AGENT = "_zpsbd7";
        public static final String OUTBOUND_PORT = "_zpsbdp";
        public static final String SUBSCRIBER_ID = "_zpsbd1";
        public static final String BLOCK_DIGEST = "_blockdigest";
        public static final String SERVER_TIMESTAMP = "_zpsbda";
        public static final String USER_ID = "_zpsbd9";
        public static final String VER = "5.1.6";
        public static final String CALL_TYPE = "_zpsbd8";
        public static final String HTTP_HEADERS_OF_REQUEST = "_zpsbdx";
        public static final String IP_ORIGIN_ALL = "_zpsbd6";
        public static final String HTTP_HEADER_X_REQUESTED_WITH = "_zpsbdxrw";
        public static final String HTTP_HEADER_PROXY_AUTHORIZATION = "_zpsbdpa";

        /**
         * Codes i0 to i13 are each assigned exactly once, with i2 listed out of order after i12.
         */
        public static final String IP_HEADER_REMOTE_ADDR = "i0";
        public static final String IP_HEADER_X_FORWARDED_FOR = "i1";
        public static final String IP_HEADER_HTTP_X_FORWARDED_FOR = "i3";
        public static final String IP_HEADER_X_REAL_IP = "i4";
        public static final String IP_HEADER_HTTP_X_FORWARDED = "i5";
        public static final String IP_HEADER_PROXY_CLIENT_IP = "i6";
        public static final String IP_HEADER_WL_PROXY_CLIENT_IP = "i7";
        public static final String IP_HEADER_TRUE_CLIENT_IP = "i8";
        public static final String IP_HEADER_HTTP_X_CLUSTER_CLIENT_IP = "i9";
        public static final String IP_HEADER_HTTP_FORWARDED_FOR = "i10";
        public static final String IP_HEADER_HTTP_FORWARDED = "i11";
        public static final String IP_HEADER_HTTP_VIA = "i12";
        public static final String IP_HEADER_HTTP_CLIENT_IP = "i2";
        public static final String IP_HEADER_X_True_Client_IP = "i13";
        /**
         * IP_INTERNET does not follow the numbered pattern of the codes above.
         */
        public static final String IP_INTERNET = "iSplitIP";

        public static final String DEPLOYMENT_SERVER_ID = "idn";
        public static final String ET = "et";
    }

    /**
     * The first group uses underscore server-variable names and the second uses dash-separated
     * header names; several match IP_HEADER entries by name, e.g. X_FORWARDED_FOR and
     * IP_HEADER_X_FORWARDED_FOR.
     */
    public static class Headers {
        public static final String HTTP_REFERRER = "Referer";
        public static final String USER_AGENT = "User-Agent";
        public static final String HTTP_X_CLUSTER_CLIENT_IP = "HTTP_X_CLUSTER_CLIENT_IP";
        public static final String HTTP_CLIENT_IP = "HTTP_CLIENT_IP";
        public static final String HTTP_X_FORWARDED_FOR = "HTTP_X_FORWARDED_FOR";
        public static final String HTTP_FORWARDED_FOR = "HTTP_FORWARDED_FOR";
        public static final String HTTP_X_FORWARDED = "HTTP_X_FORWARDED";
        public static final String HTTP_FORWARDED = "HTTP_FORWARDED";
        public static final String HTTP_VIA = "HTTP_VIA";
        public static final String REMOTE_ADDR = "REMOTE_ADDR";
        public static final String X_REQUESTED_WITH = "X-Requested_with";

        public static final String X_FORWARDED_FOR = "X-Forwarded-For";
        public static final String PROXY_CLIENT_IP = "Proxy-Client-IP";
        public static final String WL_PROXY_CLIENT_IP = "WL-Proxy-Client-IP";
        public static final String TRUE_CLIENT_IP = "True-Client-IP";
        public static final String X_REAL_IP = "x-real-ip";
        public static final String X_TRUE_CLIENT_IP = "X-True-Client-IP";
        public static final String PROXY_AUTHORIZATION = "Proxy-Authorization";
    }
}
