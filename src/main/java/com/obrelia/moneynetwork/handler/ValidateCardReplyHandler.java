/*
 * Handles the reply to a card validation request by writing into a SignInReplyVO rather than a
 * reply type of its own. The result is always stored. A result of 'N' sends the error code to
 * ValidateCardReplyAssembler, and any other result sends the account token, program id,
 * registration token and question list to ValidateCardReplyProcessor.
 */
package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.ValidateCardReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.processor.ValidateCardReplyProcessor;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;

/**
 * This class is for handling card instrument validation reply.
 * 
 */
public class ValidateCardReplyHandler {

    private ValidateCardReplyHandler() {
        new AssertionError("never initialise!");
    }

    public static void handleValidateCardReply(final JSONObject validateCardReplyJSON,
            final SignInReplyVO aSignInReplyVO) throws JSONException {
        // A missing result key is replaced by Constants.Common.NOK; absent tokens below are passed
        // as empty strings.
        char validateCardReplyResult = CharUtils.toChar(StringUtils.upperCase(JSONUtils.getFromJSON(
                validateCardReplyJSON, Constants.SignInReply.KEY_RESULT, Constants.Common.NOK)));
        aSignInReplyVO.setResult(validateCardReplyResult);
        if ('N' == validateCardReplyResult) {
            ValidateCardReplyAssembler.assembleValidateCardReply(aSignInReplyVO,
                    JSONUtils.getFromJSON(validateCardReplyJSON, Constants.SignInReply.KEY_ERROR_CODE, ""));
        }
        else {
            // The question list is read with the Constants.ValidateCardReply key, while the three
            // tokens use Constants.PrincipalRequest keys.
            ValidateCardReplyProcessor.processValidateCardReply(aSignInReplyVO,
                    JSONUtils.getFromJSON(validateCardReplyJSON, Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN, ""),
                    JSONUtils.getFromJSON(validateCardReplyJSON, Constants.PrincipalRequest.KEY_PROGRAM_ID, ""),
                    JSONUtils.getFromJSON(validateCardReplyJSON, Constants.PrincipalRequest.KEY_REGISTRATION_TOKEN,
                            ""),
                    JSONUtils.getArrayFromJSON(validateCardReplyJSON, Constants.ValidateCardReply.KEY_QUESTION_LIST));
        }
    }

}
