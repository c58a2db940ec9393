/*
 * Parses a sign-in credentials reply string as JSON and returns a new SignInCredentialsReplyVO.
 * The parsed object is not kept or handed to any handler, so the returned VO holds only what its
 * constructor sets, and the parse's only visible effect is a log line when the text is not valid
 * JSON.
 */
package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.SignInCredentialsReplyVO;

public class SignInCredentialsReplyParser implements
        Builder<SignInCredentialsReplyVO> {

    private String signInCredentialsReponse;

    public static final String TAG = SignInCredentialsReplyParser.class
            .getCanonicalName();

    public SignInCredentialsReplyParser(String aSignInCredentialsReponse) {
        signInCredentialsReponse = aSignInCredentialsReponse;
    }

    @Override
    public SignInCredentialsReplyVO build() {
        final SignInCredentialsReplyVO aSignInCredentialsReplyVO = new SignInCredentialsReplyVO();
        if (StringUtils.isNotEmpty(signInCredentialsReponse)) {
            try {
                new JSONObject(signInCredentialsReponse);

            } catch (JSONException je) {
                // Logged and swallowed; the returned VO is the same whether parsing succeeded or
                // failed.
                Log.e(TAG, je.getMessage());
            }
        }
        return aSignInCredentialsReplyVO;
    }
}
