/*
 * Builds the communication-preference request from the account, session and program identifiers
 * given to the constructor. toJSON writes those three plus the principal's locale as flat JSON,
 * and valuePairs sends it under the communication-preference request type.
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

public class CommunicationPreferenceRequestVO extends AbstractPrincipalRequestVO implements Serializable
{
	private static final long	serialVersionUID	= 8828282281563918267L;

	public CommunicationPreferenceRequestVO(String aAccountToken, String aSessionToken, String aProgramId)
	{
		setAccountToken(aAccountToken);
		setSessionToken(aSessionToken);
		setProgramId(aProgramId);
	}

	/**
	 * Values are written exactly as stored, so a null identifier is handed to JSONUtils as null.
	 * The locale is read from the principal's view scheme, which therefore must be present.
	 */
	@Override
	protected String toJSON(IPrincipal aPrincipal)
	{
		JSONObject aJSONObject = new JSONObject();
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN, getAccountToken());
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_PROGRAM_ID, getProgramId());
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_SESSION_TOKEN, getSessionToken());
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_LOCALE, aPrincipal
				.getViewPrincipalScheme().getLocale().toString());
		return aJSONObject.toString();
	}

	/**
	 * Pairs the request type with the JSON built on this call, with the type first.
	 */
	@Override
	public List<NameValuePair> valuePairs(IPrincipal aPrincipal)
	{
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
				Constants.CommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE));
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
				toJSON(aPrincipal)));
		return valuePairs;
	}

}
