/*
 * Reads the result field of a security-question-answer reply JSON object and stores it on the
 * reply value object. When that result is 'N', it has SecurityQuestionAnswerReplyAssembler record
 * the reply's error code on the same object. For any other result nothing more is done.
 */
package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.SecurityQuestionAnswerReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.SecurityQuestionAnswerReplyVO;

/**
 * This class is for handling Security Question Answer Reply.
 * 
 */
public class SecurityQuestionAnswerReplyHandler {

    private SecurityQuestionAnswerReplyHandler() {
        new AssertionError("never initialise!");
    }


    public static void handleSecurityQuestionAnswerReply(final JSONObject securityQuestionAnswerReplyJSON,
            final SecurityQuestionAnswerReplyVO aSecurityQuestionAnswerReplyVO) throws JSONException {
        // The result and error-code keys come from Constants.SignOutReply. When the result key is
        // absent, Constants.Common.NOK is used in its place before the conversion to a char.
        char securityQuestionAnswerRplyRslt = CharUtils.toChar(StringUtils.upperCase(JSONUtils.getFromJSON(
                securityQuestionAnswerReplyJSON, Constants.SignOutReply.KEY_RESULT, Constants.Common.NOK)));

        aSecurityQuestionAnswerReplyVO.setResult(securityQuestionAnswerRplyRslt);
        if ('N' == securityQuestionAnswerRplyRslt) {
            SecurityQuestionAnswerReplyAssembler.assembleSecurityQuestionAnswerReply(aSecurityQuestionAnswerReplyVO,
                    JSONUtils.getFromJSON(securityQuestionAnswerReplyJSON, Constants.SignOutReply.KEY_ERROR_CODE, ""));
        }
    }
}
