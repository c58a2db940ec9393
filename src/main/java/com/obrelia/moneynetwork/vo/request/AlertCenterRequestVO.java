/*
 * Builds the alert-center fetch request. The constructor stores the account token, session token
 * and program id. toJSON writes those three and the principal's locale into one JSON object, and
 * valuePairs pairs that JSON with the alerts-get request type as two form parameters.
 */
package com.obrelia.moneynetwork.vo.request;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.vo.IPrincipal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Alert center request: sends the account token, program id, session token
 * and locale.
 */
public class AlertCenterRequestVO extends AbstractPrincipalRequestVO implements Serializable {
	
	private static final long serialVersionUID = 2402275053095877314L;
	public AlertCenterRequestVO(final String accountToken, 
			final String sessionToken, final String programId) {
		setAccountToken(accountToken);
		setSessionToken(sessionToken);
		setProgramId(programId);
	}
	

	@Override
	protected String toJSON(final IPrincipal aPrincipal) {
		final JSONObject aJSONObject = new JSONObject();
		// The stored values are added as they are, without the empty-string substitution that some
		// sibling requests apply, so JSONUtils alone decides what a missing token becomes.
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN, getAccountToken());
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_PROGRAM_ID, getProgramId());
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_SESSION_TOKEN, getSessionToken());	
		// Locale parameter to support different languages
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_LOCALE , 
				aPrincipal.getViewPrincipalScheme().getLocale().toString());
		return aJSONObject.toString();		
	}
	@Override
	public List<NameValuePair> valuePairs(final IPrincipal aPrincipal) {
	final java.util.List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
	// The type comes first, then the data that toJSON builds at call time.
	valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
			Constants.AlertCenterRequest.KEY_ALERTS_GET_REQUEST));
	valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
			toJSON(aPrincipal)));
	return valuePairs;
}
}
