/*
 * Maps a user-credentials reply JSON object onto a UserCredentialsReplyVO. The result is stored
 * first, so the value object carries it on either branch. A result of 'N' passes the error code to
 * UserCredentialsReplyAssembler. Any other result passes the session token and eleven profile
 * fields to UserCredentialsReplyProcessor. Every field missing from the reply is passed as an
 * empty string.
 */
package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.UserCredentialsReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.processor.UserCredentialsReplyProcessor;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.UserCredentialsReplyVO;

/**
 * This class is for handling user credentials reply.
 * 
 */
public class UserCredentialsReplyHandler {

    private UserCredentialsReplyHandler() {
        new AssertionError("never initialise!");
    }

    public static void handleUserCredentialsReply(final JSONObject userCredentialsReplyJSON,
            final UserCredentialsReplyVO aUserCredentialsReplyVO) throws JSONException {
        // The result and error-code keys are shared with the sign-in reply
        // (Constants.SignInReply), and a missing result falls back to Constants.Common.NOK.
        char userCredentialsReplyResult = CharUtils.toChar(StringUtils.upperCase(JSONUtils.getFromJSON(
                userCredentialsReplyJSON, Constants.SignInReply.KEY_RESULT, Constants.Common.NOK)));
        aUserCredentialsReplyVO.setResult(userCredentialsReplyResult);
        // Only the exact char 'N' takes the error branch; any other value is treated as success
        // and goes to the processor.
        if ('N' == userCredentialsReplyResult) {
            UserCredentialsReplyAssembler.assembleUserCredentialsReply(aUserCredentialsReplyVO,
                    JSONUtils.getFromJSON(userCredentialsReplyJSON, Constants.SignInReply.KEY_ERROR_CODE, ""));
        }
        else {
            // All twelve arguments after the value object are strings taken by position. Adding or
            // reordering a field here must match the processor's parameter order, or values land
            // in the wrong fields without a compile error.
            UserCredentialsReplyProcessor.processUserCredentialsReply(aUserCredentialsReplyVO,
                    JSONUtils.getFromJSON(userCredentialsReplyJSON, Constants.PrincipalRequest.KEY_SESSION_TOKEN,
                            ""),
                    JSONUtils.getFromJSON(userCredentialsReplyJSON, Constants.UserCredentialsReply.KEY_FIRST_NAME,
                            ""),
                    JSONUtils.getFromJSON(userCredentialsReplyJSON, Constants.UserCredentialsReply.KEY_LAST_NAME, ""),
                    JSONUtils.getFromJSON(userCredentialsReplyJSON, Constants.UserCredentialsReply.KEY_ADDRESS1, ""),
                    JSONUtils.getFromJSON(userCredentialsReplyJSON, Constants.UserCredentialsReply.KEY_ADDRESS2, ""),
                    JSONUtils.getFromJSON(userCredentialsReplyJSON, Constants.UserCredentialsReply.KEY_CITY, ""),
                    JSONUtils.getFromJSON(userCredentialsReplyJSON, Constants.UserCredentialsReply.KEY_STATE, ""),
                    JSONUtils.getFromJSON(userCredentialsReplyJSON, Constants.UserCredentialsReply.KEY_ZIPCODE, ""),
                    JSONUtils.getFromJSON(userCredentialsReplyJSON, Constants.UserCredentialsReply.KEY_HOME_PHONE,
                            ""),
                    JSONUtils.getFromJSON(userCredentialsReplyJSON, Constants.UserCredentialsReply.KEY_WORK_PHONE,
                            ""),
                    JSONUtils.getFromJSON(userCredentialsReplyJSON, Constants.UserCredentialsReply.KEY_EMAIL_ID, ""),
                    JSONUtils.getFromJSON(userCredentialsReplyJSON, Constants.UserCredentialsReply.KEY_EDIT_NAME,
                            ""));
        }
    }
}
