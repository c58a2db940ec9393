/*
 * Builds the change-password request. The constructor sets the current and new passwords through
 * private setters, so they cannot be changed afterwards. It stores the registration, account and
 * program identifiers through the inherited setters. toJSON combines all five values with the
 * principal's locale, and valuePairs sends that JSON under the change-password request type.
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

public class ChangePasswordRequestVO extends AbstractPrincipalRequestVO implements Serializable
{
	private static final long	serialVersionUID	= -7881962805976594905L;
	/**
	 * Fixed at construction, because its setter is private; it is readable through the public
	 * getter.
	 */
	private String				currentPassword;
	private String				newPassword;

	public ChangePasswordRequestVO(String registrationToken, String accountToken, String programId,
			String currentPassword, String newPassword)
	{
		setCurrentPassword(currentPassword);
		setNewPassword(newPassword);
		setRegistrationToken(registrationToken);
		setAccountToken(accountToken);
		setProgramId(programId);
	}

	public String getCurrentPassword()
	{
		return currentPassword;
	}

	private void setCurrentPassword(String currentPassword)
	{
		this.currentPassword = currentPassword;
	}

	public String getNewPassword()
	{
		return newPassword;
	}

	private void setNewPassword(String newPassword)
	{
		this.newPassword = newPassword;
	}

	/**
	 * Puts both passwords, the account token, the program ID and the registration token into one
	 * flat object, then adds the locale from the principal's view scheme. No session token is
	 * included, and values are passed as stored with no empty-string fallback.
	 */
	@Override
	protected String toJSON(IPrincipal aPrincipal)
	{
		JSONObject aJSONObject = new JSONObject();
		JSONUtils.addKeyValuePair(aJSONObject, Constants.ForgotPasswordChangeRequest.KEY_CURRENT_PASSWORD,
				getCurrentPassword());
		JSONUtils.addKeyValuePair(aJSONObject, Constants.ForgotPasswordChangeRequest.KEY_NEW_PASSWORD, getNewPassword());
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN, getAccountToken());
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_PROGRAM_ID, getProgramId());
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_REGISTRATION_TOKEN, getRegistrationToken());
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_LOCALE,
				aPrincipal.getViewPrincipalScheme().getLocale().toString());
		return aJSONObject.toString();
	}

	/**
	 * Returns the request type and the freshly built JSON as a two-element list, in that order.
	 */
	@Override
	public List<NameValuePair> valuePairs(IPrincipal aPrincipal)
	{
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
				Constants.ForgotPasswordChangeRequest.KEY_CHANGE_PASSWORD_REQUEST));
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
				toJSON(aPrincipal)));
		return valuePairs;
	}
}
