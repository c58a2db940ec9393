/*
 * Builds the request that saves app settings. The constructor stores the account, session and
 * program identifiers with the view-all and view-balance values; all five go through public
 * setters. toJSON flattens them, with the principal's locale, into one JSON object, and valuePairs
 * wraps that JSON beside the app-settings request type.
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

public class AppSettingsSetRequestVO extends AbstractPrincipalRequestVO implements Serializable
{

	private static final long	serialVersionUID	= 6481211120856732293L;
	private String				viewAll;
	private String				viewBalance;

	public AppSettingsSetRequestVO(String accountToken, String sessionToken, String programId, String viewAll,
			String viewBalance)
	{
		setAccountToken(accountToken);
		setSessionToken(sessionToken);
		setProgramId(programId);
		setViewAll(viewAll);
		setViewBalance(viewBalance);
	}

	public String getViewAll()
	{
		return viewAll;
	}

	public void setViewAll(String viewAll)
	{
		this.viewAll = viewAll;
	}

	public String getViewBalance()
	{
		return viewBalance;
	}

	public void setViewBalance(String viewBalance)
	{
		this.viewBalance = viewBalance;
	}

	/**
	 * Writes six keys into one flat object: the two setting values, the three identifiers, and the
	 * locale text from the principal's view scheme, so aPrincipal and its scheme must be non-null.
	 * Values pass through as stored, without the empty-string fallback some other requests here
	 * apply.
	 */
	@Override
	protected String toJSON(IPrincipal aPrincipal)
	{
		JSONObject aJSONObject = new JSONObject();
		JSONUtils.addKeyValuePair(aJSONObject, Constants.AppSettingsReply.KEY_VIEW_BALANCE, getViewBalance());
		JSONUtils.addKeyValuePair(aJSONObject, Constants.AppSettingsReply.KEY_VIEW_ALL, getViewAll());
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN, getAccountToken());
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_PROGRAM_ID, getProgramId());
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_SESSION_TOKEN, getSessionToken());
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_LOCALE,
				aPrincipal.getViewPrincipalScheme().getLocale().toString());
		
		return aJSONObject.toString();
	}

	/**
	 * Returns a two-element list with the request type first and the JSON second; the JSON is
	 * rebuilt on each call, so values changed through the setters appear in the next call.
	 */
	@Override
	public List<NameValuePair> valuePairs(IPrincipal aPrincipal)
	{
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
				Constants.AppSettingsReply.KEY_APP_SETTINGS_SET_REQUEST));
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
				toJSON(aPrincipal)));
		return valuePairs;
	}

}
