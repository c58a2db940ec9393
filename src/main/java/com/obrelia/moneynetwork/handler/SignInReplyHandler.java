/*
 * Copies a sign-in reply JSON object into a SignInReplyVO. The result field is read first and
 * stored on the value object whatever it is. A result of 'N' routes only the error code to
 * SignInReplyAssembler. Every other result stores a MAC key and then passes session, account,
 * program and registration tokens, names, a creation date, a second MAC key and three arrays to
 * SignInReplyProcessor. String fields that are absent arrive as empty strings, and the account
 * creation date falls back to Constants.Common.SAMPLE_DATE.
 */
package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.SignInReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.processor.SignInReplyProcessor;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;

/**
 * Handles the Sign-in reply passed. Assembles or processes the sign-in reply
 * based on the result.
 * 
 */
public final class SignInReplyHandler {

    private SignInReplyHandler() {
        new AssertionError("never initialise!");
    }

    /**
     * Handles the Sign-in reply passed. Assembles or processes the sign-in
     * reply based on the result.
     * 
     * @param signInReplyJSON
     *            the signin reply json object.
     * @param aSignInReplyVO
     *            the sign in reply vo object set
     * @throws JSONException
     */
    public static void handleSignInReply(final JSONObject signInReplyJSON,
            final SignInReplyVO aSignInReplyVO) throws JSONException {
        // A missing result key yields Constants.Common.NOK, which is then converted to the single
        // char compared against 'N' below.
        char signInReplyResult = CharUtils.toChar(StringUtils.upperCase(JSONUtils.getFromJSON(signInReplyJSON,
                Constants.SignInReply.KEY_RESULT, Constants.Common.NOK)));
        aSignInReplyVO.setResult(signInReplyResult);
        if ('N' == signInReplyResult) {
            // Then set the error code to the SignInReplyVO
            SignInReplyAssembler
                    .assembleSignInReply(aSignInReplyVO,
                            JSONUtils.getFromJSON(signInReplyJSON, Constants.SignInReply.KEY_ERROR_CODE, ""));
        }
        else {
            // The MAC key set here comes from KEY_SIGNIN_MACKEY, whereas the processor below
            // receives the value found under the separate SignInReply.MAC_KEY key; both are read
            // from the same reply.
            aSignInReplyVO.setMacKey(JSONUtils.getFromJSON(signInReplyJSON, Constants.SignInReply.KEY_SIGNIN_MACKEY,
                    ""));
            // Most arguments are plain strings passed by position, so their order must match the
            // processor's parameter list exactly; swapping two would still compile yet store
            // values in the wrong fields. The three arrays come last, in this order: feature list,
            // security questions, brand content URLs.
            SignInReplyProcessor.processSignInReply(aSignInReplyVO, JSONUtils.getFromJSON(
                    signInReplyJSON,
                    Constants.PrincipalRequest.KEY_SESSION_TOKEN, ""), JSONUtils.getFromJSON(signInReplyJSON,
                    Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN, ""),
                    JSONUtils.getFromJSON(signInReplyJSON, Constants.PrincipalRequest.KEY_PROGRAM_ID, ""),
                    JSONUtils.getFromJSON(signInReplyJSON, Constants.PrincipalRequest.KEY_REGISTRATION_TOKEN, ""),
                    JSONUtils.getFromJSON(signInReplyJSON, Constants.SignInSecondaryAuthenticationReply.KEY_FIRST_NAME,
                            ""),
                    JSONUtils.getFromJSON(signInReplyJSON, Constants.SignInSecondaryAuthenticationReply.KEY_LAST_NAME,
                            ""),
                    JSONUtils.getFromJSON(signInReplyJSON, Constants.SignInSecondaryAuthenticationReply.KEY_BRAND_NAME,
                            ""),
                    JSONUtils.getFromJSON(signInReplyJSON, Constants.SignInReply.KEY_SECONDARY_AUTHENTICATION_TOKEN,
                            ""),
                    JSONUtils.getFromJSON(signInReplyJSON, Constants.SignInReply.KEY_ACCOUNT_CREATE_DATE,
                            Constants.Common.SAMPLE_DATE),
                    JSONUtils.getFromJSON(signInReplyJSON, Constants.SignInReply.MAC_KEY, ""),
                    JSONUtils.getArrayFromJSON(signInReplyJSON, Constants.SignInReply.KEY_FEATURE_LIST),
                    JSONUtils.getArrayFromJSON(signInReplyJSON, Constants.SignInReply.KEY_SECURITY_QUESTION_LIST),
                    JSONUtils.getArrayFromJSON(signInReplyJSON, Constants.SignInReply.KEY_BRAND_CONTENT_URL_LIST));
        }
    }
}
