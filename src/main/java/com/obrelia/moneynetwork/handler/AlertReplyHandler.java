/*
 * Copies the alert preference reply from the server into an AlertReplyVO. The handler stores the
 * upper-cased result flag and, unless it is 'N', walks the alert list array. Each entry's alertId
 * is parsed to an int and compared with the codes of AlertPreferenceType. A matching entry becomes
 * a new type-specific reply VO holding id, name, email and push settings, plus an amount for the
 * PURCHASE_OVER and BALANACE_UNDER types. Each new VO is set on the shared AlertReplyVO through
 * its own setter, so one reply fills up to seven typed slots.
 */
package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.AlertPreferenceType;
import com.obrelia.moneynetwork.vo.reply.ATMWithdrawAlertReplyVO;
import com.obrelia.moneynetwork.vo.reply.AlertReplyVO;
import com.obrelia.moneynetwork.vo.reply.BalanceUnderAlertReplyVO;
import com.obrelia.moneynetwork.vo.reply.DailyBalanceAlertReplyVO;
import com.obrelia.moneynetwork.vo.reply.DepositAlertReplyVO;
import com.obrelia.moneynetwork.vo.reply.PendingDepositAlertReplyVO;
import com.obrelia.moneynetwork.vo.reply.PurchaseAlertReplyVO;
import com.obrelia.moneynetwork.vo.reply.PurchaseOverAlertReplyVO;

public class AlertReplyHandler {

    /**
     * Canonical class name, exposed as a public string constant.
     */
    public static final String TAG = AlertReplyHandler.class.getCanonicalName();

    /**
     * Private constructor.
     */
    private AlertReplyHandler() {
        new AssertionError("never initialise!");
    }


    /**
     * Method used to handle the alert reply received from the server.
     *
     * @param alertReplyJSON JSONObject: JSON object containing alert reply.
     * @param aAlertReplyVO  AlertReplyVO: Alert reply value object
     * @throws JSONException JSON exception
     */
    public static void handleAlertReply(final JSONObject
                                                alertReplyJSON, final AlertReplyVO
                                                aAlertReplyVO) throws JSONException {
        // The result flag is read with Constants.Common.NOK as fallback, upper-cased and reduced
        // to one char.
        char alertReplyResult = CharUtils.toChar(StringUtils
                .upperCase(JSONUtils.getFromJSON(alertReplyJSON,
                        Constants.AlertReply.KEY_RESULT, Constants.Common.NOK)));
        // Set before the check so the VO carries the flag even when no alerts are processed.
        aAlertReplyVO.setResult(alertReplyResult);

        // On 'N' nothing else happens: no error code is read and no typed alert VOs are set; any
        // other flag processes the alert list.
        if ('N' != alertReplyResult) {
            processAlertReply(JSONUtils.getArrayFromJSON(alertReplyJSON,
                    Constants.AlertReply.KEY_ALERT_LIST), aAlertReplyVO);
        }
    }

    /**
     * Process alert reply and set the reply contents of each alert type in AlertReplyVO.
     *
     * @param alertListJSONArray JSONArray: JSON array containing JSON objects with respect to alerts.
     * @param aAlertReplyVO      AlertReplyVO: Alert reply value object.
     * @throws JSONException JSON exception
     */
    private static void processAlertReply(final JSONArray alertListJSONArray,
                                          final AlertReplyVO aAlertReplyVO) throws JSONException {
        // A null or empty alert list returns without touching the typed slots, so any VOs they
        // held before stay in place.
        if (alertListJSONArray != null && alertListJSONArray.length() != 0) {
            JSONObject alertJSON;
            // Entries are handled in array order; if two entries share an alertId, the later one
            // replaces the VO set by the earlier one.
            for (int i = 0; i < alertListJSONArray.length(); i++) {

                alertJSON = alertListJSONArray.getJSONObject(i);
                // Null entries are skipped and the loop moves on to the next index.
                if (alertJSON != null) {

                    // The id is read with the literal key "alertId" and an empty-string fallback;
                    // it selects the alert type below and is parsed again in each check.
                    String alertId = JSONUtils.getFromJSON(alertJSON, "alertId", "");

                    // Integer.parseInt throws NumberFormatException for an empty or non-numeric
                    // id. That stops the loop and leaves the rest of the list unprocessed, while
                    // slots already set by earlier entries remain.
                    if (AlertPreferenceType.DAILY_BALANCE.getCode() == Integer.parseInt(alertId)) {
                        // The alert name is taken from the alert type key, while the id is copied
                        // again using the key from Constants.AlertReply.
                        DailyBalanceAlertReplyVO aDailBalanceAlertReplyVO = new DailyBalanceAlertReplyVO();
                        aDailBalanceAlertReplyVO.setAlertId(JSONUtils.
                                getFromJSON(alertJSON, Constants.AlertReply.KEY_ALERT_ID, ""));
                        aDailBalanceAlertReplyVO.setAlertName(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_ALERT_TYPE, ""));
                        // Email and push settings are kept as the raw strings from the JSON, each
                        // with an empty string as fallback.
                        aDailBalanceAlertReplyVO.setEmailAlert(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_EMAIL_ALERT, ""));
                        aDailBalanceAlertReplyVO.setPushAlert(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_PUSH_ALERT, ""));
                        // Each match creates a new VO rather than updating an existing one, so a
                        // repeated id discards the earlier values entirely.
                        aAlertReplyVO.setaDailyBalanceAlertReplyVO(aDailBalanceAlertReplyVO);
                    }
                    // The checks are separate ifs rather than else-ifs, so every entry is tested
                    // against all seven codes, and an id matching none of them is ignored.
                    if (AlertPreferenceType.DEPOSITS.getCode() == Integer.parseInt(alertId)) {
                        DepositAlertReplyVO aDepositAlertReplyVO = new DepositAlertReplyVO();
                        aDepositAlertReplyVO.setAlertId(JSONUtils.
                                getFromJSON(alertJSON, Constants.AlertReply.KEY_ALERT_ID, ""));
                        aDepositAlertReplyVO.setAlertName(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_ALERT_TYPE, ""));
                        aDepositAlertReplyVO.setEmailAlert(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_EMAIL_ALERT, ""));
                        aDepositAlertReplyVO.setPushAlert(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_PUSH_ALERT, ""));
                        aAlertReplyVO.setaDepositAlertReplyVO(aDepositAlertReplyVO);
                    }
                    // Purchase alerts carry the same four fields as the daily balance and deposit
                    // alerts.
                    if (AlertPreferenceType.PURCHASE.getCode() == Integer.parseInt(alertId)) {
                        PurchaseAlertReplyVO aPurchaseAlertReplyVO = new PurchaseAlertReplyVO();
                        aPurchaseAlertReplyVO.setAlertId(JSONUtils.
                                getFromJSON(alertJSON, Constants.AlertReply.KEY_ALERT_ID, ""));
                        aPurchaseAlertReplyVO.setAlertName(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_ALERT_TYPE, ""));
                        aPurchaseAlertReplyVO.setEmailAlert(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_EMAIL_ALERT, ""));
                        aPurchaseAlertReplyVO.setPushAlert(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_PUSH_ALERT, ""));
                        aAlertReplyVO.setaPurchaseAlertReplyVO(aPurchaseAlertReplyVO);
                    }
                    // Pending deposit alerts are filled the same way and stored in their own slot.
                    if (AlertPreferenceType.PENDING_DEPOSITS.getCode() == Integer.parseInt(alertId)) {
                        PendingDepositAlertReplyVO aPendingDepositAlertReplyVO = new PendingDepositAlertReplyVO();
                        aPendingDepositAlertReplyVO.setAlertId(JSONUtils.
                                getFromJSON(alertJSON, Constants.AlertReply.KEY_ALERT_ID, ""));
                        aPendingDepositAlertReplyVO.setAlertName(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_ALERT_TYPE, ""));
                        aPendingDepositAlertReplyVO.setEmailAlert(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_EMAIL_ALERT, ""));
                        aPendingDepositAlertReplyVO.setPushAlert(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_PUSH_ALERT, ""));
                        aAlertReplyVO.setaPendingDepositAlertReplyVO(aPendingDepositAlertReplyVO);
                    }
                    // ATM withdraw alerts follow the same four-field pattern.
                    if (AlertPreferenceType.ATM_WITHDRAW.getCode() == Integer.parseInt(alertId)) {
                        ATMWithdrawAlertReplyVO anAtmWithdrawAlertReplyVO = new ATMWithdrawAlertReplyVO();
                        anAtmWithdrawAlertReplyVO.setAlertId(JSONUtils.
                                getFromJSON(alertJSON, Constants.AlertReply.KEY_ALERT_ID, ""));
                        anAtmWithdrawAlertReplyVO.setAlertName(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_ALERT_TYPE, ""));
                        anAtmWithdrawAlertReplyVO.setEmailAlert(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_EMAIL_ALERT, ""));
                        anAtmWithdrawAlertReplyVO.setPushAlert(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_PUSH_ALERT, ""));
                        aAlertReplyVO.setAnAtmWithdrawAlertReplyVO(anAtmWithdrawAlertReplyVO);
                    }
                    // Purchase-over alerts add an amount, copied as a string with an empty-string
                    // fallback and not parsed here.
                    if (AlertPreferenceType.PURCHASE_OVER.getCode() == Integer.parseInt(alertId)) {
                        PurchaseOverAlertReplyVO aPurchaseOverAlertReplyVO = new PurchaseOverAlertReplyVO();
                        aPurchaseOverAlertReplyVO.setAlertId(JSONUtils.
                                getFromJSON(alertJSON, Constants.AlertReply.KEY_ALERT_ID, ""));
                        aPurchaseOverAlertReplyVO.setAlertName(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_ALERT_TYPE, ""));
                        aPurchaseOverAlertReplyVO.setEmailAlert(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_EMAIL_ALERT, ""));
                        aPurchaseOverAlertReplyVO.setPushAlert(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_PUSH_ALERT, ""));
                        aPurchaseOverAlertReplyVO.setAmount(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_AMOUNT, ""));
                        aAlertReplyVO.setaPurchaseOverAlertReplyVO(aPurchaseOverAlertReplyVO);
                    }
                    // Balance-under alerts, selected by the BALANACE_UNDER code, also carry an
                    // amount string.
                    if (AlertPreferenceType.BALANACE_UNDER.getCode() == Integer.parseInt(alertId)) {
                        BalanceUnderAlertReplyVO aBalanceUnderAlertReplyVO = new BalanceUnderAlertReplyVO();
                        aBalanceUnderAlertReplyVO.setAlertId(JSONUtils.
                                getFromJSON(alertJSON, Constants.AlertReply.KEY_ALERT_ID, ""));
                        aBalanceUnderAlertReplyVO.setAlertName(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_ALERT_TYPE, ""));
                        aBalanceUnderAlertReplyVO.setEmailAlert(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_EMAIL_ALERT, ""));
                        aBalanceUnderAlertReplyVO.setPushAlert(JSONUtils
                                .getFromJSON(alertJSON, Constants.AlertReply.KEY_PUSH_ALERT, ""));
                        aBalanceUnderAlertReplyVO.setAmount(JSONUtils.
                                getFromJSON(alertJSON, Constants.AlertReply.KEY_AMOUNT, ""));
                        // This is the last check, so after it the loop moves to the next entry.
                        aAlertReplyVO.setaBalanceUnderReplyVO(aBalanceUnderAlertReplyVO);
                    }

                }
            }
        }


    }

}
