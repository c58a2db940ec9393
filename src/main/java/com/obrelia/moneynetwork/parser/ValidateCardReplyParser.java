/*
 * Parses a validate-card reply string into a SignInReplyVO, the same result type SignInReplyParser
 * returns, with ValidateCardReplyHandler doing the field mapping instead of SignInReplyHandler.
 * Build creates the VO, parses the stored text as JSON when StringUtils.isNotEmpty accepts it, and
 * returns the VO whether or not the handler ran.
 */
package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.ValidateCardReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;

public class ValidateCardReplyParser implements Builder<SignInReplyVO> {

    public static final String TAG = ValidateCardReplyParser.class
            .getCanonicalName();

    private String validateCardResponse;

    public ValidateCardReplyParser(String aValidateCardResponse) {
        validateCardResponse = aValidateCardResponse;
    }

    @Override
    public SignInReplyVO build() {

        final SignInReplyVO aSignInReplyVO = new SignInReplyVO();
        if (StringUtils.isNotEmpty(validateCardResponse)) {
            try {
                final JSONObject validateCardReplyJSON = new JSONObject(
                        validateCardResponse);

                if (validateCardReplyJSON != null)
                    ValidateCardReplyHandler.handleValidateCardReply(
                            validateCardReplyJSON, aSignInReplyVO);

            } catch (JSONException je) {
                // Only the exception message is logged; the VO goes back as far as it was filled.
                Log.e(TAG, je.getMessage());
            }
        }

        return aSignInReplyVO;
    }

}
