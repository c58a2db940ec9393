/*
 * Decides whether a persisted attestation token can be reused and, if not, requests a new Play
 * Integrity token with a nonce from the account, then reports the outcome to the Attestation
 * singleton. run first tries getStoredToken and calls generateToken only when that returns false.
 * The success and failure listeners run on this runner's own thread pool. For a retriable service
 * error, the failure listener sleeps on that pool thread, doubles retryInMilliseconds and calls
 * run again on the same runner, so the delay keeps growing across attempts.
 */
package com.valdafen.ss2_android_sdk;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.integrity.IntegrityManager;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityServiceException;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.play.core.integrity.IntegrityTokenResponse;
import com.valdafen.ss2_android_sdk.core.ValdaFen;
import com.valdafen.ss2_android_sdk.utils.TimeUtils;
import com.valdafen.ss2_android_sdk.utils.Utils;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AttestationRunner {

    private final boolean forceMode;
    /**
     * Each new runner starts at 10 s; the value is doubled after every retry sleep and persists
     * across the runner's repeated run calls.
     */
    private long retryInMilliseconds = 10 * 1000;
    File file = null;
    ThreadPoolExecutor executor = null;

    public AttestationRunner(boolean force) {
        forceMode = force;
        int corePoolSize = Runtime.getRuntime().availableProcessors();
        // With an unbounded queue the pool never grows past its single core thread, and allowing
        // core timeout lets that thread exit after 60 s idle.
        executor = new ThreadPoolExecutor(1, corePoolSize * 2,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    public void run() {
        if (!getStoredToken()) {
            generateToken();
        }
    }

    private boolean getStoredToken() {
        String[] attestationDetailsString = Attestation.getInstance().readAttestationDetailsFromFile();
        // Token and timestamp are required; a missing third field falls back to
        // DEFAULT_ERROR_CODE.
        if (attestationDetailsString != null && attestationDetailsString.length >= 2) {
            String token = attestationDetailsString[0];
            String tokenTimestamp = attestationDetailsString[1];
            String errorCode;
            if (attestationDetailsString.length == 3) {
                errorCode = attestationDetailsString[2];
            } else {
                errorCode = Constants.ATTESTATION_CONFIG.DEFAULT_ERROR_CODE;
            }

            // Only DEFAULT_TOKEN is skipped; any other value, including NO_RETRY_TOKEN written
            // after a non-retriable failure, goes on to the age checks.
            if (!token.equals(Constants.ATTESTATION_CONFIG.DEFAULT_TOKEN)) {
                // A non-numeric timestamp field throws NumberFormatException here, and this method
                // does not catch it.
                long timeStampMillis = Long.parseLong(tokenTimestamp);
                long timeInSeconds = (System.currentTimeMillis() - timeStampMillis) / 1000L;

                Utils.Logger.log("Retrieved stored token: " + timeInSeconds + "|" + errorCode, 1);

                // Checks run in order: a forced run renews a token older than FORCE_TOKEN_GRACE, a
                // non-forced run renews whenever attest-on-relaunch is set, and otherwise reuse
                // needs 300 s of margin, e.g. with expiry 3600 a 3000 s old token is reused and a
                // 3400 s old one is renewed.
                if (forceMode && timeInSeconds > Constants.ATTESTATION_CONFIG.FORCE_TOKEN_GRACE) {
                    return false;
                } else if (ValdaFen.getInstance().getIsAttestOnRelaunch() && !forceMode) {
                    return false;
                } else if (timeInSeconds <= ValdaFen.getInstance().getAttestExpiry() - 300) {
                    // Reuse copies the stored values into memory only; the file is left unchanged.
                    Attestation.getInstance().setToken(token);
                    Attestation.getInstance().setTokenTimestamp(Long.parseLong(tokenTimestamp));
                    Attestation.getInstance().setAttestationError(errorCode);
                    return true;
                }
            }
        }
        return false;
    }

    private void generateToken() {
        try {
            IntegrityManager integrityManager;
            Context context = ValdaFen.getInstance().getApplicationContext();
            integrityManager = IntegrityManagerFactory.create(context);
            String nonce = ValdaFen.getInstance().getAccount().getAddressHash();

            // An empty nonce records NONCE_NULL_OR_EMPTY without contacting the service.
            if (!Utils.isNullOrEmpty(nonce)) {
                Task<IntegrityTokenResponse> integrityTokenResponse = integrityManager.requestIntegrityToken(IntegrityTokenRequest.builder()
                        .setNonce(nonce).build());

                // Listeners run on executor rather than the calling thread, which is what lets
                // handleFailure block in TimeUtils.sleep.
                integrityTokenResponse.addOnSuccessListener(executor, this::handleSuccess);
                integrityTokenResponse.addOnFailureListener(executor, this::handleFailure);
            } else {
                Attestation.getInstance().setRunnerFailed(Constants.ATTESTATION_CONFIG.NONCE_NULL_OR_EMPTY, System.currentTimeMillis(), Constants.ATTESTATION_CONFIG.NO_RETRY_TOKEN);
            }
        } catch (Exception e) {
            Utils.Logger.log("token generation failed" + e, 1);
            // A null exception message becomes NO_ERROR_CODE inside setRunnerFailed.
            Attestation.getInstance().setRunnerFailed(e.getMessage(), System.currentTimeMillis(), Constants.ATTESTATION_CONFIG.NO_RETRY_TOKEN);
        }
    }

    private void handleSuccess(IntegrityTokenResponse integrityTokenResponse) {
        Utils.Logger.log("got attestation token", 1);
        // The timestamp is taken when the response arrives, not when the request was sent.
        long timeStampInMilliseconds = System.currentTimeMillis();
        Attestation.getInstance().setRunnerCompleted(forceMode, integrityTokenResponse.token(), timeStampInMilliseconds);
        SendEvents.getInstance().postAttestationDeviceInfo();
    }

    private void handleFailure(Exception e) {
        Utils.Logger.log("attestation failed", 3);
        try {
            if (e instanceof IntegrityServiceException) {
                IntegrityServiceException integrityServiceException = (IntegrityServiceException) e;
                int error_Code = integrityServiceException.getErrorCode();
                // Only these error codes are retried, with a doubling delay
                if ((error_Code == -3) || (error_Code == -8) || (error_Code == -12) || (error_Code == -100)) {
                    // DEFAULT_TOKEN is written before sleeping so the following run() finds
                    // nothing to reuse and requests a new token.
                    Attestation.getInstance().setRunnerFailed(Integer.toString(error_Code), System.currentTimeMillis(), Constants.ATTESTATION_CONFIG.DEFAULT_TOKEN);
                    TimeUtils.sleep(retryInMilliseconds);

                    // Doubling happens after the sleep, so waits are 10, 20, 40 and 80 s; after
                    // the 80 s wait the delay is 160000 ms, above the window, and the runner stops
                    // after three retries.
                    retryInMilliseconds *= 2;
                    Utils.Logger.log("waited " + retryInMilliseconds + Thread.currentThread(), 1);
                    if (retryInMilliseconds > Constants.ATTESTATION_CONFIG.MAX_RETRY_TIME_WINDOW_IN_MS) {
                        Utils.Logger.log("Attestation Failed after retries", 3);
                        SendEvents.getInstance().postAttestationDeviceInfo();
                    } else {
                        run();
                    }
                } else {
                    // Other service codes are recorded once with NO_RETRY_TOKEN, and device info
                    // is posted without another attempt.
                    Attestation.getInstance().setRunnerFailed(Integer.toString(error_Code), System.currentTimeMillis(), Constants.ATTESTATION_CONFIG.NO_RETRY_TOKEN);
                    Utils.Logger.log("not retrying" + error_Code, 1);
                    SendEvents.getInstance().postAttestationDeviceInfo();
                }
            } else {
                Utils.Logger.log("failed exception instance" + e.getMessage(), 1);
                Attestation.getInstance().setRunnerFailed(e.getMessage(), System.currentTimeMillis(), Constants.ATTESTATION_CONFIG.NO_RETRY_TOKEN);
                SendEvents.getInstance().postAttestationDeviceInfo();
            }
        } catch (Exception ex) {
            // Exceptions here, including those from the reporting calls, are only logged, and the
            // state stays as last recorded.
            Utils.Logger.log("attestation:handleFailure" + ex, 3);
        }
    }
}
