/*
 * Gathers device, OS, CPU, screen, memory, network, root and sensor readings into two JSON objects
 * with short coded keys. dataJson builds a full device profile, and eventJson builds a smaller set
 * of readings that change over time. Each getter reads a current value from Build, system
 * properties, /proc or /sys files, or a system service reached through ValdaFen's application
 * context. It keeps that value in a last* field, and sensor and battery values come straight from
 * SensorState fields. Exceptions in the getters or while filling the JSON are caught, so a failure
 * leaves default values or a partly filled object.
 */
package com.valdafen.ss2_android_sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.WindowManager;

import com.valdafen.ss2_android_sdk.core.ValdaFen;
import com.valdafen.ss2_android_sdk.utils.ConnectivityInfo;
import com.valdafen.ss2_android_sdk.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one set of last* fields per instance, and those fields are shared by every getter that
 * dataJson and eventJson call.
 */
public class DeviceInfoProvider {


    private static DeviceInfoProvider instance;

    // Values from the last fetch.
    private String lastReserved;
    /**
     * Each getter compares a fresh reading with its last* field. On a match it returns the stored
     * reference; otherwise it stores the fresh reading and returns that. Either way the caller
     * gets the current value.
     */
    private String lastManufacturer;
    private String lastModel;
    private String lastBoard;
    private String lastOsRelease;
    private String lastArch;
    private String lastCpuInfo;
    private String lastOsVersion;
    private String lastScreenSize;
    private String lastAndroidId;
    private String lastNetworkType;
    private String lastNetworkClass;
    private String lastPlaceholder;


    /**
     * Like the long fields below, this starts at 0, so a first reading of 0 takes the matching
     * branch and returns the same number.
     */
    private int lastBatteryLevel;

    /**
     * getMaxCpuFreqMhz resets this to -1 on every call and raises it to the highest frequency
     * found. It stays -1 if the stats file can't be read or no line has a positive time.
     */
    private long maxCpuFreqMhz;
    private long lastTotalMemoryMb;
    private long lastAvailMemoryMb;
    private long lastUptimeSeconds;



    /**
     * Each call builds a new provider and stores it, so the returned object starts with empty
     * last* fields.
     */
    public static DeviceInfoProvider getInstance() {
        return instance = new DeviceInfoProvider() ;
    }

    /**
     * Source of the m8 value, which is always the empty string.
     */
    private String getReserved() {
        return "";
    }

    private String getManufacturer() {
        if (Build.MANUFACTURER.equals(lastManufacturer)) {
            return lastManufacturer;
        } else {
            lastManufacturer = Build.MANUFACTURER;
            return lastManufacturer;
        }
    }

    private String getModel() {
        if (Build.MODEL.equals(lastModel)) {
            return lastModel;
        } else {
            lastModel = Build.MODEL;
            return lastModel;
        }
    }

    private String getBoard() {
        if (Build.BOARD.equals(lastBoard)) {
            return lastBoard;
        } else {
            lastBoard = Build.BOARD;
            return lastBoard;
        }
    }

    private String getOsRelease() {
        if (Build.VERSION.RELEASE.equals(lastOsRelease)) {
            return lastOsRelease;
        } else {
            lastOsRelease = Build.VERSION.RELEASE;
            return lastOsRelease;
        }
    }

    /**
     * If the os.arch property is absent, calling equals on null throws. The catch then returns the
     * previously stored value, which is null on the first call.
     */
    private String getArch() {
        try {
            if (System.getProperty("os.arch").equals(lastArch)) {
                return lastArch;
            } else {
                lastArch = System.getProperty("os.arch");
                return lastArch;
            }
        } catch (Exception e) {
        }
        return lastArch;
    }

    /**
     * Splits each /proc/cpuinfo line at ':' and keeps only the text between the first and second
     * colon as the value. Lines with nothing after the colon split into one part and are skipped.
     * Keys repeated across cores overwrite earlier ones, so the map holds the values from the last
     * line that has each key. For example, "model name\t: Some   CPU" becomes key cpu_model with
     * value "Some CPU".
     */
    private String getCpuInfo() {
        Map<String, String> cpuInfoMap = new HashMap<>();
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String str;
            while ((str = br.readLine()) != null) {
                String[] data = str.split(":");
                if (data.length > 1) {
                    // Trimming removes the tab before the colon, and inner spaces become
                    // underscores, so "cpu MHz" becomes the cpu_MHz key that dataJson looks for.
                    String key = data[0].trim().replace(" ", "_");
                    if(key.equals("model_name")){
                        key = "cpu_model";
                    }
                    String value = data[1].trim();
                    // To replace the multiple spaces to one in CPU model.
                    if(key.equals("cpu_model")){ value = value.replaceAll("\\s+", " ");
                    }
                    cpuInfoMap.put(key, value);
                }
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is the map's toString, "{k=v, k=v}", with entry order set by HashMap. It is
        // "{}" if the file could not be read. dataJson later picks its entries by key.
        if (cpuInfoMap.toString().equals(lastCpuInfo)) {
            return lastCpuInfo;
        } else {
            lastCpuInfo = cpuInfoMap.toString();
            return lastCpuInfo;
        }
    }

    /**
     * Handles an absent property the same way as getArch.
     */
    private String getOsVersion() {
        try {
            if (System.getProperty("os.version").equals(lastOsVersion)) {
                return lastOsVersion;
            } else {
                lastOsVersion = System.getProperty("os.version");
                return lastOsVersion;
            }
        } catch (Exception e) {
        }
        return lastOsVersion;
    }

    /**
     * Returns the default display size as "WIDTHxHEIGHT", for example "1080x2220", or "NA" when
     * there is no window service. dataJson splits this string to fill m71 and m72.
     */
    public String getM7() {
        Object windowManager = ValdaFen.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager wm = null;
        if (windowManager != null) {
            wm = (WindowManager) windowManager;
        }
        if (wm == null) {
            return "NA";
        } else {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            String windowSize = "" + size.x + "x" + size.y;

            if (windowSize.equals(lastScreenSize)) {
                return lastScreenSize;
            } else {
                lastScreenSize = size.x + "x" + size.y;
                return lastScreenSize;
            }
        }
    }

    /**
     * Returns null when the lookup throws or yields null. A null skips the match test and is
     * stored and returned through the else branch.
     */
    private String getAndroidId() {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(ValdaFen.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        } catch (Exception e) {
        }
        if (androidId != null && androidId.equals(lastAndroidId)) {
            return lastAndroidId;
        } else {
            lastAndroidId = androidId;
            return androidId;
        }
    }

    /**
     * Converts totalMem from bytes to whole mebibytes by integer division. For example,
     * 3,221,225,472 bytes becomes 3072. Returns 0 without touching the cached field when the
     * activity service is unavailable.
     */
    private long getTotalMemoryMb() {
        Object activityManager = ValdaFen.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager am = null;
        if (activityManager != null) {
            am = (ActivityManager) activityManager;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(mi);
            long totalMemoryMb = mi.totalMem / 1048576L;

            if (totalMemoryMb == lastTotalMemoryMb) {
                return lastTotalMemoryMb;
            } else {
                lastTotalMemoryMb = totalMemoryMb;
                return lastTotalMemoryMb;
            }
        } else {
            return 0;
        }
    }

    /**
     * Value for m15. getNetworkType makes the same ConnectivityInfo call for eventJson but caches
     * in its own field.
     */
    private String getNetworkClass() {
        String networkClass = ConnectivityInfo.getNetworkClass(ValdaFen.getInstance().getApplicationContext());
        if (networkClass.equals(lastNetworkClass)) {
            return lastNetworkClass;
        } else {
            lastNetworkClass = networkClass;
            return networkClass;
        }
    }

    /**
     * Checks eight directories for a file named "su" and returns true at the first one that
     * exists.
     */
    private boolean hasSuBinary() {
        String[] places = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
                "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
        for (String where : places) {
            if (new File(where + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Screen and CPU parsing run in their own try block, so a failure there only leaves defaults.
     * The second block adds keys in order, and an exception there stops the remaining keys but
     * still returns what was added.
     */
    public JSONObject dataJson() {
        JSONObject result = new JSONObject();

        /* Reference to access sensor and battery values */
        SensorState sensorState  = SensorState.getInstance(ValdaFen.getInstance().getApplicationContext());

        // These defaults are sent when parsing fails or the source is missing: 0 for the numbers
        // and "" for the CPU model.
        int width = 0, height = 0, frequency = 0;
        String cpuModel = "";
        try {
            // "1080x2220" gives width 1080 and height 2220. "NA" splits into a single part, so
            // both stay 0. A parse failure here jumps past the CPU loop too, leaving frequency and
            // cpuModel at their defaults.
            String[] screenSize = getM7().split("x");
            if (screenSize.length >= 2) {
                width = Integer.parseInt(screenSize[0]);
                height = Integer.parseInt(screenSize[1]);
            }
            // Takes the cpu_model and cpu_MHz entries of the cpuinfo map string, the text after
            // "=", with the frequency's whole megahertz. A number-format failure keeps the
            // defaults above.
            for (String entry : getCpuInfo().split("[{}]|, ")) {
                if (entry.startsWith("cpu_model=")) {
                    cpuModel = entry.substring("cpu_model=".length());
                } else if (entry.startsWith("cpu_MHz=")) {
                    // For example, the entry "cpu_MHz=1804.800" gives 1804, because the cast drops
                    // the fraction.
                    frequency = (int) Double.parseDouble(entry.substring("cpu_MHz=".length()));
                }
            }
        } catch (Exception e) {
        }
        try {
            result.put("m1", getManufacturer());            // Manufacturer
            result.put("m21", getModel());                  // Model
            result.put("m22", getBoard());                  // BOARD
            result.put("m3", getOsRelease());               // OS version
            result.put("m4", getArch());                    // Arch
            result.put("m51", frequency);                   // CPU frequency
            result.put("m52", cpuModel);                    // CPU Model
            result.put("m6", getOsVersion());                    // Kernal Version
            result.put("m71", width);                 // Screen Width
            result.put("m72", height);                 // Screen Height
            result.put("m8", getReserved());
            result.put("m9", getAndroidId());
            result.put("m10", getTotalMemoryMb());

            // SensorState fields are read as they stand at this call. Nothing here refreshes them.
            result.put("m111", sensorState.batteryLevel);
            result.put("m112", sensorState.batteryTechnology);
            result.put("m113", sensorState.batteryPlugged);
            result.put("m114", sensorState.batteryHealth);
            result.put("m115", sensorState.batteryStatus);
            result.put("m116", sensorState.batteryVoltage);
            result.put("m117", sensorState.batteryTemperature);

            result.put("m12", sensorState.lightSensorValue);
            result.put("m131", sensorState.gyroscopeValueX);
            result.put("m132", sensorState.gyroscopeValueY);
            result.put("m133", sensorState.gyroscopeValueZ);
            result.put("m141", sensorState.magneticFieldValueX);
            result.put("m142", sensorState.magneticFieldValueY);
            result.put("m143", sensorState.magneticFieldValueZ);
            result.put("m151", sensorState.accelerometerValueX);
            result.put("m152", sensorState.accelerometerValueY);
            result.put("m153", sensorState.accelerometerValueZ);
            result.put("m15", getNetworkClass());
            // "Yes" when any su path exists, otherwise "NO".
            result.put("m16", hasSuBinary() ? "Yes" : "NO");

        } catch (Exception e) {
            // Logs at level 3 and falls through to return the partly filled object.
            Utils.Logger.log(e.getMessage(), 3);
        }
        return result;
    }

    private String getNetworkType() {
        String networkType = ConnectivityInfo.getNetworkClass(ValdaFen.getInstance().getApplicationContext());
        if (networkType.equals(lastNetworkType)) {
            return lastNetworkType;
        } else {
            lastNetworkType = networkType;
            return lastNetworkType;
        }
    }

    /**
     * Reads the same SensorState battery level that dataJson sends as m111.
     */
    private int getBatteryLevel() {
        /* Reference to access sensor and battery values */
        SensorState sensorState  = SensorState.getInstance(ValdaFen.getInstance().getApplicationContext());

        int batteryLevel = sensorState.batteryLevel;
        if (batteryLevel == lastBatteryLevel) {
            return lastBatteryLevel;
        } else {
            lastBatteryLevel = batteryLevel;
            return lastBatteryLevel;
        }
    }

    /**
     * Each line of time_in_state is read as a frequency in kHz followed by a time. Only lines with
     * a positive time count, and the frequency is divided by 1000 to give MHz. For example,
     * "1804800 532" yields 1804 and "2016000 0" is skipped.
     */
    private long getMaxCpuFreqMhz() {
        maxCpuFreqMhz = -1;
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state", "r");
            String line = "";
            while ((line = reader.readLine()) != null) {
                String[] params = line.split("\\s+");
                // A line that fails to split or parse throws to the outer catch, ending the scan
                // with the highest value found before it.
                int usageTime = Integer.parseInt(params[1]);
                if (usageTime > 0) {
                    long freq = Long.parseLong(params[0]) / 1000;
                    if (freq > maxCpuFreqMhz) {
                        maxCpuFreqMhz = freq;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }

        return maxCpuFreqMhz;
    }

    /**
     * Uses the same byte-to-mebibyte division as getTotalMemoryMb but on availMem. Returns 0 when
     * there is no activity service.
     */
    private long getAvailMemoryMb() {
        Object activityManager = ValdaFen.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager am = null;
        if (activityManager != null) {
            am = (ActivityManager) activityManager;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(mi);
            long availMemoryMb = mi.availMem / 1048576L;
            if (availMemoryMb == lastAvailMemoryMb) {
                return lastAvailMemoryMb;
            } else {
                lastAvailMemoryMb = availMemoryMb;
                return lastAvailMemoryMb;
            }
        } else {
            return 0;
        }
    }

    /**
     * uptimeMillis is whole seconds since boot, not counting deep sleep. For example, 125,900 ms
     * becomes 125.
     */
    private long getUptimeSeconds() {
        long uptimeSeconds = SystemClock.uptimeMillis() / 1000L;
        if (uptimeSeconds == lastUptimeSeconds) {
            return lastUptimeSeconds;
        } else {
            lastUptimeSeconds = uptimeSeconds;
            return lastUptimeSeconds;
        }
    }

    private String getPlaceholder() {
        lastPlaceholder = "";
        return lastPlaceholder;
    }

    /**
     * Builds the periodic event packet with d-prefixed keys. Only JSONException is caught here, so
     * other exceptions from the getters reach the caller.
     */
    public JSONObject eventJson() {
        JSONObject result = new JSONObject();

        /* Reference to access sensor and battery values */
        SensorState sensorState  = SensorState.getInstance(ValdaFen.getInstance().getApplicationContext());

        try {
            result.put("d1", getNetworkType());             // Network type
            result.put("d2", getBatteryLevel());            // Battery level
            // -1 here means the frequency stats were unreadable or had no used frequency.
            result.put("d3", getMaxCpuFreqMhz());           // Max CPU
            result.put("d4", getAvailMemoryMb());           // Available memory
            result.put("d5", getUptimeSeconds());           // Uptime
            result.put("d71", sensorState.gyroscopeValueX);
            result.put("d72", sensorState.gyroscopeValueY);
            result.put("d73", sensorState.gyroscopeValueZ);
            result.put("d81", sensorState.magneticFieldValueX);
            result.put("d82", sensorState.magneticFieldValueY);
            result.put("d83", sensorState.magneticFieldValueZ);
            result.put("d91", sensorState.accelerometerValueX);
            result.put("d92", sensorState.accelerometerValueY);
            result.put("d93", sensorState.accelerometerValueZ);

        } catch (JSONException e) {
            Utils.Logger.log(e.getMessage(), 3);
        }

        return result;
    }
}
