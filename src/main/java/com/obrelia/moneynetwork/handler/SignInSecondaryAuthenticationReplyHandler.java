/*
 * Fills a SignInSecondaryAuthenticationReplyVO from the reply to a secondary sign-in step. The
 * result is stored on the value object in every case. A result of 'N' hands the error code to
 * SignInSecondaryAuthenticationReplyAssembler, and any other result hands the session data to
 * SignInSecondaryAuthenticationReplyProcessor. Absent string fields become empty strings, and an
 * absent creation date becomes Constants.Common.SAMPLE_DATE.
 */
package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.SignInSecondaryAuthenticationReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.processor.SignInSecondaryAuthenticationReplyProcessor;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;

public final class SignInSecondaryAuthenticationReplyHandler {

    private SignInSecondaryAuthenticationReplyHandler() {
        new AssertionError("never initialise!");
    }

    public static void handleSignInSecondaryAuthenticationReply(final JSONObject signInSecAuthJSON,
            final SignInSecondaryAuthenticationReplyVO signInScAthRplyVO)
            throws JSONException {
        // If the reply has no result key, Constants.Common.NOK is used before the conversion to a
        // char.
        char secAuthRplyRslt = CharUtils.toChar(StringUtils.upperCase(JSONUtils.getFromJSON(signInSecAuthJSON,
                Constants.SignInSecondaryAuthenticationReply.KEY_RESULT, Constants.Common.NOK)));

        signInScAthRplyVO.setResult(secAuthRplyRslt);
        if ('N' == secAuthRplyRslt) {
            SignInSecondaryAuthenticationReplyAssembler.assembleSignInSecondaryAuthenticationReply(signInScAthRplyVO,
                    JSONUtils.getFromJSON(signInSecAuthJSON,
                            Constants.SignInSecondaryAuthenticationReply.KEY_ERROR_CODE, ""));
        }
        else {
            // The arguments follow this processor's own order, which differs from the sign-in
            // handler. Here the MAC key comes before the brand name and the feature list precedes
            // the creation date, and there is neither a secondary authentication token nor a
            // security question list. Since the leading values are all strings, a misordered
            // argument still compiles. The MAC key and both arrays use Constants.SignInReply keys.
            SignInSecondaryAuthenticationReplyProcessor.processSignInSecondaryAuthenticationReply(
                    signInScAthRplyVO,
                    JSONUtils.getFromJSON(signInSecAuthJSON, Constants.PrincipalRequest.KEY_SESSION_TOKEN, ""),
                    JSONUtils.getFromJSON(signInSecAuthJSON, Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN, ""),
                    JSONUtils.getFromJSON(signInSecAuthJSON, Constants.PrincipalRequest.KEY_PROGRAM_ID, ""),
                    JSONUtils.getFromJSON(signInSecAuthJSON, Constants.PrincipalRequest.KEY_REGISTRATION_TOKEN, ""),
                    JSONUtils.getFromJSON(signInSecAuthJSON,
                            Constants.SignInSecondaryAuthenticationReply.KEY_FIRST_NAME, ""),
                    JSONUtils.getFromJSON(signInSecAuthJSON,
                            Constants.SignInSecondaryAuthenticationReply.KEY_LAST_NAME, ""),
                    JSONUtils.getFromJSON(signInSecAuthJSON, Constants.SignInReply.MAC_KEY, ""),
                    JSONUtils.getFromJSON(signInSecAuthJSON,
                            Constants.SignInSecondaryAuthenticationReply.KEY_BRAND_NAME, ""),
                    JSONUtils.getArrayFromJSON(signInSecAuthJSON, Constants.SignInReply.KEY_FEATURE_LIST),
                    JSONUtils.getFromJSON(signInSecAuthJSON,
                            Constants.SignInSecondaryAuthenticationReply.KEY_ACCOUNT_CREATE_DATE,
                            Constants.Common.SAMPLE_DATE),
                    JSONUtils.getArrayFromJSON(signInSecAuthJSON, Constants.SignInReply.KEY_BRAND_CONTENT_URL_LIST));
        }
    }
}
