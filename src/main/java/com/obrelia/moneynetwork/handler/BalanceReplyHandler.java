/*
 * Turns a balance reply JSON object into a BalanceReplyVO. The Result value is read and stored on
 * the VO first. A result char of 'N' then sends the ErrorCode text to BalanceReplyAssembler, and
 * any other char sends the QuickBalance text to BalanceReplyProcessor.
 */
package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.BalanceReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.processor.BalanceReplyProcessor;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;

/**
 * BalanceReplyHandler
 *
 */
public final class BalanceReplyHandler {

    /**
     * Constructor
     */
    private BalanceReplyHandler() {
        new AssertionError("never initialise!");
    }

    /**
     * Handle Balance Reply
     * @param balanceReplyJSON
     * @param aBalanceReplyVO ReplyVO
     * @throws JSONException
     */
    public static void handleBalanceReply(JSONObject balanceReplyJSON, final BalanceReplyVO aBalanceReplyVO)
            throws JSONException {
        // Result is uppercased before it is reduced to a char, so "nok" and "NOK" compare alike.
        // When the key is absent, the NOK default is used.
        char quickBalResult =
            CharUtils.toChar(StringUtils.upperCase(JSONUtils.getFromJSON(balanceReplyJSON,
                Constants.BalanceReply.KEY_RESULT, Constants.Common.NOK)));
        aBalanceReplyVO.setResult(quickBalResult);
        // Only 'N' selects the error path. Every other char, including one from an unexpected
        // Result value, is handled as success. On either path a missing field falls back to an
        // empty string.
        if ('N' == quickBalResult) {
            // {"Result":"NOK","ErrorCode":"ERR104"}
            BalanceReplyAssembler.assembleBalanceReply(aBalanceReplyVO,
                JSONUtils.getFromJSON(balanceReplyJSON, Constants.BalanceReply.KEY_ERROR_CODE, ""));
        } else {
            // {"QuickBalance":"<Available-Balance>","Result":"OK"}
            BalanceReplyProcessor.processBalanceReply(aBalanceReplyVO, JSONUtils.getFromJSON(balanceReplyJSON,
                Constants.BalanceReply.KEY_QUICK_BALANCE, ""));
        }
    }
}
