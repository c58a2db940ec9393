/*
 * Reads device and app details through a Context, including package version, telephony
 * identifiers, locale, time zone, carrier, screen size, CPU ABI and the Wi-Fi MAC, and turns some
 * of them into hashed identifiers. The constructor looks up package info and the telephony service
 * once, and the getters read from those. The fingerprint path joins the MAC, screen size, ABI and
 * Android ID with pipes, hashes the result with SHA-256 and Base64-encodes it. The MAC is cached
 * in SharedPreferences once a read succeeds. A static helper hashes a request body, timestamp and
 * key in a similar way.
 */
package com.obrelia.moneynetwork.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.util.codec.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * DroidUtils is a set of common, reusable call-able methods for android
 * device related operations. The instance of this class should be
 * instantiated to invoke its methods.
 * 
 */
public class DroidUtils {

    private Context aContext = null;
    private PackageManager aPackageManager = null;
    private PackageInfo aPackageInfo = null;
    private TelephonyManager aTelephonyManager = null;
    private SharedPreferences macSettings = null;
    /**
     * Time in milliseconds that getWifiMacAddress waits for a MAC to appear after it turns Wi-Fi
     * on.
     */
    private long timeoutMs = 3000;

    /**
     * A failed package lookup is swallowed, leaving aPackageInfo null, so the version getters fall
     * back to 0 and an empty string.
     */
    public DroidUtils(Context aContext) {
        this.aContext = aContext;
        aPackageManager = aContext.getPackageManager();
        if (aPackageManager != null) {
            try {
                aPackageInfo = aPackageManager.getPackageInfo(aContext.getPackageName(), 0);
            } catch (Throwable e) {
                // ignore the exception
            }
        }
        aTelephonyManager = (TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public final int getVersionCode() {
        return (aPackageInfo != null ? aPackageInfo.versionCode : 0);
    }

    public final String getVersionName() {
        return (aPackageInfo != null ? aPackageInfo.versionName : "");
    }

    /**
     * Returns an empty string only when there is no telephony service; the service itself may
     * still return null.
     */
    public final String getSubscriberId() {
        String aSubscriberId = "";
        if (aTelephonyManager != null) {
            aSubscriberId = aTelephonyManager.getSubscriberId();
        }
        return aSubscriberId;
    }

    /**
     * Generate a UUID from the DeviceID, Android ID and SIM Number
     * 
     * @return String
     */
    public String getDeviceId() {
        String tmDevice, tmSerial, androidId;
        // Prefixing with an empty string turns a null identifier into the text null, so the
        // hashCode calls below never see null.
        tmDevice = "" + aTelephonyManager.getDeviceId();
        tmSerial = "" + aTelephonyManager.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(aContext.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // The high 64 bits are the Android ID hash. The low 64 bits hold the device ID hash
        // shifted into the upper 32 bits, ORed with the SIM serial hash; device hash 1 and serial
        // hash 2 give 0x0000000100000002. The same inputs always give the same UUID.
        UUID aDeviceUUID = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32)
                | tmSerial.hashCode());
        String deviceId = aDeviceUUID.toString();
        return deviceId;
    }

    public static Locale getDeviceLocale() {
        String setLocale = Locale.getDefault().toString();
        // Keeps the default locale only when it equals one of the three supported locale strings;
        // anything else, such as fr_FR, falls back to Locale.US before conversion.
        if (StringUtils.isNotBlank(setLocale)
                && (setLocale.equals(Constants.Common.KEY_US_SPANISH_LOCALE)
                        || setLocale.equals(Constants.Common.KEY_US_ENGLISH_LOCALE) || setLocale
                        .equals(Constants.Common.KEY_SPANISH_LOCALE))) {
            // supported locale, keep it
        } else {
            setLocale = Locale.US.toString();
        }
        Locale a_aLocale = LocaleUtils.toLocale(setLocale);

        return a_aLocale;
    }

    public TimeZone getDeviceDateTimeZone() {
        // GregorianCalendar(Locale) takes the device's default time zone, so the locale does not
        // change the zone returned.
        GregorianCalendar aGregorianCalendar = new GregorianCalendar(getDeviceLocale());
        TimeZone atz = aGregorianCalendar.getTimeZone();
        return atz;
    }

    public String getCarrierName() {
        return aTelephonyManager.getNetworkOperatorName();
     }
    
    // Device Finger Print.
    public String generateandReturnDeviceFingerPrint() throws UnsupportedEncodingException,
            GeneralSecurityException {
        // Produces text such as <mac>|1080 x 1920|<abi>|<android id>, where a null part appears as
        // null. Only this joined string is hashed.
        String devFingerPrint = getWifiMacAddress()
                + "|" + calScreenSize() + "|" + calCpuInfo() + "|"
                + calOpenUdid();

        String hmacSignature = computeSignatureUpdated(devFingerPrint, getDeviceName());

        return hmacSignature;
    }

    /**
     * The same constant serves as both preferences file name and key. On a cache miss it reads the
     * MAC. If none is available, it turns Wi-Fi on, polls on the calling thread for up to
     * timeoutMs, stores what it found and turns Wi-Fi off again.
     */
    private String getWifiMacAddress() {

        // check the SharedPreferences to see if the MAC address is already
        // stored or not
        macSettings = aContext.getSharedPreferences(Constants.Preferences.WIFI_SETTINGS_PREF, 0);
        SharedPreferences.Editor editor = macSettings.edit();

        // retrieve the MAC address string from the SharedPrefs
        String wifi_address = macSettings.getString(Constants.Preferences.WIFI_SETTINGS_PREF, null);

        if (wifi_address == null) {
            String temp = calWiFiMacAddress();
            if (temp == null) {
                WifiManager wifiManager = (WifiManager) aContext
                        .getSystemService(Context.WIFI_SERVICE);
                wifiManager.setWifiEnabled(true);

                // Wait for mac address to get initialized
                long timeoutExpiredMs = System.currentTimeMillis() + timeoutMs;
                while (calWiFiMacAddress() == null
                        && System.currentTimeMillis() < timeoutExpiredMs) {
                }

                String address = calWiFiMacAddress();
                // SharedPreferences treats a null value as removal, so a failed read leaves the
                // cache empty and the next call tries again.
                editor.putString(Constants.Preferences.WIFI_SETTINGS_PREF, address);
                editor.commit();
                wifiManager.setWifiEnabled(false);
            } else {
                editor.putString(Constants.Preferences.WIFI_SETTINGS_PREF, temp);
                editor.commit();
            }
        }
        // Read back from preferences, so the cached and fresh paths both return the stored value.
        return macSettings.getString(Constants.Preferences.WIFI_SETTINGS_PREF, null);
    }

    /**
     * Null when the Wi-Fi service or its connection info is unavailable.
     */
    private String calWiFiMacAddress() {

        String strWiFiMacAddress = null;
        WifiManager wifiMan = (WifiManager) aContext.getSystemService(Context.WIFI_SERVICE);
        if (wifiMan != null) {
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            if (wifiInf != null) {
                strWiFiMacAddress = wifiInf.getMacAddress();
            }
        }
        return strWiFiMacAddress;
    }

    // Screen size.
    private String calScreenSize() {
        // Pixel width and height from the current display metrics, for example 1080 x 1920.
        DisplayMetrics dm = aContext.getResources().getDisplayMetrics();
        return (dm.widthPixels + " x " + dm.heightPixels);
    }

    private String calOpenUdid() {
        String strOpenUdid = Settings.System.getString(aContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return strOpenUdid;
    }

    private static String calCpuInfo() {
        String strCpuInfo = null;
        // Build.CPU_ABI is the name of the primary native ABI.
        strCpuInfo = Build.CPU_ABI;
        return strCpuInfo;

    }

    /**
     * Hashes the bytes of baseString, taken in the platform default charset, with SHA-256 and
     * Base64-encodes the 32-byte digest. Returns null only if SHA-256 is unavailable.
     */
    public String computeSignatureUpdated(String baseString, String keyString)
            throws GeneralSecurityException, UnsupportedEncodingException {
        String messageSignatureString = null;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(baseString.getBytes());
            byte[] messageDigest = md.digest();
            messageSignatureString = new String(Base64.encodeBase64(messageDigest, false, true));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return messageSignatureString;
    }
    
    /**
     * Joins body, timestamp and key with colons before hashing: body {}, timestamp 100 and key k
     * give {}:100:k. Null arguments become the text null, and the bytes use the platform default
     * charset.
     */
    public static String createMessageSignature(String httpRequestBody, String httpHeaderTimeStamp,
            String macKey){
        String messageSignatureString = null;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            String inputstring = httpRequestBody+":"+httpHeaderTimeStamp+":"+macKey;                      
            md.update(inputstring.getBytes());
            byte[] messageDigest = md.digest();
            messageSignatureString = new String(Base64.encodeBase64(messageDigest));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return messageSignatureString;
    }
    
    /** Returns the consumer friendly device name */
    public String getDeviceName() {
      String manufacturer = Build.MANUFACTURER;
      String model = Build.MODEL;
      // The prefix test is case-sensitive: manufacturer maker with model maker M1 gives Maker M1,
      // and with model M1 gives Maker M1 as well.
      if (model.startsWith(manufacturer)) {
        return capitalize(model);
      } else {
        return capitalize(manufacturer) + " " + model;
      }
    }
    
    /**
     * Uppercases only the first character and leaves the rest; null or empty input yields an empty
     * string.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
          return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
          return s;
        } else {
          return Character.toUpperCase(first) + s.substring(1);
        }
      }
}
