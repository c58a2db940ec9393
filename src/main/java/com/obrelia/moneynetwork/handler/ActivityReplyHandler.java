/*
 * Turns the separate sections of an activity reply from the server into fields of one shared
 * ActivityReplyVO. Each public static handler takes one JSON section, reads its result flag as an
 * upper-cased single character, and branches: 'N' sends the section's error code to an assembler,
 * and any other character sends the section's data to a processor. The balance section builds its
 * own BalanceReplyVO and attaches it. The pending authorisation, pending deposit and latest
 * transaction sections record their flag in the VO's result map, keyed by transaction type code,
 * and also store a record count. A null section leaves the VO untouched.
 */
package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.ActivityReplyAssembler;
import com.obrelia.moneynetwork.assembler.HomeReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.processor.ActivityReplyProcessor;
import com.obrelia.moneynetwork.processor.HomeReplyProcessor;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.TransactionType;
import com.obrelia.moneynetwork.vo.reply.ActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;

/**
 * The class should be used to handle all the reply received from ACTIVITY
 * API received from the server.
 *
 */
public final class ActivityReplyHandler {

    /**
     * Private constructor.
     */
    private ActivityReplyHandler() {
        new AssertionError("never initialise!");
    }

    /**
     * Method used to handle balance reply received from server for Activity
     * Api.
     *
     * @param balanceReplyJSON   JSONObject: JSON object containing balance reply.
     * @param anActivityReplyVO  ActivityReplyVO: Activity reply value object.
     * @throws JSONException JSON exception.
     */
    public static void handleActivityBalanceReply(final JSONObject
                                                          balanceReplyJSON, final ActivityReplyVO
                                                          anActivityReplyVO) throws JSONException {

        // A missing balance section is skipped, so the ActivityReplyVO keeps whatever balance
        // value object it already had.
        if (balanceReplyJSON != null) {
            // Reads the result string with Constants.Common.NOK passed as the fallback,
            // upper-cases it and reduces it to one char; only 'N' is tested below, so every other
            // character takes the success branch.
            char balanceResult = CharUtils.toChar(StringUtils
                    .upperCase(JSONUtils.getFromJSON(balanceReplyJSON,
                            Constants.ActivityReply.KEY_RESULT,
                            Constants.Common.NOK)));

            // A fresh BalanceReplyVO is built on each call, and its result flag is set before
            // either branch fills it.
            BalanceReplyVO aBalanceReplyVO = new BalanceReplyVO();
            aBalanceReplyVO.setResult(balanceResult);

            // On 'N' only the error code is handed over, with an empty string passed as its
            // fallback.
            if ('N' == balanceResult) {
                HomeReplyAssembler.assembleHomeBalanceReply(
                        aBalanceReplyVO,
                        JSONUtils.getFromJSON(balanceReplyJSON,
                                Constants.ActivityReply.KEY_ERROR_CODE, ""));

            } else {
                // On any other flag the data entry is read with getFromJSON and an empty-string
                // fallback, not with getArrayFromJSON as in the other sections, and passed to the
                // home balance processor.
                HomeReplyProcessor
                        .processHomeBalanceReply(
                                aBalanceReplyVO,
                                JSONUtils
                                        .getFromJSON(
                                                balanceReplyJSON,
                                                Constants.ActivityReply.KEY_DATA, ""));
            }
            // Attached only after assembling or processing returns, so a JSONException thrown
            // there leaves the reply VO without this new balance object.
            anActivityReplyVO.setBalanceReplyVO(aBalanceReplyVO);
        }
    }

    /**
     * Method to handle pending authorization reply from the server for Activity
     * Api.
     *
     * @param pendAuthReplyJSON  JSONObject: JSON object containing pending authorization reply.
     * @param anActivityReplyVO  ActivityReplyVO: Activity reply value object.
     * @throws JSONException JSON exception.
     */
    public static void handlePendingAuthorisationReply(
            final JSONObject pendAuthReplyJSON,
            final ActivityReplyVO anActivityReplyVO) throws JSONException {
        // A null section skips everything, including the result map entry for pending
        // authorisation.
        if (pendAuthReplyJSON != null) {
            char pendAuthResult = CharUtils.toChar(StringUtils
                    .upperCase(JSONUtils.getFromJSON(pendAuthReplyJSON,
                            Constants.ActivityReply.KEY_RESULT,
                            Constants.Common.NOK)));

            // The flag is stored under the PEND_AUTH code before branching, so the map holds an
            // entry for failures as well as successes.
            anActivityReplyVO.getResultMap().put(
                    TransactionType.PEND_AUTH.getCode(), pendAuthResult);

            // The failing flag is passed on together with the error code, which is read with an
            // empty-string fallback.
            if ('N' == pendAuthResult) {
                ActivityReplyAssembler.assemblePendingAuthorisationReply(
                        anActivityReplyVO,
                        pendAuthResult,
                        JSONUtils.getFromJSON(pendAuthReplyJSON,
                                Constants.ActivityReply.KEY_ERROR_CODE, ""));
            } else {
                // The record count uses the key from Constants.TransactionReply with the string
                // "0" as fallback; an absent count gives Integer.valueOf("0") = 0, while a
                // non-numeric string raises an unchecked NumberFormatException that passes out of
                // this method.
                anActivityReplyVO.setPendingAuthorisationCount(Integer
                        .valueOf(JSONUtils.getFromJSON(pendAuthReplyJSON,
                                Constants.TransactionReply.KEY_RECORD_COUNT,
                                String.valueOf(0))));
                // The count is already set on the VO when the processor runs; the data entry goes
                // in as an array together with the result flag.
                ActivityReplyProcessor.processPendingAuthorisationReply(
                        JSONUtils.getArrayFromJSON(pendAuthReplyJSON,
                                Constants.ActivityReply.KEY_DATA),
                        anActivityReplyVO, pendAuthResult);
            }
        }
    }

    /**
     * Method to handle the pending deposit reply from server for Activity Api.
     *
     * @param pendDepRplyJSON  JSONObject: JSON object containing pending deposit reply.
     * @param anActivityReplyVO  ActivityReplyVO: Activity reply value object.
     * @throws JSONException JSON exception.
     */
    public static void handlePendingDepositReply(
            final JSONObject pendDepRplyJSON,
            final ActivityReplyVO anActivityReplyVO) throws JSONException {
        // Same shape as the pending authorisation handler, applied to the pending deposit section
        // and its own VO fields.
        if (pendDepRplyJSON != null) {
            char pendDepResult = CharUtils.toChar(StringUtils
                    .upperCase(JSONUtils.getFromJSON(pendDepRplyJSON,
                            Constants.ActivityReply.KEY_RESULT,
                            Constants.Common.NOK)));
            // Recorded under the PEND_DPST code before the branch, for failures and successes
            // alike.
            anActivityReplyVO.getResultMap().put(
                    TransactionType.PEND_DPST.getCode(), pendDepResult);

            if ('N' == pendDepResult) {
                ActivityReplyAssembler.assemblePendingDepositReply(
                        anActivityReplyVO,
                        pendDepResult,
                        JSONUtils.getFromJSON(pendDepRplyJSON,
                                Constants.ActivityReply.KEY_ERROR_CODE, ""));
            } else {
                // Falls back to the string "0", so an absent count gives 0; a non-numeric value
                // raises NumberFormatException instead.
                anActivityReplyVO.setPendingDepositCount(Integer.valueOf(
                        JSONUtils.getFromJSON(pendDepRplyJSON,
                                Constants.TransactionReply.KEY_RECORD_COUNT,
                                String.valueOf(0))));

                // Runs after the count is stored and receives the data array and the result flag.
                ActivityReplyProcessor.processPendingDepositReply(
                        JSONUtils.getArrayFromJSON(
                                pendDepRplyJSON,
                                Constants.ActivityReply.KEY_DATA),
                        anActivityReplyVO, pendDepResult);
            }
        }
    }

    /**
     * Method to handle the latest transaction reply from the server for
     * Activity Api.
     *
     * @param ltstTranRplyJSON   JSONObject: JSON object containing latest transaction reply.
     * @param anActivityReplyVO  ActivityReplyVO: Activity reply value object.
     * @throws JSONException JSON exception.
     */
    public static void handleLatestTransactionReply(
            final JSONObject ltstTranRplyJSON,
            final ActivityReplyVO anActivityReplyVO) throws JSONException {

        // A null section leaves the VO untouched for the latest transactions.
        if (ltstTranRplyJSON != null) {
            char latestTranResult = CharUtils.toChar(StringUtils
                    .upperCase(JSONUtils.getFromJSON(ltstTranRplyJSON,
                            Constants.ActivityReply.KEY_RESULT,
                            Constants.Common.NOK)));

            // Stored under the LTST_TRAN code before branching.
            anActivityReplyVO.getResultMap().put(
                    TransactionType.LTST_TRAN.getCode(), latestTranResult);

            if ('N' == latestTranResult) {
                ActivityReplyAssembler.assembleLatestTransactionReply(
                        anActivityReplyVO,
                        latestTranResult,
                        JSONUtils.getFromJSON(ltstTranRplyJSON,
                                Constants.ActivityReply.KEY_ERROR_CODE, ""));

            } else {
                // Same "0" fallback and NumberFormatException behaviour as the other record
                // counts.
                anActivityReplyVO.setLatestTransactionCount(Integer
                        .valueOf(JSONUtils.getFromJSON(ltstTranRplyJSON,
                                Constants.TransactionReply.KEY_RECORD_COUNT,
                                String.valueOf(0))));

                // The data array and flag go to the processor once the count is set.
                ActivityReplyProcessor.processLatestTransactionReply(
                        JSONUtils.getArrayFromJSON(ltstTranRplyJSON,
                                Constants.ActivityReply.KEY_DATA),
                        anActivityReplyVO, latestTranResult);

            }
        }
    }
}
