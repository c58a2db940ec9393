/*
 * Builds the quick-balance request. The constructor only records the account, session and program
 * identifiers through the inherited setters. toJSON turns them, with the principal's locale, into
 * JSON, and valuePairs pairs that JSON with the quick-balance request type.
 */
package com.obrelia.moneynetwork.vo.request;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.IPrincipal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BalanceRequestVO extends AbstractPrincipalRequestVO implements Serializable
{
	private static final long	serialVersionUID	= 2012488442179448721L;

	public BalanceRequestVO(String accountToken, String sessionToken, String programId)
	{
		super.setAccountToken(accountToken);
		super.setSessionToken(sessionToken);
		super.setProgramId(programId);
	}

	@Override
	protected String toJSON(IPrincipal aPrincipal)
	{
		JSONObject aJSONObject = new JSONObject();

		// The sign-in constant decides which single token is sent. When it is true only the
		// session token goes out; otherwise only the account token does, so the two never appear
		// together.
		if (Constants.SingInChecking.CHECK_SIGN_IN)
		{
			JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_SESSION_TOKEN,
					StringUtils.isNotEmpty(super.getSessionToken()) ? super.getSessionToken() : "");
		}
		else
		{
			JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN,
					StringUtils.isNotEmpty(super.getAccountToken()) ? super.getAccountToken() : "");
		}
		// A null or empty identifier is replaced by an empty string, so the value passed on is
		// never null; for example, a null program ID yields an empty value under the program ID
		// key.
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_PROGRAM_ID,
				StringUtils.isNotEmpty(super.getProgramId()) ? super.getProgramId() : "");
		// The locale comes from the principal's view scheme, so aPrincipal must be non-null here.
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_LOCALE, aPrincipal
				.getViewPrincipalScheme().getLocale().toString());

		return aJSONObject.toString();
	}

	public List<NameValuePair> valuePairs(IPrincipal aPrincipal)
	{
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
				Constants.BalanceRequest.KEY_QUICK_BALANCE));
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
				toJSON(aPrincipal)));
		return valuePairs;
	}

	/**
	 * Reads the inherited fields directly, including tokens this request never sends, such as the
	 * registration and secondary authentication tokens.
	 */
	@Override
	public String toString()
	{
		return "BalanceRequestVO [sessionToken=" + sessionToken + ", accoutToken=" + accountToken
				+ ", secondaryAuthenticationToken=" + secondaryAuthenticationToken + ", registrationToken="
				+ registrationToken + ", brandId=" + brandId + ", programId=" + programId + "]";
	}
}
