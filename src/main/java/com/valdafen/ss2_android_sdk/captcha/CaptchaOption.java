package com.valdafen.ss2_android_sdk.captcha;

/**
 * The kind of captcha the SDK shows: SimpleCaptcha, TextCaptcha or ReCaptcha.
 */
public interface CaptchaOption {
}
