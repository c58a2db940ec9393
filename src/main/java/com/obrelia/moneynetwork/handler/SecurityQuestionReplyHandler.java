/*
 * Turns a security-question reply JSON object into a SecurityQuestionReplyVO. The result is stored
 * in every case. A result of 'N' sends the error code to SecurityQuestionReplyAssembler, and every
 * other result sends the reply's question array to SecurityQuestionReplyProcessor.
 */
package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.SecurityQuestionReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.processor.SecurityQuestionReplyProcessor;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.SecurityQuestionReplyVO;

public class SecurityQuestionReplyHandler {


    private SecurityQuestionReplyHandler() {
        new AssertionError("never initialise!");
    }

    public static void handleSecurityQuestionReply(final JSONObject securityQuestionReplyReplyJSON,
            final SecurityQuestionReplyVO aSecurityQuestionReplyVO) throws JSONException {
        // When the result key is missing, Constants.Common.NOK is used, so the branch taken then
        // depends on the char that value yields.
        char securityQuestionReplyResult = CharUtils.toChar(StringUtils.upperCase(JSONUtils.getFromJSON(
                securityQuestionReplyReplyJSON, Constants.SignInReply.KEY_RESULT, Constants.Common.NOK)));
        aSecurityQuestionReplyVO.setResult(securityQuestionReplyResult);
        if ('N' == securityQuestionReplyResult) {
            SecurityQuestionReplyAssembler.assembleSecurityQuestionReply(aSecurityQuestionReplyVO,
                    JSONUtils.getFromJSON(securityQuestionReplyReplyJSON, Constants.SignInReply.KEY_ERROR_CODE, ""));
        }
        else {
            // The question array is read with the Constants.ValidationParameterReply key, while
            // the result and error code use Constants.SignInReply keys.
            SecurityQuestionReplyProcessor.processSecurityQuestionReply(aSecurityQuestionReplyVO,
                    JSONUtils.getArrayFromJSON(securityQuestionReplyReplyJSON,
                            Constants.ValidationParameterReply.KEY_SECURITY_QUESTION_LIST));
        }
    }
}
