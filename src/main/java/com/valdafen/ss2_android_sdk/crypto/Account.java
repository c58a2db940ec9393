/*
 * Holds the device's signing key and exposes its address, a hash of that address and message
 * signatures. On API 23 and up the key comes from the Android keystore, reusing a "radKey" entry
 * if one exists. Otherwise, or if the keystore fails, the key is derived from a random string kept
 * in a file, and the validation mode is set to "3". When attestation is enabled, the constructor
 * also schedules repeated attestation. The address, hash and sign methods never throw: errors
 * become empty strings or an error-marked signature.
 */
package com.valdafen.ss2_android_sdk.crypto;

import android.content.Context;
import android.os.Build;

import com.valdafen.ss2_android_sdk.Attestation;
import com.valdafen.ss2_android_sdk.core.ValdaFen;
import com.valdafen.ss2_android_sdk.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Account
{
    private final EncryptionKey accountKey;

    /**
     * Created only when attestation is enabled; otherwise it stays null.
     */
    private ScheduledExecutorService scheduleTaskExecutor;

    public Account()
    {
        accountKey = getAccountKey();

        if (ValdaFen.getInstance().getIsAttestEnable()) {
            // The first run is 3 seconds after construction, then one every getAttestExpiry()
            // seconds, each passing false to startAttestation.
            scheduleTaskExecutor = Executors.newScheduledThreadPool(2);
            // Periodically repeats the attestation
            scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    Attestation.getInstance().startAttestation(false);
                }
            }, 3, ValdaFen.getInstance().getAttestExpiry(), TimeUnit.SECONDS);
        }
    }

    private EncryptionKey getAccountKey() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                // An existing entry is loaded through EncryptionKey(KeyStore), otherwise the
                // no-argument constructor is used; any exception falls back to createRandomKey.
                if(keyStore.isKeyEntry("radKey"))
                    return new EncryptionKey(keyStore);
                else
                    return new EncryptionKey();
            } catch (Exception e) {
                Utils.Logger.log("key pair generation failed" + e, 3);
                return createRandomKey();
            }
        } else {
            return createRandomKey();
        }
    }

    /**
     * The validation mode set here ends up in the uzla header. The key string is current millis
     * followed by a random long, so 1234 and -56 give "1234-56".
     */
    private EncryptionKey createRandomKey() {

        ValdaFen.getInstance().setValidationMode("3");

        String longString;
        try {
            Context context = ValdaFen.getInstance().getApplicationContext();
            File file = new File(context.getFilesDir(), "/radKey");

            // A stored string is reused so the same key and address survive restarts.
            if (file.exists()) {
                try (FileInputStream inputStream = new FileInputStream(file)) {
                    longString = InputReader.readToString(inputStream);
                    return new EncryptionKey(longString);
                } catch (Exception ex) {
                    // An unreadable file falls through to generating a new string and overwriting
                    // the file.
                    Utils.Logger.log("exception in reading /readkey file",3);
                }
            }

            SecureRandom secureRandom = new SecureRandom();
            longString = String.valueOf(System.currentTimeMillis())
                    + secureRandom.nextLong();
            EncryptionKey key = new EncryptionKey(longString);

            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(longString.getBytes(StandardCharsets.UTF_8));
            }
            return key;

        } catch (Exception e) {
            // If the file cannot be created or written, a fresh key is still returned below but is
            // not persisted, so the next start gets a different key.
            Utils.Logger.log("createRandomKey: "+e, 3);
        }

        // Last option
        return new EncryptionKey(String.valueOf(System.currentTimeMillis()) + new SecureRandom().nextLong());
    }

    public String getAddress()
    {
        try {
            return accountKey.getAddress();
        } catch (Exception e) {
            Utils.Logger.log("getAddress: "+e, 3);
        }
        return "";
    }

    public String getAddressHash()
    {
        try {
            // SHA-256 of the UTF-8 address, hex-encoded, then converted to Base64.
            return BytesUtils.hexToBase64(BytesUtils.bytesToHexString(BytesUtils.sha256(getAddress().getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            Utils.Logger.log("getAddressHash: "+e, 3);
        }
        return "";
    }

    public String sign(String msg)
    {
        try {
            return accountKey.sign(msg);
        } catch (Exception e) {
            // On failure an "uzlaex-" prefix plus the exception message is returned in place of a
            // signature, so uzla still gets a value.
            return "uzlaex" +"-"+ e.getMessage();
        }
    }
}
