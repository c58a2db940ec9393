/*
 * Records the outcome of a profile password change reply on a ProfileChangePasswordReplyVO. The
 * uppercased Result is stored as a char. Only an 'N' result passes the ErrorCode, read with the
 * SignOutReply key constants, to ProfileChangePasswordReplyAssembler through its
 * assembleAppSettingsSetReply method.
 */
package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.ProfileChangePasswordReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.ProfileChangePasswordReplyVO;

/**
 * Handle Profile Change Password Reply
 */
public class ProfileChangePasswordReplyHandler {
    /**
     *  Constructor
     */
    private ProfileChangePasswordReplyHandler() {
        new AssertionError("never initialise!");
    }

    /**
     * @param aProfileChangePasswordReplyJSON
     * @param aProfileChangePasswordReplyVO
    * @throws JSONException
    */
    public static void handleProfileChangePasswordReply(JSONObject aProfileChangePasswordReplyJSON,
            ProfileChangePasswordReplyVO aProfileChangePasswordReplyVO) throws JSONException {

        // When Result is absent, the NOK default is used.
        char aProfileChangePasswordRplyRslt = CharUtils.toChar(StringUtils.upperCase(JSONUtils.getFromJSON(
                aProfileChangePasswordReplyJSON, Constants.SignOutReply.KEY_RESULT, Constants.Common.NOK)));

        aProfileChangePasswordReplyVO.setResult(aProfileChangePasswordRplyRslt);
        // For any char other than 'N' nothing more is read, so on success the VO carries only the
        // result.
        if ('N' == aProfileChangePasswordRplyRslt) {
            // {"Result":"NOK","ErrorCode":"ERR104"}
            ProfileChangePasswordReplyAssembler.assembleAppSettingsSetReply(aProfileChangePasswordReplyVO,
                    JSONUtils.getFromJSON(aProfileChangePasswordReplyJSON, Constants.SignOutReply.KEY_ERROR_CODE, ""));
        }
        
        //Note: Not sending any success msg to the client...
        
    }

}
