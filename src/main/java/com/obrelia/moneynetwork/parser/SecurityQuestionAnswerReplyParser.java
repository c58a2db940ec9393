/*
 * Parses a security question answer reply into a SecurityQuestionAnswerReplyVO. Build checks the
 * stored string with StringUtils.isNotEmpty, parses it into a JSONObject, and delegates field
 * mapping to SecurityQuestionAnswerReplyHandler, which writes into the VO that build created and
 * returns. Repeated calls re-parse the same string and yield separate VO instances.
 */
package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.SecurityQuestionAnswerReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.SecurityQuestionAnswerReplyVO;

public class SecurityQuestionAnswerReplyParser implements
        Builder<SecurityQuestionAnswerReplyVO> {
    public static final String TAG = SecurityQuestionAnswerReplyParser.class
            .getCanonicalName();

    /**
     * Not final, but within this class it is assigned only in the constructor.
     */
    private String securityQuestionAnswerResponse;

    public SecurityQuestionAnswerReplyParser(
            String aSecurityQuestionAnswerResponse) {
        securityQuestionAnswerResponse = aSecurityQuestionAnswerResponse;
    }

    @Override
    public SecurityQuestionAnswerReplyVO build() {
        final SecurityQuestionAnswerReplyVO aSecurityQuestionAnswerReplyVO = new SecurityQuestionAnswerReplyVO();
        if (StringUtils.isNotEmpty(securityQuestionAnswerResponse)) {
            try {
                final JSONObject securityQuestionAnswerReplyJSONObject = new JSONObject(
                        securityQuestionAnswerResponse);

                if (securityQuestionAnswerReplyJSONObject != null)
                    SecurityQuestionAnswerReplyHandler
                            .handleSecurityQuestionAnswerReply(
                                    securityQuestionAnswerReplyJSONObject,
                                    aSecurityQuestionAnswerReplyVO);
            } catch (JSONException je) {
                // The error is logged under TAG and swallowed; the VO returned below may hold
                // fields the handler set before failing.
                Log.e(TAG, je.getMessage());
            }
        }

        return aSecurityQuestionAnswerReplyVO;
    }

}
