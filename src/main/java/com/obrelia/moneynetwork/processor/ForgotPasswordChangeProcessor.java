/*
 * Hands a session token to ForgotPasswordChangeReplyAssembler to fill a SignInReplyVO, passing ""
 * as the third argument.
 */
package com.obrelia.moneynetwork.processor;

import android.util.Log;

import com.obrelia.moneynetwork.assembler.ForgotPasswordChangeReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;

public class ForgotPasswordChangeProcessor {

    public static final String TAG = ForgotPasswordChangeProcessor.class.getCanonicalName();

    private ForgotPasswordChangeProcessor () {
        new AssertionError("never initialise!");
    }

    public static void processChangePassword(SignInReplyVO aSignInReplyVO,
                                             String sessionToken) throws JSONException {
        try {
            // The catch takes every Exception, not only ParseException, so no checked failure from
            // the assembler reaches the caller; it is only logged.
            ForgotPasswordChangeReplyAssembler.assembleChangePasswordReply(aSignInReplyVO, sessionToken, "");
        } catch (Exception pe) {
            Log.e(TAG, pe.getMessage());
        }

    }


}
