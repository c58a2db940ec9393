package com.valdafen.ss2_android_sdk.activity.view;

/**
 * Outcome of a captcha attempt, reported to the captcha screen.
 */
public interface CaptchaInteractionListener {

    /**
     * Text captcha or reCAPTCHA solved; msg is shown, or a default text when null.
     */
    void onCaptchaSuccess(String msg);

    /**
     * Text captcha or reCAPTCHA failed; msg says why.
     */
    void onCaptchaFailed(String msg);

    void onError();

    /**
     * Simple captcha solved: the box was ticked.
     */
    void onCaptchaSuccess();

    /**
     * Simple captcha failed: the box was not ticked.
     */
    void onCaptchaFailure();
}
