/*
 * Reads bundled text assets and returns them as UTF-8 strings. Each public getter passes one fixed
 * asset name to a shared private reader. That reader logs any I/O error and returns an empty
 * string instead of throwing.
 */
package com.samsung.android.sdk.spay.payloadLoader;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class SampleDataLoader {

    private static final String TAG = "SampleDataLoader";

    /**
     * These names are passed unchanged to AssetManager.open, so they are resolved from the root of
     * the app's assets folder.
     */
    public static final String VISA_PAYLOAD_FILE_NAME = "VisaEnrollPayload.txt";
    public static final String MST_DATA_FILE_NAME = "StartMstData.txt";
    public static final String AMEX_PAYLOAD_FILE_NAME = "AMEXEnrollPayload.txt";
    public static final String MASTER_CARD_PAYLOAD_FILE_NAME = "MasterCardEnrollPayload.txt";
    public static final String VACCINE_PASS_PAYLOAD_FILE_NAME = "VaccinePassEnrollPayload.txt";

    /**
     * Callers get an empty string, never null, both when the asset is missing and when it is
     * empty.
     */
    private static String loadDataFromAsset(Context context, String fileName) {
        String data = "";

        try {
            InputStream inputStream = context.getAssets().open(fileName);

            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            // The decoding is fixed to UTF-8, so the result does not depend on the device's
            // default charset.
            data = new String(buffer, StandardCharsets.UTF_8);

        } catch (IOException e) {
            // After logging, control falls through and returns the empty string set before the
            // try.
            Log.e(TAG, "loadDataFromAsset : " + e.getMessage());
        }

        return data;
    }

    public static String getDefaultVisaPayload(Context context) {
        return loadDataFromAsset(context, VISA_PAYLOAD_FILE_NAME);
    }

    public static String getDefaultMstData(Context context) {
        return loadDataFromAsset(context, MST_DATA_FILE_NAME);
    }

    public static String getDefaultAMEXData(Context context) {
        return loadDataFromAsset(context, AMEX_PAYLOAD_FILE_NAME);
    }

    public static String getDefaultMasterCardData(Context context) {
        return loadDataFromAsset(context, MASTER_CARD_PAYLOAD_FILE_NAME);
    }

    public static String getDefaultVaccinePassData(Context context) {
        return loadDataFromAsset(context, VACCINE_PASS_PAYLOAD_FILE_NAME);
    }
}
