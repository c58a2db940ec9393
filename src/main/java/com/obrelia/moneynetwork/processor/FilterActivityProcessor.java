/*
 * Turns a JSON array of filtered transactions into entries on a FilterActivityReplyVO through
 * FilterActivityAssembler. For each non-null object it reads a fixed set of fields with fallbacks
 * and passes them by position with the caller's result code. A ParseException is logged for that
 * entry only and the loop carries on, while a JSONException from reading the array reaches the
 * caller.
 */
package com.obrelia.moneynetwork.processor;

import android.util.Log;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.FilterActivityAssembler;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;

import java.text.ParseException;

public final class FilterActivityProcessor {

    public static final String TAG = FilterActivityProcessor.class.getCanonicalName();

    private FilterActivityProcessor () {
        new AssertionError("never initialse!");
    }

    /**
     * Process Filter Activity JSONArray into  FilterActivityReplyVO.
     *
     * @param fltrTrnJSONArray -
     * @param filterTranRplyVO -
     * @param fltrTranRplyRslt -
     * @throws JSONException -
     *
     */
    public static void processFilterActivityReply(JSONArray fltrTrnJSONArray,
                                                  FilterActivityReplyVO filterTranRplyVO,
                                                  char fltrTranRplyRslt)
            throws JSONException {


        //validate for JSON array null or none
        if ((fltrTrnJSONArray == null) || (fltrTrnJSONArray.length() == 0)) {
            // A null or empty array returns at once and leaves the reply VO as it was.
            return;
        }
        for (int i = 0; i < fltrTrnJSONArray.length(); i++) {
            // A JSONException from this read is not caught, so a bad element ends the loop with
            // the earlier entries already added.
            JSONObject filteredTranJSON = fltrTrnJSONArray.getJSONObject(i);
            if (filteredTranJSON != null) {
                try {
                    // Passes twelve fields in the same order as the latest transaction case: id,
                    // description, amount, type id, category (falling back to MISSING), city and
                    // state. These are followed by two display dates (falling back to
                    // SAMPLE_DATE), the UTC and local times, and the running balance. The first
                    // date comes from the nested FilteredTransactionReply key, and the second from
                    // KEY_TRANSACTION_DATE_X.
                    FilterActivityAssembler.assembleFilterActivityReply(filterTranRplyVO,
                            fltrTranRplyRslt,
                            JSONUtils.getFromJSON(filteredTranJSON,
                                    Constants.TransactionReply.KEY_TRANSACTION_ID, ""),
                            JSONUtils.getFromJSON(filteredTranJSON,
                                    Constants.TransactionReply.KEY_DESCRIPTION, ""),
                            JSONUtils.getFromJSON(filteredTranJSON,
                                    Constants.TransactionReply.KEY_AMOUNT, ""),
                            JSONUtils.getFromJSON(filteredTranJSON,
                                    Constants.TransactionReply.KEY_TRANSACTION_TYPE_ID, ""),
                            JSONUtils.getFromJSON(filteredTranJSON,
                                    Constants.TransactionReply.KEY_TRANSACTION_CATEGORY,
                                    Constants.Common.MISSING),
                            JSONUtils.getFromJSON(filteredTranJSON,
                                    Constants.TransactionReply.KEY_CITY, ""),
                            JSONUtils.getFromJSON(filteredTranJSON,
                                    Constants.TransactionReply.KEY_STATE, ""),
                            JSONUtils.getFromJSON(filteredTranJSON, Constants.TransactionReply.
                                    FilteredTransactionReply.KEY_LATEST_TRANSACTION_DATE_X,
                                    Constants.Common.SAMPLE_DATE),
                            JSONUtils.getFromJSON(filteredTranJSON,
                                    Constants.TransactionReply.KEY_TRANSACTION_DATE_X,
                                    Constants.Common.SAMPLE_DATE),
                            JSONUtils.getFromJSON(filteredTranJSON,
                                    Constants.TransactionReply.KEY_LATEST_TRANSACTION_DATE_UTC,
                                    ""),
                            JSONUtils.getFromJSON(filteredTranJSON,
                                    Constants.TransactionReply.KEY_LATEST_TRANSACTION_DATE_LOCAL,
                                    ""),
                            JSONUtils.getFromJSON(filteredTranJSON,
                                    Constants.TransactionReply.KEY_RUNNING_BALANCE, ""));
                } catch (ParseException pe) {
                    // Only this entry is skipped; later objects in the array are still assembled.
                    Log.e(TAG, pe.getMessage());
                }
            }
        }


    }

}
