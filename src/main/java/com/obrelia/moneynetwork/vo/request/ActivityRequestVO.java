/*
 * Builds the activity request. An ActivityRequestVO keeps the account token, session token and
 * program id given at construction, and valuePairs turns it into two form parameters: a fixed
 * request type and a JSON body made by toJSON. The body mixes those stored values with data read
 * from the principal's view scheme at call time: four fetch flags from its user preference, its
 * time zone id and its locale. Because toJSON reads the principal on every call, the same object
 * yields a different body if the principal's preferences, time zone or locale change between
 * calls.
 */
package com.obrelia.moneynetwork.vo.request;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.IPrincipal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Activity request: sends the user's fetch preferences, time zone, tokens,
 * program id and locale.
 * 
 */
public class ActivityRequestVO extends AbstractPrincipalRequestVO implements Serializable {

	private static final long serialVersionUID = -5327806108167264685L;

	/**
	 * Stores the three identifiers through the inherited setters. Brand id is not set here, so it
	 * stays null unless a caller sets it later.
	 */
	public ActivityRequestVO(final String accountToken,
			final String sessionToken, final String programId) {
		super.setAccountToken(accountToken);
		super.setSessionToken(sessionToken);
		super.setProgramId(programId);
	}

	@Override
	protected String toJSON(final IPrincipal aPrincipal) {
		final JSONObject aJSONObject = new JSONObject();
		// Each fetch flag is turned into text by CharUtils before it is added. The principal, its
		// view scheme and its user preference must all be present, because the chain is
		// dereferenced without any check.
		JSONUtils.addKeyValuePair(aJSONObject, Constants.HomeRequest.KEY_FETCH_QUICK_BALANCE, CharUtils
				.toString(aPrincipal.getViewPrincipalScheme().getUserPreference()
						.getQuickBalance()));
		JSONUtils.addKeyValuePair(aJSONObject, Constants.TransactionRequest.KEY_FETCH_PENDING_AUTHORISATION,
				CharUtils.toString(aPrincipal.getViewPrincipalScheme()
						.getUserPreference().getPendingAuthorisation()));
		JSONUtils.addKeyValuePair(aJSONObject, Constants.TransactionRequest.KEY_FETCH_PENDING_DEPOSIT, CharUtils
				.toString(aPrincipal.getViewPrincipalScheme().getUserPreference()
						.getPendingDeposit()));
		JSONUtils.addKeyValuePair(aJSONObject, Constants.TransactionRequest.KEY_FETCH_LATEST_TRANSACTION,
				CharUtils.toString(aPrincipal.getViewPrincipalScheme()
						.getUserPreference().getLatestTransaction()));
		JSONUtils.addKeyValuePair(aJSONObject, Constants.HomeRequest.KEY_TIME_ZONE, aPrincipal
				.getViewPrincipalScheme().getTimeZone().getID());

		// When isNotEmpty rejects a session token, account token or program id, an empty string is
		// added under that key instead of the stored value.
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_SESSION_TOKEN,
				StringUtils.isNotEmpty(super.getSessionToken()) ? super
						.getSessionToken() : "");
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN,
				StringUtils.isNotEmpty(super.getAccountToken()) ? super
						.getAccountToken() : "");
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_PROGRAM_ID,
				StringUtils.isNotEmpty(super.getProgramId()) ? super
						.getProgramId() : "");
		// Locale parameter to support different languages
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_LOCALE , 
					aPrincipal.getViewPrincipalScheme().getLocale().toString());
		return aJSONObject.toString();
	}

	@Override
	public List<NameValuePair> valuePairs(final IPrincipal aPrincipal) {
		final java.util.List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// The request type goes first and the request data second. The data is serialized again
		// from the principal on each call, so it is never a cached copy.
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
				Constants.ActivityRequest.KEY_ACTIVITY));
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
				toJSON(aPrincipal)));
		return valuePairs;
	}

	@Override
	public String toString() {
		return "ActivityRequestVO [sessionToken=" + sessionToken
				+ ", accoutToken=" + accountToken + ", secondaryAuthenticationToken="
				+ secondaryAuthenticationToken + ", registrationToken="
				+ registrationToken + ", brandId=" + brandId + ", programId="
				+ programId + "]";
	}
}
