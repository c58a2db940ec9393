/*
 * Holds the fields describing one request, turns them into the keyed JSON beacon with toJson, and
 * carries them across processes as a Parcelable. toJson mixes stored fields with values read at
 * call time: the clock, CookieManager cookies, EventManager and the ValdaFen account. When an
 * account exists, toJson also appends a signature over a fixed subset of keys that generateSign
 * concatenates. The nested Event type is a separate record for one app event, with its own JSON
 * form.
 */
package com.valdafen.ss2_android_sdk.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdafen.ss2_android_sdk.Constants;
import com.valdafen.ss2_android_sdk.EventManager;
import com.valdafen.ss2_android_sdk.core.CookieManager;
import com.valdafen.ss2_android_sdk.core.ValdaFen;
import com.valdafen.ss2_android_sdk.crypto.Account;
import com.valdafen.ss2_android_sdk.utils.Utils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SSModel implements Parcelable {

    /**
     * Evaluated on every construction, including unparceling, so ValdaFen must be initialized
     * before any SSModel is created; convert and the Parcel constructor both overwrite it
     * afterwards.
     */
    public String serviceUrl = ValdaFen.getInstance().getServiceUrl() + "mobiledata";

    /**
     * Starts false. convert sets it true except for the captcha and block call types, and toJson
     * sends it as _zpsbd0.
     */
    public boolean serviceMode = false;
    public String subscriberId = "";
    public String pid = "";             // Unique Session id


    public String headerHttpReferrer = "";
    /**
     * Left empty by default, in which case getBlockDigest fills it on demand.
     */
    public String _blockDigest = "";     // RequestID, self generated, unique per request
    public String absoluteUrl = ""; // Absolute Url of the request
    public String deviceIdentifier = ""; // Android id
    public String ipOriginAll = ""; // Comma separated list of device IPs (IPv4, IPv6)
    public String headerUserAgent = ""; // Value of header (User-Agent)
    /**
     * The call type used when convert does not set one; toJson sends it as _zpsbd8, and it is part
     * of the signed string.
     */
    public int callType = Constants.ZPSBD8.MOBILE_APP;
    public String userId = ""; // Provided by customer
    public String serverTimestamp = "";
    public String httpCookie = ""; // __uzma
    public String httpCookieForTimestamp = ""; // __uzmb
    public String httpCookieForPages = ""; // __uzmc
    public String httpCookieForCurrentRequest = ""; // __uzmd
    public String httpCookieForRequest = ""; // __uzme
    public String httpCookiePIDFromServer = "";
    /**
     * convert replaces this default with 7810; the value is parceled but toJson does not send it.
     */
    public int outBoundPort = 5000;
    public String httpHeadersOfRequest = "";// Headers of the request formatted in JSON string
    public String httpHeaderProxyAuthorization = ""; // Proxy-Authorization header
    public String httpMethod = "";// Method of the request
    public String httpHeaderXRequestedWith = ""; // Header (X-Requested_with)

    public String deploymentServerId = "";

    public String ipHeaderRemoteAddr = "";
    public String ipHeaderXForwardedFor = "";
    public String ipHeaderHttpClientIp = "";
    public String ipHeaderHttpXForwardedFor = "";
    public String ipHeaderXRealIp = "";

    public String ipHeaderHttpXForwarded = "";
    public String ipHeaderProxyClientIp = "";
    public String ipHeaderWLProxyClientIp = "";
    public String ipHeaderTrueClientIp = "";
    public String ipHeaderHttpXClusterClientIp = "";

    public String ipHeaderHttpForwardedFor = "";
    public String ipHeaderHttpForwarded = "";
    public String ipHeaderHttpVia = "";
    public String ipHeaderXTrueClientIp = "";

    public SSModel() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side without the other shifts every later value.
     */
    protected SSModel(Parcel in) {
        serviceUrl = in.readString();
        // A boolean travels as one byte, 1 for true and 0 for false.
        serviceMode = in.readByte() != 0;
        subscriberId = in.readString();
        pid = in.readString();
        headerHttpReferrer = in.readString();
        _blockDigest = in.readString();
        absoluteUrl = in.readString();
        deviceIdentifier = in.readString();
        ipOriginAll = in.readString();
        headerUserAgent = in.readString();
        callType = in.readInt();
        userId = in.readString();
        serverTimestamp = in.readString();
        httpCookie = in.readString();
        httpCookieForTimestamp = in.readString();
        httpCookieForPages = in.readString();
        httpCookieForCurrentRequest = in.readString();
        httpCookieForRequest = in.readString();
        httpCookiePIDFromServer = in.readString();
        outBoundPort = in.readInt();
        httpHeadersOfRequest = in.readString();
        httpHeaderProxyAuthorization = in.readString();
        httpMethod = in.readString();
        httpHeaderXRequestedWith = in.readString();
        deploymentServerId = in.readString();
        ipHeaderRemoteAddr = in.readString();
        ipHeaderXForwardedFor = in.readString();
        ipHeaderHttpClientIp = in.readString();
        ipHeaderHttpXForwardedFor = in.readString();
        ipHeaderXRealIp = in.readString();
        ipHeaderHttpXForwarded = in.readString();
        ipHeaderProxyClientIp = in.readString();
        ipHeaderWLProxyClientIp = in.readString();
        ipHeaderTrueClientIp = in.readString();
        ipHeaderHttpXClusterClientIp = in.readString();
        ipHeaderHttpForwardedFor = in.readString();
        ipHeaderHttpForwarded = in.readString();
        ipHeaderHttpVia = in.readString();
        ipHeaderXTrueClientIp = in.readString();
    }

    /**
     * Returns the stored digest unless it equals the empty string, and only then generates a new
     * UUID. A null digest is not equal to "" and is returned as null.
     */
    public String getBlockDigest() {

        if (!Objects.equals(_blockDigest, "")) {
            return _blockDigest;
        } else {

            generateBlockDigest();
            return _blockDigest;
        }
    }

    /**
     * Setting an empty string makes the next getBlockDigest call generate a new UUID, which also
     * replaces pid.
     */
    public void setBlockDigest(String blockDigest) {

        _blockDigest = blockDigest;
    }

    private void generateBlockDigest() {

        // Overwrites pid as well, so after generation the session id and the block digest are the
        // same new UUID.
        _blockDigest = pid = DetailProvider.getInstance().generatePID();
    }

    /**
     * Builds the beacon; a failure partway is logged and the keys put so far are returned. A null
     * field, such as an absent request header, removes its key instead of storing a value, so that
     * key is left out of the beacon.
     */
    public JSONObject toJson() {

        JSONObject ssBeaconData = new JSONObject();

        try {

            // These keys are the wire names of the beacon. Renaming one changes the beacon format,
            // and renaming any listed in generateSign also changes the signature.
            ssBeaconData.put("_zpsbd0", serviceMode);
            ssBeaconData.put("_zpsbd1", subscriberId);
            ssBeaconData.put("_zpsbd2", pid); // Unique Session id

            ssBeaconData.put("_zpsbd3", headerHttpReferrer);

            ssBeaconData.put("_zpsbd4", absoluteUrl);
            ssBeaconData.put("_zpsbd5", deviceIdentifier);
            ssBeaconData.put("_zpsbd6", "");
            ssBeaconData.put("_zpsbd7", EventManager._zpsbd7());
            ssBeaconData.put("_zpsbd8", callType);
            ssBeaconData.put("_zpsbd9", userId); // Provided by customer
            // Seconds taken from the clock now rather than from serverTimestamp, which convert
            // stores in milliseconds; for example, 1234567 ms becomes 1234.
            ssBeaconData.put("_zpsbda", Long.parseLong(String.valueOf(System.currentTimeMillis() / 1000)));
            // Cookie values here come from CookieManager at serialization time, not from the
            // httpCookie fields that convert filled.
            ssBeaconData.put("__uzma", CookieManager.getCallTypeCookieForHeader("__uzma"));
            ssBeaconData.put("__uzmb", CookieManager.getCallTypeCookieForHeader("__uzmb"));
            ssBeaconData.put("__uzmc", CookieManager.getCallTypeCookieForHeader("__uzmc"));
            ssBeaconData.put("__uzmd", CookieManager.getCallTypeCookieForHeader("__uzmd"));
            ssBeaconData.put("__uzme", CookieManager.getCallTypeCookieForHeader("__uzme"));
            ssBeaconData.put("__uzmaj", CookieManager.getCookieForHeader("__uzmaj"));
            ssBeaconData.put("__uzmbj", CookieManager.getCookieForHeader("__uzmbj"));
            ssBeaconData.put("__uzmcj", CookieManager.getCookieForHeader("__uzmcj"));
            ssBeaconData.put("__uzmdj", CookieManager.getCookieForHeader("__uzmdj"));


            ssBeaconData.put("_zpsbdt", "And 5.1.6"); // sdk version


            ssBeaconData.put("_blockdigest", _blockDigest); // RequestID, self generated, unique per request

            ssBeaconData.put("_zpsbdpa", httpHeaderProxyAuthorization); // Proxy-Authorization header

            ssBeaconData.put("_zpsbdxrw", httpHeaderXRequestedWith); // Header (X-Requested_with)

            ssBeaconData.put("idn", 1234);
            ssBeaconData.put("et", 60);

            //IP Headers
            ssBeaconData.put("i0", ipHeaderRemoteAddr);
            // Like i0 above, each numbered key holds one request header captured by convert and is
            // omitted when that header was absent.
            ssBeaconData.put("i1", ipHeaderXForwardedFor);
            ssBeaconData.put("i2", ipHeaderHttpClientIp);
            ssBeaconData.put("i3", ipHeaderHttpXForwardedFor);
            ssBeaconData.put("i4", ipHeaderXRealIp);

            ssBeaconData.put("i5", ipHeaderHttpXForwarded);
            ssBeaconData.put("i6", ipHeaderProxyClientIp);
            ssBeaconData.put("i7", ipHeaderWLProxyClientIp);
            ssBeaconData.put("i8", ipHeaderTrueClientIp);
            ssBeaconData.put("i9", ipHeaderHttpXClusterClientIp);

            ssBeaconData.put("i10", ipHeaderHttpForwardedFor);
            ssBeaconData.put("i11", ipHeaderHttpForwarded);
            ssBeaconData.put("i12", ipHeaderHttpVia);
            ssBeaconData.put("i13", ipHeaderXTrueClientIp);

            // Signing happens only when an account exists. uzl must be put before generateSign
            // because the signed string includes it, and every other signed key is already present
            // at this point.
            Account account = ValdaFen.getInstance().getAccount();
            if (account != null) {

                ssBeaconData.put("uzl", account.getAddressHash());
                String beaconSignature = generateSign(ssBeaconData);
                Utils.Logger.log("Signature for captcha events: " + beaconSignature, 1);
                // The final uzla value is the literal prefix, then the validation mode, then the
                // account's signature over the concatenated string.
                beaconSignature = "3f0" + ValdaFen.getInstance().getValidationMode() + account.sign(beaconSignature);
                ssBeaconData.put("uzla", beaconSignature);
                ssBeaconData.put("uzlb", account.getAddress());
            }

        } catch (Exception e) {
            Utils.Logger.log(e.getMessage(), 3);
        }

        return ssBeaconData;
    }

    /**
     * Concatenates the literal prefix and the listed keys' values in a fixed order with no
     * separators, so changing the order changes the signature. A missing key makes get throw,
     * which is logged and yields an empty string.
     */
    private String generateSign(JSONObject ssJSONBeaconObj) {
        try {
            return "3f0"
                    + ssJSONBeaconObj.get("_zpsbd2")
                    + ssJSONBeaconObj.get("_zpsbd4")
                    + ssJSONBeaconObj.get("_zpsbd5")
                    + ssJSONBeaconObj.get("_zpsbd7")
                    + ssJSONBeaconObj.get("_zpsbd8")
                    + ssJSONBeaconObj.get("_zpsbd9")
                    + ssJSONBeaconObj.get("_zpsbda")
                    + ssJSONBeaconObj.get("_zpsbdt")
                    + ssJSONBeaconObj.get("uzl")
                    + ssJSONBeaconObj.get("__uzma")
                    + ssJSONBeaconObj.get("__uzmb")
                    + ssJSONBeaconObj.get("__uzmc")
                    + ssJSONBeaconObj.get("__uzmd")
                    + ssJSONBeaconObj.get("__uzmaj")
                    + ssJSONBeaconObj.get("__uzmbj")
                    + ssJSONBeaconObj.get("__uzmcj")
                    + ssJSONBeaconObj.get("__uzmdj");
        } catch (Exception e) {
            Utils.Logger.log("generateSign Exception" + e.getMessage(), 3);
        }
        return "";
    }

    public enum EventType {

        STANDARD, CUSTOMER
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceUrl);
        dest.writeByte((byte) (serviceMode ? 1 : 0));
        dest.writeString(subscriberId);
        dest.writeString(pid);
        dest.writeString(headerHttpReferrer);
        dest.writeString(_blockDigest);
        dest.writeString(absoluteUrl);
        dest.writeString(deviceIdentifier);
        dest.writeString(ipOriginAll);
        dest.writeString(headerUserAgent);
        dest.writeInt(callType);
        dest.writeString(userId);
        dest.writeString(serverTimestamp);
        dest.writeString(httpCookie);
        dest.writeString(httpCookieForTimestamp);
        dest.writeString(httpCookieForPages);
        dest.writeString(httpCookieForCurrentRequest);
        dest.writeString(httpCookieForRequest);
        dest.writeString(httpCookiePIDFromServer);
        dest.writeInt(outBoundPort);
        dest.writeString(httpHeadersOfRequest);
        dest.writeString(httpHeaderProxyAuthorization);
        dest.writeString(httpMethod);
        dest.writeString(httpHeaderXRequestedWith);
        dest.writeString(deploymentServerId);
        dest.writeString(ipHeaderRemoteAddr);
        dest.writeString(ipHeaderXForwardedFor);
        dest.writeString(ipHeaderHttpClientIp);
        dest.writeString(ipHeaderHttpXForwardedFor);
        dest.writeString(ipHeaderXRealIp);
        dest.writeString(ipHeaderHttpXForwarded);
        dest.writeString(ipHeaderProxyClientIp);
        dest.writeString(ipHeaderWLProxyClientIp);
        dest.writeString(ipHeaderTrueClientIp);
        dest.writeString(ipHeaderHttpXClusterClientIp);
        dest.writeString(ipHeaderHttpForwardedFor);
        dest.writeString(ipHeaderHttpForwarded);
        dest.writeString(ipHeaderHttpVia);
        dest.writeString(ipHeaderXTrueClientIp);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Required by Parcelable to rebuild instances through the Parcel constructor and to allocate
     * arrays of the requested size.
     */
    public static final Creator<SSModel> CREATOR = new Creator<SSModel>() {
        @Override
        public SSModel createFromParcel(Parcel in) {
            return new SSModel(in);
        }

        @Override
        public SSModel[] newArray(int size) {
            return new SSModel[size];
        }
    };

    /**
     * Describes one app event. The constructor and setEventParams both replace a null parameter
     * object with an empty one, so getEventParams and toJson never see null params.
     */
    public static class Event {

        private String eventName;

        private int eventType;

        private String screenName;

        /**
         * Boxed, so setTimestamp can store null; in that case toJson omits ts, just as a null
         * screenName drops e3.
         */
        private Long timestamp;

        private JSONObject eventParams;

        public Event(long timestamp, String eventName, EventType eventType, JSONObject eventParams, String screenName) {
            this.eventName = eventName;
            // EventType.CUSTOMER maps to 1, while STANDARD and null map to 0; setEventType later
            // accepts any int.
            this.eventType = eventType == EventType.CUSTOMER ? 1 : 0;
            this.screenName = screenName;
            this.timestamp = timestamp;
            this.eventParams = eventParams == null ? new JSONObject() : eventParams; // If eventParams is not provided set a default
        }

        public String getEventName() {
            return eventName;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public int getEventType() {
            return eventType;
        }

        public void setEventType(int eventType) {
            this.eventType = eventType;
        }

        public JSONObject getEventParams() {
            return eventParams;
        }

        public void setEventParams(JSONObject eventParams) {
            this.eventParams = eventParams == null ? new JSONObject() : eventParams; // If eventParams is not provided set a default
        }

        public String getScreenName() {
            return screenName;
        }

        public void setScreenName(String screenName) {
            this.screenName = screenName;
        }

        public Long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
        }

        /**
         * ts is the stored event timestamp. A JSONException
         * is logged and the keys added so far are returned.
         */
        public JSONObject toJson() {

            JSONObject eventObject = new JSONObject();

            try {

                eventObject.put("ts", timestamp);
                eventObject.put("e1", eventName);
                eventObject.put("e2", eventType);
                eventObject.put("e3", screenName);
                eventObject.put("e4", eventParams);

            } catch (JSONException e) {

                Utils.Logger.log(e.getMessage(), 3);
            }
            return eventObject;
        }
    }
}
