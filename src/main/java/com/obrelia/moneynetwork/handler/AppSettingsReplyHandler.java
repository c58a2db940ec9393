/*
 * Reads the app settings reply's result flag into an AppSettingsReplyVO, then hands the error code
 * to the assembler on 'N', or the two view setting strings to the processor otherwise.
 */
package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.AppSettingsReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.processor.AppSettingsReplyProcessor;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.AppSettingsReplyVO;

/**
 * Only a static handler; the private constructor blocks instantiation from outside the class.
 */
public class AppSettingsReplyHandler {
    /**
     * Private constructor.
     */
    private AppSettingsReplyHandler() {
        new AssertionError("never initialise!");
    }

    /**
     * Method used to handle the app settings reply received from the server.
     *
     * @param anAppSettingsReplyJSON  JSONObject: JSON object containing app settings reply.
     * @param anAppSettingsReplyVO AppSettingsReplyVO: App settings reply value object.
     * @throws JSONException JSON exception
     */
    public static void handleAppSettingsReply(final JSONObject
                                                      anAppSettingsReplyJSON, final AppSettingsReplyVO
                                                      anAppSettingsReplyVO) throws JSONException {
        // The result key comes from Constants.SignInReply, with Constants.Common.NOK as fallback,
        // and the value is upper-cased to one char.
        char anAppSettingsReplyResult = CharUtils.toChar(StringUtils
                .upperCase(JSONUtils.getFromJSON(anAppSettingsReplyJSON,
                        Constants.SignInReply.KEY_RESULT, Constants.Common.NOK)));
        // Stored before branching so the VO holds the flag on both paths.
        anAppSettingsReplyVO.setResult(anAppSettingsReplyResult);

        if ('N' == anAppSettingsReplyResult) {
            AppSettingsReplyAssembler.assembleAppSettingsReply(
                    anAppSettingsReplyVO, JSONUtils.getFromJSON(anAppSettingsReplyJSON,
                            Constants.SignInReply.KEY_ERROR_CODE, ""));
        } else {
            // Any flag other than 'N' lands here; both view settings are read as strings with
            // empty-string fallbacks and passed in the order view-all, then view-balance.
            AppSettingsReplyProcessor.processAppSettingsReply(anAppSettingsReplyVO,
                    JSONUtils.getFromJSON(anAppSettingsReplyJSON, Constants.AppSettingsReply.KEY_VIEW_ALL, ""),
                    JSONUtils.getFromJSON(anAppSettingsReplyJSON, Constants.AppSettingsReply.KEY_VIEW_BALANCE, ""));
        }

    }
}
