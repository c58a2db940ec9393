package com.valdafen.ss2_android_sdk.activity.model;

/**
 * Interactor for reCAPTCHA. It holds no logic: CaptchaSolverActivity gets the token from SafetyNet
 * and has the server verify it.
 */
public class ReCaptchaInteractor implements CaptchaInteractor {
}
