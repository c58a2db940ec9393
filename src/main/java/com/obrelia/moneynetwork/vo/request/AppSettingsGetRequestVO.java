/*
 * Builds the request that fetches app settings. The constructor stores the account token, session
 * token and program id. toJSON writes those three and the principal's locale into one JSON object,
 * and valuePairs sends that JSON as the request data under the app-settings-get request type.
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
 * App settings request: sends the account token, program id, session token
 * and locale.
 */
public class AppSettingsGetRequestVO extends AbstractPrincipalRequestVO implements Serializable {
	
	private static final long serialVersionUID = 3929070084107515978L;
	
	/**
	 * The parameters come in the order account token, session token, program id. Brand id is not
	 * set here and stays null unless a caller sets it.
	 */
	public AppSettingsGetRequestVO(final String accountToken, 
			final String sessionToken, final String programId) {
		setAccountToken(accountToken);
		setSessionToken(sessionToken);
		setProgramId(programId);
	}
	
	/**
	 * Converts the AppSettingsGet VO to a JSON string
	 */
	@Override
	protected String toJSON(final IPrincipal aPrincipal) {
		final JSONObject aJSONObject = new JSONObject();
		// The stored values are added as they are, with no empty-string substitution, so JSONUtils
		// alone decides what a missing value becomes.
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
		// The type pair comes first, then the data pair, which is rebuilt from the principal on
		// each call.
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
				Constants.AppSettingsRequest.KEY_APP_SETTINGS_GET_REQUEST));
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
				toJSON(aPrincipal)));
		return valuePairs;
	}

}
