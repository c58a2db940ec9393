/*
 * Keeps the process-wide attestation state: the current token, its timestamp in milliseconds, the
 * last error code, and whether the token came from a forced run. The first three are persisted as
 * one space-delimited line in the app's files directory. startAttestation creates an
 * AttestationRunner, which reads that line back to decide on reuse and reports through
 * setRunnerCompleted or setRunnerFailed. Both of those overwrite the file, while the plain setters
 * change memory only.
 */
package com.valdafen.ss2_android_sdk;

import android.content.Context;

import com.valdafen.ss2_android_sdk.core.ValdaFen;
import com.valdafen.ss2_android_sdk.crypto.InputReader;
import com.valdafen.ss2_android_sdk.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class Attestation {

    /**
     * Built eagerly when the class is initialized, so the constructor's context lookup runs then;
     * if it throws, file stays null, reads return null and writes fail inside their own catch.
     */
    private static final Attestation myInstance = new Attestation();

    private String lastError;
    private String token;
    private long tokenTimestamp;
    private boolean forcedToken;
    private AttestationRunner lastStartedRunner;
    private File file;

    private Attestation() {
        lastError = Constants.ATTESTATION_CONFIG.DEFAULT_ERROR_CODE;
        token = Constants.ATTESTATION_CONFIG.DEFAULT_TOKEN;
        // Until a runner reports, getTokenTimestamp turns this default of -1000 ms into "-1".
        tokenTimestamp = Constants.ATTESTATION_CONFIG.DEFAULT_TOKEN_TIMESTAMP_IN_MS;

        try {
            Context context = ValdaFen.getInstance().getApplicationContext();
            file = new File(context.getFilesDir(), Constants.ATTESTATION_CONFIG.ATTESTATION_DETAILS_FILE_PATH);
        } catch (Exception ex) {
            Utils.Logger.log("Exception occured while accessing the attestation detail file.", 3);
        }
    }

    public static Attestation getInstance() {
        return myInstance;
    }

    /**
     * The stored-token check and the integrity request run on the caller's thread, while results
     * arrive later on the runner's executor; each call replaces lastStartedRunner.
     */
    public void startAttestation(boolean forceFlag) {
        lastStartedRunner = new AttestationRunner(forceFlag);
        lastStartedRunner.run();
    }

    /**
     * Clears the error to NO_ERROR_CODE before persisting, so a success leaves no stale error in
     * the file.
     */
    public void setRunnerCompleted(boolean force, String newToken, Long timeStamp) {
        token = newToken;
        tokenTimestamp = timeStamp;
        forcedToken = force;
        lastError = Constants.ATTESTATION_CONFIG.NO_ERROR_CODE;
        writeAttestationDetailsToFile();
    }

    /**
     * Unlike setRunnerCompleted, this leaves forcedToken as it was.
     */
    public void setRunnerFailed(String err, Long timeStamp, String newToken) {
        if (err == null) {
            err = Constants.ATTESTATION_CONFIG.NO_ERROR_CODE;
        }
        // Spaces become underscores because the file delimiter is one space, so "Network error" is
        // stored as "Network_error" and still reads back as a single field.
        lastError = err.replace(" ", "_");
        // A null or empty token falls back to DEFAULT_TOKEN, which the stored-token check treats
        // as nothing to reuse.
        token = Utils.isNullOrEmpty(newToken) ? Constants.ATTESTATION_CONFIG.DEFAULT_TOKEN : newToken;
        tokenTimestamp = timeStamp;
        writeAttestationDetailsToFile();
    }

    public String getAttestationError() {
        return lastError;
    }

    public void setAttestationError(String attestErr) {
        if (attestErr == null) {
            attestErr = Constants.ATTESTATION_CONFIG.NO_ERROR_CODE;
        }
        // Same rule as setRunnerFailed, but nothing is written to the file.
        lastError = attestErr.replace(" ", "_");
    }

    public String getToken() {
        return token;
    }

    public void setToken(String attestationToken) {
        token = attestationToken;
    }

    public String getTokenTimestamp() {
        // Integer division drops the milliseconds, e.g. 12345678 ms becomes "12345".
        return Long.toString(tokenTimestamp / 1000L);
    }

    public void setTokenTimestamp(Long attStamp) {
        tokenTimestamp = attStamp;
    }

    public boolean isForcedToken() {
        return forcedToken;
    }

    /**
     * Returns null when file is unset, missing, empty or unreadable; callers must check both null
     * and the field count.
     */
    public String[] readAttestationDetailsFromFile() {
        if (file != null && file.exists()) {
            try (FileInputStream input_Stream = new FileInputStream(file)) {
                final String detailsString = InputReader.readToString(input_Stream);
                if (!Utils.isNullOrEmpty(detailsString)) {
                    return detailsString.split(Constants.ATTESTATION_CONFIG.ATTESTATION_FILE_DELIMITER);
                }
            } catch (Exception ex) {
                Utils.Logger.log("exception in reading attestation file readAttestationDetailsFromFile(): " + ex, 3);
            }
        }
        return null;
    }

    private void writeAttestationDetailsToFile() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(token);
        stringBuilder.append(Constants.ATTESTATION_CONFIG.ATTESTATION_FILE_DELIMITER);
        stringBuilder.append(tokenTimestamp);
        stringBuilder.append(Constants.ATTESTATION_CONFIG.ATTESTATION_FILE_DELIMITER);
        stringBuilder.append(lastError);
        String details = stringBuilder.toString();

        // The stream truncates the file, so each write replaces the previous line rather than
        // appending.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(details.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Utils.Logger.log("exception occured while writing attestation details in file. writeAttestationDetailstoFile() " + e, 1);
        }
    }
}
