/*
 * Checks user-typed text against a CaptchaImageView's code, and regenerates the image and clears
 * the input for another try.
 */
package com.valdafen.ss2_android_sdk.activity.model;

import android.widget.EditText;

import com.valdafen.ss2_android_sdk.captcha.CaptchaImageView;

public class TextCaptchaInteractor implements CaptchaInteractor {
    public String validateCaptcha(CaptchaImageView captchaImageView, EditText captchaCode){
        String code = captchaCode.getText().toString();
        // The result is a status string: "empty" for no input, "" for a match and "mismatch"
        // otherwise. The comparison ignores case, so "AbC" matches "abc".
        if (code.equals("")) {
            return "empty";
        } else if (captchaImageView.getCaptchaCode().equalsIgnoreCase(captchaCode.getText().toString())) {
            // Captcha is same
            return "";
        } else {
            // Captcha is mismatch
            return "mismatch";
        }
    }

    public void refreshCaptcha(CaptchaImageView captchaImageView, EditText editCaptchaImg){
        captchaImageView.regenerate();
        editCaptchaImg.getText().clear();
    }
}
