package com.valdafen.ss2_android_sdk;

import android.app.Application;
import android.content.Intent;

import com.valdafen.ss2_android_sdk.activity.BlockActivity;
import com.valdafen.ss2_android_sdk.activity.view.CaptchaSolverActivity;
import com.valdafen.ss2_android_sdk.core.ValdaFen;
import com.valdafen.ss2_android_sdk.service.ConvertRequestDataToModel;
import com.valdafen.ss2_android_sdk.service.SSModel;

import okhttp3.Request;

/**
 * Acts on the server's verdict for one request: opens the captcha or the block screen, or starts a
 * forced attestation. Any other verdict needs no action.
 */
public class NavigationHandler {

    /**
     * Only one captcha or block screen is opened at a time: while one is showing, a further verdict
     * opens nothing. The screen flag is set before returning, so the interceptor holds a captcha
     * request until the captcha is solved.
     */
    public void checkForMaliciousActivity(int botmResponse, Request request, String serviceUrl) {
        switch (botmResponse) {
            case Constants.BOTM_RESPONSES.CAPTCHA_RESPONSE:
                openScreen(CaptchaSolverActivity.class, Constants.ZPSBD8.CAPTCHA_PAGE, request, serviceUrl);
                break;
            case Constants.BOTM_RESPONSES.BLOCK_RESPONSE:
                openScreen(BlockActivity.class, Constants.ZPSBD8.BLOCK_PAGE, request, serviceUrl);
                break;
            case Constants.BOTM_RESPONSES.FORCED_ATTESTATION_RESPONSE:
                if (ValdaFen.getInstance().getIsAttestEnable()) {
                    Attestation.getInstance().startAttestation(true);
                }
                break;
            default:
                break;
        }
    }

    private void openScreen(Class<?> screen, int callType, Request request, String serviceUrl) {
        ValdaFen valdaFen = ValdaFen.getInstance();
        synchronized (NavigationHandler.class) {
            if (valdaFen.isInCaptchaOrBlockScreen()) {
                return;
            }
            valdaFen.setInCaptchaOrBlockScreen(true);
        }
        SSModel model = new ConvertRequestDataToModel().convert(callType, request, serviceUrl);
        Application application = valdaFen.getApplicationContext();
        Intent intent = new Intent(application, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CaptchaSolverActivity.REQUEST_DATA, model);
        application.startActivity(intent);
    }
}
