package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.AppSettingsSetReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.AppSettingsSetReplyVO;

/**
 * Static-only handler; the private constructor keeps callers from creating instances.
 */
public class AppSettingsSetReplyHandler {
    /**
     * Private constructor.
     */
    private AppSettingsSetReplyHandler() {
        new AssertionError("never initialise!");
    }

    /**
     * Method used to handle the app settings set reply received from the server.
     *
     * @param anAppSettingsSetReplyJSON JSONObject: JSON object containing the result.
     * @param anAppSettingsSetReplyVO   AppSettingsSetReplyVO: App settings set reply value object.
     * @throws JSONException JSON exception
     */
    public static void handleAppSettingsSetReply(final JSONObject
                                                         anAppSettingsSetReplyJSON, final AppSettingsSetReplyVO
                                                         anAppSettingsSetReplyVO) throws JSONException {
        // Getting the result from json
        char anAppSettingsSetRplyRslt = CharUtils.toChar
                (StringUtils.upperCase(JSONUtils.getFromJSON(
                        anAppSettingsSetReplyJSON, Constants.SignOutReply.KEY_RESULT,
                        Constants.Common.NOK)));
        // setting result in vo
        anAppSettingsSetReplyVO.setResult(anAppSettingsSetRplyRslt);

        // Only failure needs more work; on success the VO carries nothing beyond the result set
        // above. Result and error code are read with the SignOutReply key constants, and the error
        // code is "" when absent.
        if ('N' == anAppSettingsSetRplyRslt) {
            AppSettingsSetReplyAssembler.assembleAppSettingsSetReply(
                    anAppSettingsSetReplyVO, JSONUtils.getFromJSON(
                            anAppSettingsSetReplyJSON, Constants.SignOutReply.KEY_ERROR_CODE, ""));
        }
    }
}
