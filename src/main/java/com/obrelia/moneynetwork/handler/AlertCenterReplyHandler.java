/*
 * Reads the alert center reply's result flag into an AlertCenterReplyVO, then passes either the
 * error code to the assembler or the alerts list array to the processor.
 */
package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.AlertCenterReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.processor.AlertCenterReplyProcessor;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.AlertCenterReplyVO;

/**
 * Holds only a static handler; the private constructor keeps callers from creating instances.
 */
public class AlertCenterReplyHandler {

    /**
     * Private constructor.
     */
    private AlertCenterReplyHandler() {
        new AssertionError("never initialise!");
    }

    /**
     * Method used to handle the alert center reply received from the server.
     *
     * @param alertCenterReplyJSON  JSONObject: JSON object containing alert center reply.
     * @param anAlertsCenterReplyVO AlertCenterReplyVO: Alert center reply value object
     * @throws JSONException JSON exception
     */
    public static void handleAlertCenterReply(final JSONObject
                                                      alertCenterReplyJSON, final AlertCenterReplyVO
                                                      anAlertsCenterReplyVO) throws JSONException {
        // The flag is read with the result key from Constants.SignInReply and Constants.Common.NOK
        // as fallback, then upper-cased to one char.
        char securityQuestionReplyResult = CharUtils.toChar(StringUtils
                .upperCase(JSONUtils.getFromJSON(alertCenterReplyJSON,
                        Constants.SignInReply.KEY_RESULT, Constants.Common.NOK)));
        // The flag is set on the VO before branching, so callers see it in both cases.
        anAlertsCenterReplyVO.setResult(securityQuestionReplyResult);

        if ('N' == securityQuestionReplyResult) {
            AlertCenterReplyAssembler.assembleAlertCenterReply(anAlertsCenterReplyVO, JSONUtils.getFromJSON
                    (alertCenterReplyJSON, Constants.SignInReply.KEY_ERROR_CODE, ""));
        } else {
            // Any flag other than 'N' counts as success, and the alerts list is passed as an
            // array.
            AlertCenterReplyProcessor.processAlertCenterReply(anAlertsCenterReplyVO,
                    JSONUtils.getArrayFromJSON(alertCenterReplyJSON,
                            Constants.AlertCenterReply.KEY_ALERTS_LIST));
        }
    }
}
