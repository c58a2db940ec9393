/*
 * Builds the request for error data using only a cache-time value and the principal's locale; no
 * account or session identifiers are set or sent. valuePairs wraps the JSON from toJSON with the
 * error request type.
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

public class ErrorRequestVO extends AbstractPrincipalRequestVO implements Serializable
{
	private static final long	serialVersionUID	= -2027439699167422789L;

	/**
	 * Held as text and written unchanged; both accessors are private, so only the constructor sets
	 * it.
	 */
	private String				cacheTime;

	public ErrorRequestVO(String cacheTime)
	{
		setCacheTime(cacheTime);
	}

	private String getCacheTime()
	{
		return cacheTime;
	}

	private void setCacheTime(String cacheTime)
	{
		this.cacheTime = cacheTime;
	}

	/**
	 * Uses the error request's own locale key rather than the principal-request key; the locale
	 * still comes from the principal's view scheme.
	 */
	@Override
	protected String toJSON(IPrincipal aPrincipal)
	{
		JSONObject aJSONObject = new JSONObject();
		JSONUtils.addKeyValuePair(aJSONObject, Constants.ErrorRequest.KEY_CACHE_TIME, getCacheTime());
		JSONUtils.addKeyValuePair(aJSONObject, Constants.ErrorRequest.KEY_LOCALE, aPrincipal.getViewPrincipalScheme()
				.getLocale().toString());
		return aJSONObject.toString();
	}

	@Override
	public List<NameValuePair> valuePairs(IPrincipal aPrincipal)
	{
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
				Constants.ErrorRequest.KEY_ERROR_REQUEST_TYPE));
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
				toJSON(aPrincipal)));
		return valuePairs;
	}
}
