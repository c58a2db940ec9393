/*
 * Assembles the JSON payload for one collection run. It holds fixed identifiers, app and device
 * strings, cookie values from CookieManager, attestation fields, an mdata block from
 * DeviceInfoProvider and an event type code. toJson fills the object first, then generateSign
 * joins chosen fields into one string in a fixed order. When that string is non-empty and an
 * Account is set, the account's signature and address are added. For the attestation type,
 * buildMdata adds keys to the same object toJson is building, so it must run before generateSign.
 * Any exception is logged and the partly filled object is returned.
 */
package com.valdafen.ss2_android_sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.valdafen.ss2_android_sdk.core.CookieManager;
import com.valdafen.ss2_android_sdk.core.ValdaFen;
import com.valdafen.ss2_android_sdk.crypto.Account;
import com.valdafen.ss2_android_sdk.service.DetailProvider;
import com.valdafen.ss2_android_sdk.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventManager {

    /**
     * Each EventManager owns its own provider, so the provider's cached last* values are not
     * shared with other instances.
     */
    private DeviceInfoProvider deviceInfoProvider ;

    public EventManager() {
        deviceInfoProvider = new DeviceInfoProvider();
    }

    private String getApplicationName() {
        Context applicationContext = ValdaFen.getInstance().getApplicationContext();
        ApplicationInfo applicationInfo = applicationContext.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : applicationContext.getString(stringId);
    }

    private String getCid() {
        return ValdaFen.getInstance().getCID();
    }

    private String getPid() {
        return DetailProvider.getInstance().generatePID();
    }

    /**
     * Returns null for every type except EVENT_COLLECTION. Putting a null value into a JSONObject
     * removes the key, so "events" is absent for data and attestation runs.
     */
    private JSONArray events(CollectionType collectionType) {
        if (collectionType == CollectionType.EVENT_COLLECTION) {
            return EventProvider.getInstance().getEvents();
        }
        return null;
    }

    private String getCurrentActivityName() {
        return EventProvider.getInstance().getCurrentActivityName();
    }

    /**
     * Defaults to "" on exception or when Settings.Secure returns null, so "_zpsbd5" is always
     * present in the payload for generateSign.
     */
    private String getAndroidId() {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(ValdaFen.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return androidId == null ? "" : androidId;
    }

    private String getToken(){
        return Attestation.getInstance().getToken();
    }

    private String getAttestationError(){
        return Attestation.getInstance().getAttestationError();
    }

    /**
     * Encodes the forced-token state as "1" or "0".
     */
    private String getForcedTokenFlag(){
        return Attestation.getInstance().isForcedToken() ? "1" : "0";
    }

    private String getAttestOnRelaunchFlag(){
        return ValdaFen.getInstance().getIsAttestOnRelaunch() ? "1" : "0";
    }

    private boolean isAttestEnabled(){
        return ValdaFen.getInstance().getIsAttestEnable();
    }

    private String getTokenTimestamp(){
        return Attestation.getInstance().getTokenTimestamp();
    }

    private Account getAccount() {
        return ValdaFen.getInstance().getAccount();
    }

    /**
     * "" when no account is set. This value is sent as uzl and is also part of the signed string.
     */
    private String getAddressHash() {
        String accountAddrHash = "";
        Account account = getAccount();
        if (account != null) {
            accountAddrHash = account.getAddressHash();
        }
        return accountAddrHash;
    }

    /**
     * Produces "package/versionName/versionCode; sharedUserId/sharedUserLabel; model/release". For
     * example, an app with no shared user gives "com.example.app/2.3/23; null/0; …", because a
     * null String concatenates as "null". If the package lookup fails, the defaults give "//0; /0;
     * …".
     */
    public static String _zpsbd7() {
        String appPackageNamePackageVersionNameVersionCode = "";
        String appPackageNameSharedUserIdSharedUserLabel = "";
        Application appReference = ValdaFen.getInstance().getApplicationContext();
        int appVersionCode = 0;
        int appSharedUserLabel = 0;
        String appPackageName = "";
        String appVersionName = "";
        String appSharedUserId = "";
        try {
            PackageInfo packageInfo = appReference.getPackageManager().getPackageInfo(appReference.getPackageName(), 0);
            appPackageName = packageInfo.packageName;
            appVersionName = packageInfo.versionName;
            appVersionCode = packageInfo.versionCode;
            appSharedUserId = packageInfo.sharedUserId;
            appSharedUserLabel = packageInfo.sharedUserLabel;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appPackageNamePackageVersionNameVersionCode = appPackageName + "/" + appVersionName + "/" + appVersionCode;
        appPackageNameSharedUserIdSharedUserLabel = appSharedUserId + "/" + appSharedUserLabel;
        return appPackageNamePackageVersionNameVersionCode + "; " + appPackageNameSharedUserIdSharedUserLabel + "; " + Build.MODEL + "/" + Build.VERSION.RELEASE;
    }

    private String getUserId() {
        return ValdaFen.getInstance().getUserId();
    }

    /**
     * Unix time in whole seconds, sent as _zpsbda and included in the signed string.
     */
    private long getTimestampSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * The four *j cookie getters and the five call-type getters below each fetch the value stored
     * under the same-named key that toJson uses.
     */
    private String getUzmajCookie(){
        return CookieManager.getCookieForHeader("__uzmaj");
    }

    private String getUzmbjCookie(){
        return CookieManager.getCookieForHeader("__uzmbj");
    }

    private String getUzmcjCookie(){
        return CookieManager.getCookieForHeader("__uzmcj");
    }

    private String getUzmdjCookie(){
        return CookieManager.getCookieForHeader("__uzmdj");
    }

    private String getUzmaCallTypeCookie(){
        return CookieManager.getCallTypeCookieForHeader("__uzma");
    }

    private String getUzmbCallTypeCookie(){
        return CookieManager.getCallTypeCookieForHeader("__uzmb");
    }

    private String getUzmcCallTypeCookie(){
        return CookieManager.getCallTypeCookieForHeader("__uzmc");
    }

    private String getUzmdCallTypeCookie(){
        return CookieManager.getCallTypeCookieForHeader("__uzmd");
    }

    private String getUzmeCallTypeCookie(){
        return CookieManager.getCallTypeCookieForHeader("__uzme");
    }

    private String getUzdbmaCallTypeCookie(){
        return CookieManager.getCallTypeCookieForHeader("uzdbm_a");
    }

    /**
     * DATA_COLLECTION returns the full profile. ATTESTATION first adds zpsi, zpsj, zpsl and zpsm
     * to the object toJson is building, then returns the same profile. Every other type returns
     * the event packet.
     */
    private JSONObject buildMdata(CollectionType collectionType, JSONObject partialData) {
        if (collectionType == CollectionType.DATA_COLLECTION) {
            return deviceInfoProvider.dataJson();
        } else if (collectionType == CollectionType.ATTESTATION) {
            try {
                partialData.put("zpsi", isAttestEnabled());
                partialData.put("zpsj", getToken());
                partialData.put("zpsl", getForcedTokenFlag());
                partialData.put("zpsm", getAttestOnRelaunchFlag());
            } catch (JSONException e) {
                Utils.Logger.log(e.getMessage() ,3);
            }
            return deviceInfoProvider.dataJson();
        }else {
            return deviceInfoProvider.eventJson();
        }
    }

    /**
     * Event type codes sent as "et": 61 for data, 63 for attestation and 62 for events.
     */
    private int getEventType(CollectionType collectionType) {
        if (collectionType == CollectionType.DATA_COLLECTION) {
            return 61;
        } else if (collectionType == CollectionType.ATTESTATION) {
            return 63;
        } else {
            return 62;
        }
    }

    /**
     * Used to create a event JSON.
     *
     * @param collectionType data or event type data collection.
     * @return  A JSONObject.
     */
    public JSONObject toJson(CollectionType collectionType) {
        // The keys read by generateSign must all be present before it runs. A key whose value was
        // null is dropped by put, which makes the later get throw, so the signature is skipped.
        JSONObject result = new JSONObject();
        try {
            result.put("_zpsbd0", isEnabled());
            result.put("_zpsbd1", getCid());
            result.put("_zpsbd2", getPid());
            result.put("events", events(collectionType));
            result.put("_zpsbd4", getCurrentActivityName());
            result.put("_zpsbd5", getAndroidId());
            result.put("_zpsbd6", getPlaceholder());
            result.put("_zpsbd7", _zpsbd7());
            result.put("_zpsbd8", getVersionCode());
            result.put("_zpsbd9", getUserId());
            result.put("_zpsbda", getTimestampSeconds());
            result.put("uzl", getAddressHash());

            result.put("__uzmaj", getUzmajCookie());
            result.put("__uzmbj", getUzmbjCookie());
            result.put("__uzmcj", getUzmcjCookie());
            result.put("__uzmdj", getUzmdjCookie());

            result.put("__uzma", getUzmaCallTypeCookie());
            result.put("__uzmb", getUzmbCallTypeCookie());
            result.put("__uzmc", getUzmcCallTypeCookie());
            result.put("__uzmd", getUzmdCallTypeCookie());
            result.put("__uzme", getUzmeCallTypeCookie());

            // Fixed tag that is also part of the signed string.
            result.put("_zpsbdt", "And 5.1.6");
            

            // Attestation error and token timestamp are added only while attestation is enabled.
            if(ValdaFen.getInstance().getIsAttestEnable()) {
                result.put("zpsk", getAttestationError());
                result.put("zpsts", getTokenTimestamp());
            }

            // Runs before generateSign because, for the attestation type, it adds the zpsj key
            // that decides whether the token is signed.
            result.put("mdata", buildMdata(collectionType, result));
            result.put("idn", getIdentifier());
            result.put("et", getEventType(collectionType));

            // When an account is set, the event data is signed with it.
            String eventInAndroidString = generateSign(result);
            // Logs the unsigned string at level 1.
            Utils.Logger.log("Signature for events and data: "+ eventInAndroidString,  1);

            // An empty string means generateSign hit an exception. In that case neither uzla nor
            // uzlb is added.
            if (!"".equals(eventInAndroidString) && getAccount() != null) {
                Account account = getAccount();
                String signature = account.sign(eventInAndroidString);
                // uzla is "3f0", then the validation mode, then the signature.
                result.put("uzla", "3f0" + ValdaFen.getInstance().getValidationMode() + signature);
                result.put("uzlb", account.getAddress());
            }
        } catch (Exception e) {
            Utils.Logger.log(e.getMessage(), 3);
        }

        return result;
    }

    /**
     * The signed string is "3f0" followed, in this order, by _zpsbd2, _zpsbd4, _zpsbd5, _zpsbd7,
     * _zpsbd8, _zpsbd9, _zpsbda, _zpsbdt, the token, the address hash, the __uzma to __uzmd
     * values, the *j values, the cleaned mdata and the events. _zpsbd1 and __uzme are not part of
     * it. Any missing key makes get throw, and the method then returns "".
     */
    private String generateSign(JSONObject json) {
        try {
            StringBuilder builder = new StringBuilder("3f0");
            builder.append(json.get("_zpsbd2"));
            builder.append(json.get("_zpsbd4"));
            builder.append(json.get("_zpsbd5"));
            builder.append(json.get("_zpsbd7"));
            builder.append(json.get("_zpsbd8"));
            builder.append(json.get("_zpsbd9"));
            builder.append(json.get("_zpsbda"));
            builder.append(json.get("_zpsbdt"));
            // The token is added only when buildMdata set zpsj, which happens only for attestation
            // runs. It is fetched again through getToken rather than read from the object.
            if(json.has("zpsj")){
                builder.append(getToken());
            }
            else {
                builder.append("");
            }
            builder.append(getAddressHash());
            builder.append(json.get("__uzma"));
            builder.append(json.get("__uzmb"));
            builder.append(json.get("__uzmc"));
            builder.append(json.get("__uzmd"));
            builder.append(json.get("__uzmaj"));
            builder.append(json.get("__uzmbj"));
            builder.append(json.get("__uzmcj"));
            builder.append(json.get("__uzmdj"));
            // Removes every backslash from mdata's JSON text and turns "-0," into "0,". For
            // example, "m131":-0, becomes "m131":0,.
            builder.append(json.get("mdata").toString().replace("\\", "").replace("-0,", "0,"));
            // For data and attestation runs "events" was removed as null, so nothing is appended.
            if (json.has("events")) {
                builder.append(json.get("events"));
            } else {
                builder.append("");
            }
            return builder.toString();
        } catch (Exception e) {
            Utils.Logger.log("generateSign Exception"+e.getMessage(),  3);
        }
        return "";
    }

    private boolean isEnabled() {
        return true;
    }

    /**
     * Constant sent as _zpsbd8.
     */
    private int getVersionCode() {
        return 6;
    }

    /**
     * Constant sent as idn.
     */
    private String getIdentifier() {
        return "1234";
    }

    private String getPlaceholder() {
        return "";
    }

    /**
     * Chooses the mdata source in buildMdata, the "et" code in getEventType and whether "events"
     * is filled.
     */
    enum CollectionType {
        DATA_COLLECTION,
        EVENT_COLLECTION,
        ATTESTATION
    }
}
