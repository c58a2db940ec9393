/*
 * Turns JSON arrays of transactions into entries on an ActivityReplyVO, with one method each for
 * pending authorisations, pending deposits and latest transactions. Each method walks its array
 * and reads a fixed set of fields from every object through JSONUtils.getFromJSON, with a fallback
 * for each field. It passes those fields by position, together with the caller's result code, to
 * the matching ActivityReplyAssembler method. A ParseException from one entry is logged and the
 * loop moves on, while a JSONException from reading the array reaches the caller.
 */
package com.obrelia.moneynetwork.processor;

import android.util.Log;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.ActivityReplyAssembler;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.vo.reply.ActivityReplyVO;

import java.text.ParseException;

/**
 * ActivityReplyProcessor - Use to process JSON which includes list of transactions
 */
public final class ActivityReplyProcessor {

    /** A tag which play role in debugging. */
    public static final String TAG = ActivityReplyProcessor.class.getCanonicalName();

    private ActivityReplyProcessor() {
        new AssertionError("never initialise!");
    }

    /**
     * Process JSONArray into PendingAuthorisationTransactionReply.
     *
     * @param pendAuthJSONArray -set of JSON objects of pending authorisation transactions
     * @param anActivityReplyVO -set of pending authorisation transactions
     * @param pendAuthResult -  result of transaction
     * @throws JSONException -for any JSON parse
     */
    public static void processPendingAuthorisationReply(JSONArray pendAuthJSONArray,
                                                        ActivityReplyVO anActivityReplyVO,
                                                        char pendAuthResult)
            throws JSONException {

        // A null or empty array returns without calling the assembler, so the VO is left exactly
        // as it was passed in.
        if ((pendAuthJSONArray == null) || (pendAuthJSONArray.length() == 0)) {
            return;
        }

        for (int j = 0; j < pendAuthJSONArray.length(); j++) {

            // Elements are read in index order, and a JSONException here is not caught: it ends
            // the loop and reaches the caller, with the earlier entries already assembled.
            JSONObject pendAuthJSON = pendAuthJSONArray.getJSONObject(j);
            // Null elements are skipped without any log.
            if (pendAuthJSON != null) {
                try {
                    // The arguments are positional and must match the assembler's parameter order.
                    // Missing text fields fall back to "", the category falls back to
                    // Constants.Common.MISSING, and the two display dates fall back to
                    // Constants.Common.SAMPLE_DATE. For pending authorisations the first date
                    // comes from the nested PendingAuthorisationReply key and the second from
                    // KEY_TRANSACTION_DATE_Y.
                    ActivityReplyAssembler.assemblePendingAuthorisationReply(
                            anActivityReplyVO,
                            pendAuthResult,
                            JSONUtils.getFromJSON(pendAuthJSON,
                                    Constants.TransactionReply.KEY_DESCRIPTION, ""),
                            JSONUtils.getFromJSON(pendAuthJSON,
                                    Constants.TransactionReply.KEY_AMOUNT, ""),
                            JSONUtils.getFromJSON(pendAuthJSON,
                                    Constants.TransactionReply.KEY_TRANSACTION_TYPE_ID, ""),
                            JSONUtils
                                    .getFromJSON(pendAuthJSON,
                                            Constants.TransactionReply
                                                    .KEY_TRANSACTION_CATEGORY,
                                            Constants.Common.MISSING),
                            JSONUtils.getFromJSON(pendAuthJSON,
                                    Constants.TransactionReply.KEY_CITY, ""),
                            JSONUtils.getFromJSON(pendAuthJSON,
                                    Constants.TransactionReply.KEY_STATE, ""),
                            JSONUtils.getFromJSON(pendAuthJSON, Constants.TransactionReply.
                                            PendingAuthorisationReply.
                                            KEY_AUTHORISATION_TRANSACTION_DATE_X,
                                    Constants.Common.SAMPLE_DATE),
                            JSONUtils.getFromJSON(pendAuthJSON,
                                    Constants.TransactionReply.KEY_TRANSACTION_DATE_Y,
                                    Constants.Common.SAMPLE_DATE),
                            JSONUtils.getFromJSON(pendAuthJSON,
                                    Constants.TransactionReply.KEY_PENDING_AUTH_DATE_UTC, ""),
                            JSONUtils.getFromJSON(pendAuthJSON,
                                    Constants.TransactionReply.KEY_PENDING_AUTH_DATE_LOCAL, ""));

                } catch (ParseException pe) {
                    // Only this entry is dropped. With three objects where the second fails to
                    // parse, the first and third are still assembled and the second is only
                    // logged.
                    Log.e(TAG, pe.getMessage());
                }
            }

        }
    }

    /**
     * Process JSON to PendingDepositTransactionReply.
     *
     * @param pendDepJSONArray -
     * @param anActivityReplyVO -
     * @param pendDepResult -
     * @throws JSONException -for any JSON parse
     */
    public static void processPendingDepositReply(JSONArray pendDepJSONArray,
                                                  ActivityReplyVO anActivityReplyVO,
                                                  char pendDepResult) throws JSONException {

        // process the JSON Array & assemble the response
        if ((pendDepJSONArray == null) || (pendDepJSONArray.length() == 0)) {
            // Null or empty input leaves the VO untouched, as in the pending authorisation case.
            return;
        }
        for (int i = 0; i < pendDepJSONArray.length(); i++) {

            // A JSONException from this read is not caught, so a bad element stops the loop after
            // the earlier entries have been added.
            JSONObject pendDepJSON = pendDepJSONArray.getJSONObject(i);

            if (pendDepJSON != null) {
                try {
                    // Uses the same fields and fallbacks as the pending authorisation case, except
                    // that both display dates come from the shared KEY_TRANSACTION_DATE_X and
                    // KEY_TRANSACTION_DATE_Y keys. The UTC and local times come from the pending
                    // deposit keys.
                    ActivityReplyAssembler.assemblePendingDepositReply(anActivityReplyVO,
                            pendDepResult,
                            JSONUtils.getFromJSON(pendDepJSON,
                                    Constants.TransactionReply.KEY_DESCRIPTION, ""),
                            JSONUtils.getFromJSON(pendDepJSON,
                                    Constants.TransactionReply.KEY_AMOUNT, ""),
                            JSONUtils.getFromJSON(pendDepJSON,
                                    Constants.TransactionReply.KEY_TRANSACTION_TYPE_ID, ""),
                            JSONUtils.getFromJSON(pendDepJSON,
                                    Constants.TransactionReply.KEY_TRANSACTION_CATEGORY,
                                    Constants.Common.MISSING),
                            JSONUtils.getFromJSON(pendDepJSON,
                                    Constants.TransactionReply.KEY_CITY, ""),
                            JSONUtils.getFromJSON(pendDepJSON,
                                    Constants.TransactionReply.KEY_STATE, ""),
                            JSONUtils.getFromJSON(pendDepJSON,
                                    Constants.TransactionReply.KEY_TRANSACTION_DATE_X,
                                    Constants.Common.SAMPLE_DATE),
                            JSONUtils.getFromJSON(pendDepJSON,
                                    Constants.TransactionReply.KEY_TRANSACTION_DATE_Y,
                                    Constants.Common.SAMPLE_DATE),
                            JSONUtils.getFromJSON(pendDepJSON,
                                    Constants.TransactionReply.KEY_PENDING_DEPOSIT_DATE_UTC, ""),
                            JSONUtils.getFromJSON(pendDepJSON,
                                    Constants.TransactionReply.KEY_PENDING_DEPOSIT_DATE_LOCAL, ""));

                } catch (ParseException pe) {
                    // Logs the failed entry and continues with the next index.
                    Log.e(TAG, pe.getMessage());
                }
            }

        }

    }


    /**
     * Process JSONArray into LatestTransactionReply.
     *
     * @param ltstTranJSONArray -
     * @param anActivityReplyVO -
     * @param latestTranResult -
     * @throws JSONException -for any JSON parse
     */
    public static void processLatestTransactionReply(JSONArray ltstTranJSONArray,
                                                     ActivityReplyVO anActivityReplyVO,
                                                     char latestTranResult) throws JSONException {


        // Null or empty input returns before the assembler is ever called.
        if ((ltstTranJSONArray == null) || (ltstTranJSONArray.length() == 0)) {
            return;
        }
        for (int k = 0; k < ltstTranJSONArray.length(); k++) {

            JSONObject ltstTranJSON = ltstTranJSONArray.getJSONObject(k);
            if (ltstTranJSON != null) {
                try {
                    // Latest transactions carry two more fields than the pending kinds: the
                    // transaction id comes first and the running balance last. The first display
                    // date is read from the nested LatestTransactionReply key and the second from
                    // KEY_TRANSACTION_DATE_X, and each falls back to SAMPLE_DATE.
                    ActivityReplyAssembler.assembleLatestTransactionReply(anActivityReplyVO,
                            latestTranResult,
                            JSONUtils.getFromJSON(ltstTranJSON,
                                    Constants.TransactionReply.KEY_TRANSACTION_ID, ""),
                            JSONUtils.getFromJSON(ltstTranJSON,
                                    Constants.TransactionReply.KEY_DESCRIPTION, ""),
                            JSONUtils.getFromJSON(ltstTranJSON,
                                    Constants.TransactionReply.KEY_AMOUNT, ""),
                            JSONUtils.getFromJSON(ltstTranJSON,
                                    Constants.TransactionReply.KEY_TRANSACTION_TYPE_ID, ""),
                            JSONUtils.getFromJSON(ltstTranJSON,
                                    Constants.TransactionReply.KEY_TRANSACTION_CATEGORY,
                                    Constants.Common.MISSING),
                            JSONUtils.getFromJSON(ltstTranJSON,
                                    Constants.TransactionReply.KEY_CITY, ""),
                            JSONUtils.getFromJSON(ltstTranJSON,
                                    Constants.TransactionReply.KEY_STATE, ""),
                            JSONUtils.getFromJSON(ltstTranJSON, Constants.TransactionReply.
                                            LatestTransactionReply.
                                            KEY_LATEST_TRANSACTION_DATE_X,
                                    Constants.Common.SAMPLE_DATE),
                            JSONUtils.getFromJSON(ltstTranJSON,
                                    Constants.TransactionReply.KEY_TRANSACTION_DATE_X,
                                    Constants.Common.SAMPLE_DATE),
                            JSONUtils.getFromJSON(ltstTranJSON,
                                    Constants.TransactionReply.KEY_LATEST_TRANSACTION_DATE_UTC, ""),
                            JSONUtils.getFromJSON(ltstTranJSON,
                                    Constants.TransactionReply.KEY_LATEST_TRANSACTION_DATE_LOCAL, ""),
                            JSONUtils.getFromJSON(ltstTranJSON,
                                    Constants.TransactionReply.KEY_RUNNING_BALANCE, ""));

                } catch (ParseException pe) {
                    // Only this transaction is skipped; the loop goes on to the rest of the array.
                    Log.e(TAG, pe.getMessage());
                }
            }
        }


    }




}
