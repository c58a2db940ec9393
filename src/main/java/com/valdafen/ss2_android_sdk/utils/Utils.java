/*
 * Holds small static helpers used across the SDK: a null-or-empty string test, a lookup of the
 * device's first non-loopback IP address, a shared object that lets one thread block until another
 * wakes it, and a level switch over Android's Log using the tag ValdaFen.
 */
package com.valdafen.ss2_android_sdk.utils;

import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class Utils {

    public static boolean isNullOrEmpty(String text) {
        return (text == null || text.isEmpty());
    }

    /**
     * Returns the first non-loopback address of the requested family, in interface enumeration
     * order, or an empty string when none matches or the enumeration throws.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // An address counts as IPv4 only if its text contains no colon.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                // strip the IPv6 zone suffix
                                int delim = sAddr.indexOf('%');
                                // For example, fe80::1%wlan0 gives FE80::1.
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /*
     * Utility class to wait and notify().
     */
    public static class ThreadHelper {

        private static ThreadHelper helperObject;

        private ThreadHelper() {

        }

        /**
         * Synchronized so that concurrent first calls still get one instance, which lets setWait
         * and setNotify on different threads use the same monitor.
         */
        public static synchronized ThreadHelper init() {
            if (helperObject == null) {
                helperObject = new ThreadHelper();
            }
            return helperObject;
        }

        // initiate wait()
        public void setWait() {
            synchronized (this) {
                try {
                    // Blocks until another thread calls setNotify; a notify sent before this wait
                    // begins is not kept, so setNotify has to come later. On interrupt it prints
                    // the trace and returns.
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // initiate notifyAll()
        public void setNotify() {
            synchronized (this) {
                notifyAll();
            }
        }

    }

    public static class Logger {
        public static final int DEBUG = 1;
        public static final int WARNING = 2;
        public static final int ERROR = 3;


        private static Logger logger;
        private static String TAG = "ValdaFen";

        public static void log(String msg, int level) {
            if (logger == null) {
                logger = new Logger();
            }
            // WARNING goes to Log.w, ERROR to Log.e and DEBUG to printLog; any other level is
            // ignored.
            switch (level) {
                case DEBUG:
                    printLog(msg);
                    break;
                case WARNING:
                    Log.w(TAG, msg);
                    break;
                case ERROR:
                    Log.e(TAG, msg);
                    break;
                default:
                    break;
            }
        }

        private static void printLog(String msg) {
        }
    }
}
