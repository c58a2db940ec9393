/*
 * Builds the request that saves a user's alert preferences. The constructor takes the three
 * principal identifiers and six preference objects: daily balance, deposit, pending deposit, ATM
 * withdrawal, purchase-over and balance-under. The getters return these objects unchanged. toJSON
 * turns each preference into a small JSON object with its id, type name, email flag and push flag,
 * adds an amount for two of them, and collects all six in a fixed order in one array. It then
 * places that array beside the tokens and locale in one outer object, which valuePairs sends under
 * the set-alert-preference request type.
 */
package com.obrelia.moneynetwork.vo.request;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.ATMWithdrawAlertPreferenceVO;
import com.obrelia.moneynetwork.vo.BalanceUnderAlertPreferenceVO;
import com.obrelia.moneynetwork.vo.DailyBalanceAlertPreferenceVO;
import com.obrelia.moneynetwork.vo.DepositAlertPreferenceVO;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.PendingDepositAlertPreferenceVO;
import com.obrelia.moneynetwork.vo.PurchaseOverAlertPreferenceVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * All six preference objects must be non-null before toJSON runs, because it reads each one
 * without any check.
 */
public class AlertPreferenceRequestVO extends AbstractPrincipalRequestVO implements Serializable {

	private static final long serialVersionUID = -4999712225766543549L;
	
	/**
	 * These six fields are set only by the constructor, and this class has no setters for them.
	 */
	private DailyBalanceAlertPreferenceVO aDailyBalanceAlertPreferenceRequestVO;
	private DepositAlertPreferenceVO aDepositAlertPreferenceRequestVO;
	private PendingDepositAlertPreferenceVO aPendingDepositAlertPreferenceVO;
	private ATMWithdrawAlertPreferenceVO aAtmWithdrawAlertPreferenceVO;
	private PurchaseOverAlertPreferenceVO aPurchaseOverAlertPreferenceVO;
	private BalanceUnderAlertPreferenceVO aBalanceUnderAlertPreferenceRequestVO;
	
	/**
	 * The parameters come in the order account token, program id, session token. Sibling requests
	 * take the session token before the program id, so a caller that copies their argument order
	 * silently sends each value under the other's key.
	 */
	public AlertPreferenceRequestVO(String accountToken,String programId,String sessionToken,
	DailyBalanceAlertPreferenceVO dailyBalanceAlertPreferencesRequestVO, 
	DepositAlertPreferenceVO depositAlertPreferenceRequestVO,
	PendingDepositAlertPreferenceVO pendingDepositAlertPreferenceVO,
	ATMWithdrawAlertPreferenceVO atmWithdrawAlertPreferenceVO,
	PurchaseOverAlertPreferenceVO purchaseOverAlertPreferenceVO,
	BalanceUnderAlertPreferenceVO balanceUnderAlertPreferenceRequestVO){
		super.setAccountToken(accountToken);
		super.setProgramId(programId);
		super.setSessionToken(sessionToken);
		// The preference objects are kept by reference. Changes a caller makes to them after
		// construction therefore appear in the next toJSON output.
		this.aDailyBalanceAlertPreferenceRequestVO=dailyBalanceAlertPreferencesRequestVO;
		this.aDepositAlertPreferenceRequestVO=depositAlertPreferenceRequestVO;
		this.aPendingDepositAlertPreferenceVO=pendingDepositAlertPreferenceVO;
		this.aAtmWithdrawAlertPreferenceVO=atmWithdrawAlertPreferenceVO;
		this.aPurchaseOverAlertPreferenceVO=purchaseOverAlertPreferenceVO;
		this.aBalanceUnderAlertPreferenceRequestVO=balanceUnderAlertPreferenceRequestVO;
	}
	/**
	 * @return the daily balance alert request vo
	 * 
	 */
	public DailyBalanceAlertPreferenceVO getDailyBalanceAlertPreferenceRequestVO() {
		return aDailyBalanceAlertPreferenceRequestVO;
	}
	/**
	 * @return the deposit alert request vo
	 * 
	 */
	public DepositAlertPreferenceVO getDepositAlertPreferenceRequestVO() {
		return aDepositAlertPreferenceRequestVO;
	}
	public PendingDepositAlertPreferenceVO getPendingDepositAlertPreferenceVO() {
		return aPendingDepositAlertPreferenceVO;
	}
	public ATMWithdrawAlertPreferenceVO getAtmWithdrawAlertPreferenceVO() {
		return aAtmWithdrawAlertPreferenceVO;
	}
	public PurchaseOverAlertPreferenceVO getPurchaseOverAlertPreferenceVO() {
		return aPurchaseOverAlertPreferenceVO;
	}
	public BalanceUnderAlertPreferenceVO getBalanceUnderAlertPreferenceRequestVO() {
		return aBalanceUnderAlertPreferenceRequestVO;
	}

	/**
	 * @param aPrincipal
	 *			the principal
	 * @return the JSON string with the alert list
	 * 
	 */
	@Override
	protected String toJSON(final IPrincipal aPrincipal) {
		// The outer object holds the tokens, the locale and the alert list, and the array collects
		// one entry per alert type.
		final JSONObject aJSONObject = new JSONObject();
		final JSONArray alertList = new JSONArray();
		final JSONObject aDailyBalanceJson = new JSONObject();
		// Every entry uses the same four keys. The id and name come straight from the preference
		// object, and the email and push preferences pass through String.valueOf, so they are sent
		// as strings rather than as JSON booleans or numbers.
		JSONUtils.addKeyValuePair(aDailyBalanceJson, Constants.AlertRequest.KEY_ALERT_ID_REQUEST, aDailyBalanceAlertPreferenceRequestVO.getAlertId());
		JSONUtils.addKeyValuePair(aDailyBalanceJson, Constants.AlertRequest.KEY_ALERT_TYPE_REQUEST, aDailyBalanceAlertPreferenceRequestVO.getAlertName());
		JSONUtils.addKeyValuePair(aDailyBalanceJson, Constants.AlertRequest.KEY_EMAIL_ALERT_REQUEST, String.valueOf(aDailyBalanceAlertPreferenceRequestVO.getEmailAlertPreference()));
		JSONUtils.addKeyValuePair(aDailyBalanceJson, Constants.AlertRequest.KEY_PUSH_ALERT_REQUEST, String.valueOf(aDailyBalanceAlertPreferenceRequestVO.getPushAlertPreference()));
		// Entries are appended in this order: daily balance, deposit, pending deposit, ATM
		// withdrawal, purchase-over, balance-under. A receiver that matches by position depends on
		// this order.
		JSONUtils.addToJSONArray(alertList, aDailyBalanceJson);

		final JSONObject aDepositJson = new JSONObject();
		JSONUtils.addKeyValuePair(aDepositJson, Constants.AlertRequest.KEY_ALERT_ID_REQUEST, aDepositAlertPreferenceRequestVO.getAlertId());
		JSONUtils.addKeyValuePair(aDepositJson, Constants.AlertRequest.KEY_ALERT_TYPE_REQUEST, aDepositAlertPreferenceRequestVO.getAlertName());
		JSONUtils.addKeyValuePair(aDepositJson, Constants.AlertRequest.KEY_EMAIL_ALERT_REQUEST, String.valueOf(aDepositAlertPreferenceRequestVO.getEmailAlertPreference()));
		JSONUtils.addKeyValuePair(aDepositJson, Constants.AlertRequest.KEY_PUSH_ALERT_REQUEST, String.valueOf(aDepositAlertPreferenceRequestVO.getPushAlertPreference()));
		JSONUtils.addToJSONArray(alertList, aDepositJson);

		final JSONObject aPendingDepositJson = new JSONObject();
		JSONUtils.addKeyValuePair(aPendingDepositJson, Constants.AlertRequest.KEY_ALERT_ID_REQUEST, aPendingDepositAlertPreferenceVO.getAlertId());
		JSONUtils.addKeyValuePair(aPendingDepositJson, Constants.AlertRequest.KEY_ALERT_TYPE_REQUEST, aPendingDepositAlertPreferenceVO.getAlertName());
		JSONUtils.addKeyValuePair(aPendingDepositJson, Constants.AlertRequest.KEY_EMAIL_ALERT_REQUEST, String.valueOf(aPendingDepositAlertPreferenceVO.getEmailAlertPreference()));
		JSONUtils.addKeyValuePair(aPendingDepositJson, Constants.AlertRequest.KEY_PUSH_ALERT_REQUEST, String.valueOf(aPendingDepositAlertPreferenceVO.getPushAlertPreference()));
		JSONUtils.addToJSONArray(alertList, aPendingDepositJson);

		final JSONObject aAtmWithdrawJson = new JSONObject();
		JSONUtils.addKeyValuePair(aAtmWithdrawJson, Constants.AlertRequest.KEY_ALERT_ID_REQUEST, aAtmWithdrawAlertPreferenceVO.getAlertId());
		JSONUtils.addKeyValuePair(aAtmWithdrawJson, Constants.AlertRequest.KEY_ALERT_TYPE_REQUEST, aAtmWithdrawAlertPreferenceVO.getAlertName());
		JSONUtils.addKeyValuePair(aAtmWithdrawJson, Constants.AlertRequest.KEY_EMAIL_ALERT_REQUEST, String.valueOf(aAtmWithdrawAlertPreferenceVO.getEmailAlertPreference()));
		JSONUtils.addKeyValuePair(aAtmWithdrawJson, Constants.AlertRequest.KEY_PUSH_ALERT_REQUEST, String.valueOf(aAtmWithdrawAlertPreferenceVO.getPushAlertPreference()));
		JSONUtils.addToJSONArray(alertList, aAtmWithdrawJson);

		final JSONObject aPurchaseOverJson = new JSONObject();
		JSONUtils.addKeyValuePair(aPurchaseOverJson, Constants.AlertRequest.KEY_ALERT_ID_REQUEST, aPurchaseOverAlertPreferenceVO.getAlertId());
		JSONUtils.addKeyValuePair(aPurchaseOverJson, Constants.AlertRequest.KEY_ALERT_TYPE_REQUEST, aPurchaseOverAlertPreferenceVO.getAlertName());
		JSONUtils.addKeyValuePair(aPurchaseOverJson, Constants.AlertRequest.KEY_EMAIL_ALERT_REQUEST, String.valueOf(aPurchaseOverAlertPreferenceVO.getEmailAlertPreference()));
		JSONUtils.addKeyValuePair(aPurchaseOverJson, Constants.AlertRequest.KEY_PUSH_ALERT_REQUEST, String.valueOf(aPurchaseOverAlertPreferenceVO.getPushAlertPreference()));
		// Only the purchase-over and balance-under entries carry this fifth key, filled from their
		// preference object's amount. The other four alert types send no amount.
		JSONUtils.addKeyValuePair(aPurchaseOverJson, Constants.AlertRequest.KEY_ALERT_AMOUNT_REQUEST, aPurchaseOverAlertPreferenceVO.getAmount());
		JSONUtils.addToJSONArray(alertList, aPurchaseOverJson);

		final JSONObject aBalanceUnderJson = new JSONObject();
		JSONUtils.addKeyValuePair(aBalanceUnderJson, Constants.AlertRequest.KEY_ALERT_ID_REQUEST, aBalanceUnderAlertPreferenceRequestVO.getAlertId());
		JSONUtils.addKeyValuePair(aBalanceUnderJson, Constants.AlertRequest.KEY_ALERT_TYPE_REQUEST, aBalanceUnderAlertPreferenceRequestVO.getAlertName());
		JSONUtils.addKeyValuePair(aBalanceUnderJson, Constants.AlertRequest.KEY_EMAIL_ALERT_REQUEST, String.valueOf(aBalanceUnderAlertPreferenceRequestVO.getEmailAlertPreference()));
		JSONUtils.addKeyValuePair(aBalanceUnderJson, Constants.AlertRequest.KEY_PUSH_ALERT_REQUEST, String.valueOf(aBalanceUnderAlertPreferenceRequestVO.getPushAlertPreference()));
		JSONUtils.addKeyValuePair(aBalanceUnderJson, Constants.AlertRequest.KEY_ALERT_AMOUNT_REQUEST, aBalanceUnderAlertPreferenceRequestVO.getAmount());
		JSONUtils.addToJSONArray(alertList, aBalanceUnderJson);
		// When isNotEmpty rejects a session token, account token or program id, an empty string is
		// added under that key instead of the stored value.
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_SESSION_TOKEN, StringUtils.isNotEmpty(super.getSessionToken())?super.getSessionToken():"");
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN, StringUtils.isNotEmpty(super.getAccountToken())?super.getAccountToken():"");
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_PROGRAM_ID, StringUtils.isNotEmpty(super.getProgramId())?super.getProgramId():"");
		
		// Locale parameter to support different languages
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_LOCALE , 
				aPrincipal.getViewPrincipalScheme().getLocale().toString());
		// The finished array is attached under the alert-list key only after all six entries have
		// been added.
		JSONUtils.addKeyValuePair(aJSONObject, Constants.AlertRequest.KEY_ALERT_LIST_REQUEST, alertList);
		return aJSONObject.toString();

	}
	@Override
	public List<NameValuePair> valuePairs(final IPrincipal aPrincipal) {
	final List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
	// The type comes first, then the data, and the data is serialized again from the current
	// preference objects on each call.
	valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
			Constants.AlertRequest.KEY_SET_ALERT_PREF));
	valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
			toJSON(aPrincipal)));
	return valuePairs;
}

}
