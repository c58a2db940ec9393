package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.SignOutReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.SignOutReplyVO;

/**
 * Handles the sign out reply passed. Assembles the sign out reply
 * when the result is negative.
 * 
 */
public final class SignOutReplyHandler {

    private SignOutReplyHandler() {
        new AssertionError("never initialise!");
    }

    /**
     * Handles the sign out reply passed. Assembles the error of the sign out
     * reply when the result is negative.
     * 
     * @param signOutReplyJSON
     *            the sign out reply json object.
     * @param aSignOutReplyVO
     *            the sign out reply vo object set
     * @throws JSONException
     */
    public static void handleSignOutReply(final JSONObject signOutReplyJSON, final SignOutReplyVO aSignOutReplyVO)
            throws JSONException {
        // An absent result key falls back to Constants.Common.NOK before upper-casing, so it goes
        // through the same comparison as a received value.
        char signOutRplyRslt = CharUtils.toChar(StringUtils.upperCase(JSONUtils.getFromJSON(signOutReplyJSON,
                Constants.SignOutReply.KEY_RESULT, Constants.Common.NOK)));
        aSignOutReplyVO.setResult(signOutRplyRslt);
        // Only a negative result needs more work; success leaves just the result on the value
        // object. An absent error code reaches the assembler as an empty string.
        if ('N' == signOutRplyRslt) {
            SignOutReplyAssembler.assembleSignOutReply(aSignOutReplyVO,
                    JSONUtils.getFromJSON(signOutReplyJSON, Constants.SignOutReply.KEY_ERROR_CODE, ""));
        }
    }
}
