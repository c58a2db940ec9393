/*
 * Builds a HomeReplyVO from a home reply that nests a quick-balance object and a
 * latest-transaction object. handleHomeReply stores the top-level result char, and an 'N' result
 * goes to HomeReplyAssembler. Otherwise the two nested objects are handled in turn by the private
 * helpers. Each helper does nothing when its nested object is absent and judges its own Result, so
 * one part can fail while the whole reply succeeds. The balance part ends up in a fresh
 * BalanceReplyVO attached to the home VO, and the transaction result goes into the home VO's
 * result map.
 */
package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.HomeReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.processor.HomeReplyProcessor;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.TransactionType;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;

/**
 * Home Reply Handler
 * 
 */
public final class HomeReplyHandler {

    /**
     * Constructor
     */
    private HomeReplyHandler() {
        new AssertionError("never initialise!");
    }

    /**
     * Handle Home Reply
     * @param homeReplyJSON
     * @param aHomeReplyVO
     * @throws JSONException
     */
    public static void handleHomeReply(JSONObject homeReplyJSON, HomeReplyVO aHomeReplyVO) throws JSONException {
        char homeReplyResult =
            CharUtils.toChar(StringUtils.upperCase(JSONUtils.getFromJSON(homeReplyJSON,
                Constants.HomeReply.KEY_RESULT, Constants.Common.NOK)));

        aHomeReplyVO.setResult(homeReplyResult);
        // The nested objects are looked at only when the top-level result is not 'N'. On an error
        // reply, neither balance nor transactions are touched.
        if ('N' == homeReplyResult) {
            // {"Result":"NOK","ErrorCode":"ERR104"}
            HomeReplyAssembler.assembleHomeReply(aHomeReplyVO, JSONUtils.getFromJSON(homeReplyJSON,
                Constants.HomeReply.KEY_ERROR_CODE, ""));
        } else {
            // Balance is handled before the latest transactions, and each helper writes a separate
            // part of the VO.
            handleHomeBalanceReply(JSONUtils.getJSONObject(homeReplyJSON, Constants.HomeReply.KEY_QUICK_BALANCE),
                aHomeReplyVO);
            handleLatestTransactionReply(JSONUtils.getJSONObject(homeReplyJSON,
                Constants.HomeReply.KEY_LATEST_TRANSACTION), aHomeReplyVO);
        }
    }

    /**
     * Handle Home Balance Reply
     * @param balanceReplyJSON
     * @param aHomeReplyVO
     * @throws JSONException
     */
    private static void handleHomeBalanceReply(final JSONObject balanceReplyJSON, HomeReplyVO aHomeReplyVO)
            throws JSONException {
        // {"Result":"<Result>","Quickbalance":"<Available Balance>","ErrorCode":"<ErrorCode>"}
        // First we check if we really have some Balance object...
        if (balanceReplyJSON != null) {

            // The nested Result is judged on its own, with NOK used when it is absent, so a nested
            // 'N' affects only the balance part.
            char balanceResult =
                CharUtils.toChar(StringUtils.upperCase(JSONUtils.getFromJSON(balanceReplyJSON,
                    Constants.HomeReply.KEY_RESULT, Constants.Common.NOK)));

            // A new BalanceReplyVO is built on each call and attached only at the end, replacing
            // any one the home VO held before.
            BalanceReplyVO aBalanceReplyVO = new BalanceReplyVO();
            aBalanceReplyVO.setResult(balanceResult);
            // On 'N' the ErrorCode goes to the assembler. On any other char, the balance text is
            // read from the HomeReply data key, defaulting to an empty string, and passed to
            // HomeReplyProcessor.
            if ('N' == balanceResult) {
                // {"Result":"<Result>","ErrorCode":"<ErrorCode>"}
                HomeReplyAssembler.assembleHomeBalanceReply(aBalanceReplyVO, JSONUtils.getFromJSON(balanceReplyJSON,
                    Constants.HomeReply.KEY_ERROR_CODE, ""));
            } else {
                // {"Result":"<Result>","Quickbalance":"<Available Balance>"}
                HomeReplyProcessor.processHomeBalanceReply(aBalanceReplyVO, JSONUtils.getFromJSON(balanceReplyJSON,
                    Constants.HomeReply.KEY_DATA, ""));
            }
            aHomeReplyVO.setBalanceReplyVO(aBalanceReplyVO);
        }
    }

    /**
     * Handle latest transaction reply
     * @param ltstTranRplyJSON
     * @param aHomeReplyVO
     * @throws JSONException
     */
    private static void handleLatestTransactionReply(final JSONObject ltstTranRplyJSON, HomeReplyVO aHomeReplyVO)
            throws JSONException {
        // {"recordCount":<latest-trans-count>,"data":[{"action_performed":"<Term-name>",
        // "amount":"<Tran-Amount>","transaction_date":"<Tran-Date>"}],"Result":"OK"}
        // First we check if we really have some latest transaction object...
        if (ltstTranRplyJSON != null) {

            char ltstTranRslt =
                CharUtils.toChar(StringUtils.upperCase(JSONUtils.getFromJSON(ltstTranRplyJSON,
                    Constants.HomeReply.KEY_RESULT, Constants.Common.NOK)));

            // The transaction result is kept in the result map under the LTST_TRAN code, not in
            // the home VO's own result, so the top-level result set earlier is left unchanged.
            aHomeReplyVO.getResultMap().put(TransactionType.LTST_TRAN.getCode(), ltstTranRslt);
            // On 'N' the assembler gets the result char and ErrorCode, and no count is set.
            // Otherwise recordCount is parsed with Integer.valueOf (0 when absent,
            // NumberFormatException when not a decimal integer) before the data array goes to the
            // processor.
            if ('N' == ltstTranRslt) {
                // {"Result":"<Result>","ErrorCode":"<ErrorCode>"}
                HomeReplyAssembler.assembleLatestTransactionReply(aHomeReplyVO, ltstTranRslt, JSONUtils.getFromJSON(
                    ltstTranRplyJSON, Constants.HomeReply.KEY_ERROR_CODE, ""));
            } else {
                // {"Result":"OK","data":"...","recordCount":N}
                // Set recordCount and get Latest-transaction Count
                aHomeReplyVO.setLatestTransactionCount(Integer.valueOf(JSONUtils.getFromJSON(
                    ltstTranRplyJSON, Constants.TransactionReply.KEY_RECORD_COUNT, String.valueOf(0))));
                // Process the result data..
                HomeReplyProcessor.processLatestTransactionReply(
                    JSONUtils.getArrayFromJSON(ltstTranRplyJSON, Constants.HomeReply.KEY_DATA), aHomeReplyVO,
                    ltstTranRslt);
            }
        }
    }
}
