/*
 * Drives a captcha screen. The constructor takes the request model from the intent and marks it as
 * a CAPTCHA_PAGE call with serviceMode off. showCaptcha picks an interactor from the captcha
 * option's type, and checkCaptcha and refreshCaptcha delegate to the text interactor and report
 * the outcome to the listener. sendAnalytics and sendFailure set callType on the shared model
 * before posting it, so the last call decides the label. checkCaptcha and refreshCaptcha rely on
 * showCaptcha having been given a TextCaptcha first.
 */
package com.valdafen.ss2_android_sdk.activity.presenter;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.valdafen.ss2_android_sdk.Constants;
import com.valdafen.ss2_android_sdk.SendEvents;
import com.valdafen.ss2_android_sdk.activity.model.CaptchaInteractor;
import com.valdafen.ss2_android_sdk.activity.model.ReCaptchaInteractor;
import com.valdafen.ss2_android_sdk.activity.model.TextCaptchaInteractor;
import com.valdafen.ss2_android_sdk.activity.view.CaptchaInteractionListener;
import com.valdafen.ss2_android_sdk.captcha.CaptchaImageView;
import com.valdafen.ss2_android_sdk.captcha.CaptchaOption;
import com.valdafen.ss2_android_sdk.captcha.ReCaptcha;
import com.valdafen.ss2_android_sdk.captcha.SimpleCaptcha;
import com.valdafen.ss2_android_sdk.captcha.TextCaptcha;
import com.valdafen.ss2_android_sdk.service.SSModel;

public class CaptchaPresenter {

    private final String REQUEST_TAG = "CaptchaSolverActivity";

    private CaptchaInteractionListener listener;
    private SSModel model;

    private CaptchaInteractor captchaTypeInteractor;

    public CaptchaPresenter(CaptchaInteractionListener listener, Intent intent) {
        this.listener = listener;
        if (intent.hasExtra("REQUEST_DATA")) {
            model = intent.getParcelableExtra("REQUEST_DATA");
        } else {
            model = new SSModel();
        }

        model.callType = Constants.ZPSBD8.CAPTCHA_PAGE;
        model.serviceMode = false;

    }

    /**
     * A SimpleCaptcha leaves captchaTypeInteractor as it was, which is null if this is the first
     * call. Any option of another type throws IllegalArgumentException.
     */
    public void showCaptcha(CaptchaOption captchaOption){
        if (captchaOption instanceof ReCaptcha){
            captchaTypeInteractor = new ReCaptchaInteractor();
        } else if (captchaOption instanceof TextCaptcha) {
            captchaTypeInteractor = new TextCaptchaInteractor();
        } else if (captchaOption instanceof SimpleCaptcha) {
            // Simple captcha needs no interactor
        } else {
            throw new IllegalArgumentException("Invalid captcha option");
        }
    }

    public void checkCaptcha(CaptchaImageView captchaImageView, EditText captchaCode){
        // This requires that showCaptcha last received a TextCaptcha, because the interactor is
        // cast to TextCaptchaInteractor.
        TextCaptchaInteractor textCaptcha = (TextCaptchaInteractor) captchaTypeInteractor;
        String validationResult = textCaptcha.validateCaptcha(captchaImageView, captchaCode);

        // An empty result means the captcha matched
        if(validationResult.equals("")) {
            listener.onCaptchaSuccess(null);
        } else {
            // The reason passed on is "empty" or "mismatch", as returned by TextCaptchaInteractor.
            listener.onCaptchaFailed(validationResult);
        }
    }

    public void verifyCaptcha(CheckBox checkBox){
        // The outcome depends only on the checkbox state; no interactor is consulted.
        if(checkBox.isChecked()){
            listener.onCaptchaSuccess();
        } else {
            listener.onCaptchaFailure();
        }
    }

    public void refreshCaptcha(CaptchaImageView captchaImageView, EditText editCaptchaImg){
        TextCaptchaInteractor textCaptcha = (TextCaptchaInteractor) captchaTypeInteractor;
        textCaptcha.refreshCaptcha(captchaImageView, editCaptchaImg);
    }

    public void sendAnalytics(boolean status) {
        // Passing true labels the post CAPTCHA_SOLVED, and false labels it CAPTCHA_PAGE. The label
        // stays on the model until the next post changes it.
        model.callType = status ? Constants.ZPSBD8.CAPTCHA_SOLVED : Constants.ZPSBD8.CAPTCHA_PAGE;
        SendEvents.getInstance().postAnalytics(model.toJson().toString(), model.callType);
    }

    public void sendFailure() {
        model.callType = Constants.ZPSBD8.CAPTCHA_FAIL;
        SendEvents.getInstance().postAnalytics(model.toJson().toString(), model.callType);
    }
}
