package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.UserProfileReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.processor.UserProfileProcessor;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.UserProfileReplyVO;

/**
 * This handler handles a user profile reply by assembling or
 * processing the reply.
 * 
 */
public class UserProfileReplyHandler {

    private UserProfileReplyHandler() {
        new AssertionError("never initialise!");
    }

    /**
     * Handles the reply of type UserProfile reply, assembles the error
     * into the value object or invokes the processing layer.
     * 
     * @param   aUserProfileReplyJSON
     *     An instance of {@link JSONObject} that contains raw reply values.
     * @param   aUserProfileReplyVO
     *     An instance of {@link UserProfileReplyVO}
     * @throws  JSONException
     *     An exception of type {@link JSONException}
     */
    public static void handleUserProfileReply(
    		final JSONObject aUserProfileReplyJSON, final UserProfileReplyVO aUserProfileReplyVO)
            throws JSONException {
        // The result defaults to Constants.Common.NOK when absent and is upper-cased, so 'n' is
        // treated as 'N'. Every other character goes to the processor.
        char validationParameterReplyResult = CharUtils.toChar(StringUtils.upperCase(JSONUtils.getFromJSON(
                aUserProfileReplyJSON, Constants.SignInReply.KEY_RESULT, Constants.Common.NOK)));
        aUserProfileReplyVO.setResult(validationParameterReplyResult);
        if ('N' == validationParameterReplyResult) {
            UserProfileReplyAssembler.assembleUserProfileReply(aUserProfileReplyVO,
                    JSONUtils.getFromJSON(aUserProfileReplyJSON, Constants.SignInReply.KEY_ERROR_CODE, ""));
        }
        else {
            // Only the email ID and the communication preference list are read on success, and the
            // email defaults to "".
            UserProfileProcessor.processUserProfileReply(aUserProfileReplyVO, JSONUtils.getFromJSON(
            		aUserProfileReplyJSON, Constants.UserProfileReply.KEY_EMAIL_ID, ""),
                    JSONUtils.getArrayFromJSON(aUserProfileReplyJSON,
                            Constants.UserProfileReply.KEY_COMMUNICATION_PREF_LIST));

        }
    }
}
