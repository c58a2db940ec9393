/*
 * Builds either a fetch or an update request for the user profile, chosen by the RequestType given
 * at construction and stored as its code string. For a fetch, toJSON sends only the session token,
 * account token, program identifier and locale. For an update, it reads the profile fields from
 * the principal's view scheme rather than from this object, adds the same tokens and locale, and
 * adds a register navigation flow when editFrom equals UserProfileActivity.TAG. valuePairs labels
 * the request with the matching get or set profile type and attaches that JSON.
 */
package com.obrelia.moneynetwork.vo.request;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.activity.register.UserProfileActivity;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.vo.IPrincipal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The Class UserProfileRequestVO - to support requests related to user profile.
 */
public class UserProfileRequestVO extends AbstractPrincipalRequestVO implements Serializable {

	private static final long serialVersionUID = -8230281509583445006L;
	
	/**
	 * Holds the code of a RequestType rather than the RequestType itself; both toJSON and
	 * valuePairs compare it with RequestType codes using equals.
	 */
	private String requestType;
	/**
	 * Compared with UserProfileActivity.TAG in the update branch to decide whether the register
	 * navigation flow is sent.
	 */
	private String editFrom;
	
	/**
	 * Instantiates a new user profile request vo.
	 *
	 * @param editFrom      the edit from
	 * @param requestType the request type
	 * @param accountToken the account token
	 * @param sessionToken the session token
	 * @param programId the program identifier
	 */
	public UserProfileRequestVO(final String editFrom,
			final RequestType requestType, 
			final String accountToken, 
			final String sessionToken, 
			final String programId) {
		this.setEditFrom(editFrom);
		// A null requestType throws NullPointerException here, before the tokens are stored.
		this.setRequestType(requestType.getCode());
		super.setAccountToken(accountToken);
		super.setSessionToken(sessionToken);
		super.setProgramId(programId);
	}

	/**
	 * Gets the request type.
	 *
	 * @return the request type
	 */
	public String getRequestType() {
		return requestType;
	}

	/**
	 * Sets the request type.
	 *
	 * @param requestType
	 *            the new request type
	 */
	private void setRequestType(final String requestType) {
		// Private, so the request kind is fixed once the object is constructed.
		this.requestType = requestType;
	}

	public String getEditFrom() {
		return editFrom;
	}

	/**
	 * Public, so the navigation flow decision can be changed after construction; it is read on
	 * every update toJSON call.
	 */
	public void setEditFrom(String editFrom) {
		this.editFrom = editFrom;
	}

	/* (non-Javadoc)
	 * @see com.obrelia.moneynetwork.vo.request.AbstractRequestVO#toJSON(com.obrelia.moneynetwork.vo.IPrincipal)
	 */
	protected String toJSON(final IPrincipal aPrincipal) {

	    final JSONObject aJSONObject = new JSONObject();
		// equals is called on the constant's code, so a null stored code simply matches neither
		// branch.
		if (RequestType.FETCH.getCode().equals(this.requestType)) {
			// With a null principal no keys are added and the JSON object is returned empty.
			if (aPrincipal != null) {
				JSONUtils.addKeyValuePair(aJSONObject,
						Constants.PrincipalRequest.KEY_SESSION_TOKEN,
						this.getSessionToken());
				JSONUtils.addKeyValuePair(aJSONObject,
						Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN,
						this.getAccountToken());
				JSONUtils.addKeyValuePair(aJSONObject,
						Constants.PrincipalRequest.KEY_PROGRAM_ID,
						this.getProgramId());
				JSONUtils.addKeyValuePair(aJSONObject,
						Constants.PrincipalRequest.KEY_LOCALE, aPrincipal
								.getViewPrincipalScheme().getLocale()
								.toString()
						);
			}
		} else if (RequestType.UPDATE.getCode().equals(this.requestType)) {
			// Profile values are fetched from the principal on every line; a null user profile in
			// the view scheme throws NullPointerException at the first one.
			if (aPrincipal != null) {
				JSONUtils.addKeyValuePair(aJSONObject,
						Constants.UserProfileRequest.KEY_FIRST_NAME,
						aPrincipal.getViewPrincipalScheme().getUserProfile()
								.getFirstName());
				JSONUtils.addKeyValuePair(aJSONObject,
						Constants.UserProfileRequest.KEY_LAST_NAME,
						aPrincipal.getViewPrincipalScheme().getUserProfile()
								.getLastName());
				JSONUtils.addKeyValuePair(aJSONObject,
						Constants.UserProfileRequest.KEY_ADDRESS1,
						aPrincipal.getViewPrincipalScheme().getUserProfile()
								.getAddressLine1());
				JSONUtils.addKeyValuePair(aJSONObject,
						Constants.UserProfileRequest.KEY_ADDRESS2,
						aPrincipal.getViewPrincipalScheme().getUserProfile()
								.getAddressLine2());
				JSONUtils.addKeyValuePair(aJSONObject,
						Constants.UserProfileRequest.KEY_CITY,
						aPrincipal.getViewPrincipalScheme().getUserProfile()
								.getCity());
				JSONUtils.addKeyValuePair(aJSONObject,
						Constants.UserProfileRequest.KEY_STATE,
						aPrincipal.getViewPrincipalScheme().getUserProfile()
								.getState());
				JSONUtils.addKeyValuePair(aJSONObject,
						Constants.UserProfileRequest.KEY_ZIPCODE,
						aPrincipal.getViewPrincipalScheme().getUserProfile()
								.getZipCode());
				JSONUtils.addKeyValuePair(aJSONObject,
						Constants.UserProfileRequest.KEY_HOME_PHONE,
						aPrincipal.getViewPrincipalScheme().getUserProfile()
								.getHomePhoneNumber());
				JSONUtils.addKeyValuePair(aJSONObject,
						Constants.UserProfileRequest.KEY_WORK_PHONE,
						aPrincipal.getViewPrincipalScheme().getUserProfile()
								.getWorkPhoneNumber());
				JSONUtils.addKeyValuePair(aJSONObject,
						Constants.UserProfileRequest.KEY_EMAIL_ID,
						aPrincipal.getViewPrincipalScheme().getUserProfile()
								.getEmailAddress());
				JSONUtils.addKeyValuePair(aJSONObject,
						Constants.PrincipalRequest.KEY_SESSION_TOKEN,
						this.getSessionToken());
				JSONUtils.addKeyValuePair(aJSONObject,
						Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN,
						this.getAccountToken());
				JSONUtils.addKeyValuePair(aJSONObject,
						Constants.PrincipalRequest.KEY_PROGRAM_ID,
						this.getProgramId());
				JSONUtils.addKeyValuePair(aJSONObject,
						Constants.PrincipalRequest.KEY_LOCALE, aPrincipal
								.getViewPrincipalScheme().getLocale()
								.toString());
				
				// editFrom must be non-null for update requests, otherwise NullPointerException is
				// thrown. Only a match with UserProfileActivity.TAG adds the register navigation
				// flow; any other caller tag sends the update without it.
				if(getEditFrom().equals(UserProfileActivity.TAG)){
					JSONUtils.addKeyValuePair(aJSONObject,
							Constants.PrincipalNAVRequest.KEY_NAV_FLOW,
							Constants.PrincipalNAVRequest.KEY_NAV_FLOW_REGISTER);
				}
			}
		}
        // Generate JSON string for aJSONObject object.
        return aJSONObject.toString();
	}

	/* (non-Javadoc)
	 * @see com.obrelia.moneynetwork.vo.request.AbstractRequestVO#valuePairs(com.obrelia.moneynetwork.vo.IPrincipal)
	 */
	@Override
	public List<NameValuePair> valuePairs(final IPrincipal aPrincipal) {

		final List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		if (RequestType.FETCH.getCode().equals(this.requestType)) {
			valuePairs
					.add(new BasicNameValuePair(
							Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
							Constants.UserProfileRequest.KEY_GET_USER_PROFILE_REQUEST));
		} else { // Update
			// Every code other than fetch's lands here, so a request type matching neither branch
			// of toJSON is sent as a set-profile request carrying an empty JSON object.
			valuePairs
					.add(new BasicNameValuePair(
							Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
							Constants.UserProfileRequest.KEY_SET_USER_PROFILE_REQUEST));
		}
		// The data pair is built last, calling toJSON with the same principal.
		valuePairs.add(new BasicNameValuePair(
				Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
				this.toJSON(aPrincipal)));
		return valuePairs;
	}
}
