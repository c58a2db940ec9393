package com.valdafen.ss2_android_sdk.activity.model;

/**
 * Logic behind one kind of captcha, chosen by CaptchaPresenter.showCaptcha.
 */
public interface CaptchaInteractor {
}
