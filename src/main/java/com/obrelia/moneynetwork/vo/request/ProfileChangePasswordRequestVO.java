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
 * ProfileChangePasswordRequestVO represents to show params sent to the system
 * that shall be used to validate and then change the principal’s password
 * 
 * 
 */
public class ProfileChangePasswordRequestVO extends AbstractPrincipalRequestVO
		implements Serializable {
	/**
	 * SERIALIZATION constant
	 */
	private static final long serialVersionUID = 1883577877424090541L;

	/**
	 * current password of the principal
	 */
	private String currentPassword;
	/**
	 * new password of the principal
	 */
	private String newPassword;
	/**
	 * confirm version of new password
	 */
	private String confirmPassword;

	/**
	 * Constructor for ProfileChangePasswordRequestVO when all parameters are
	 * passed
	 * 
	 */
	public ProfileChangePasswordRequestVO(
			String accountToken,
			String sessionToken,
			String programId,
			String currentPassword,
			String newPassword,
			String confirmPassword) {

		// The inherited token and program id setters are used, so toJSON reads these values back
		// through the inherited getters.
		super();
		this.setAccountToken(accountToken);
		this.setSessionToken(sessionToken);
		this.setProgramId(programId);
		this.setCurrentPassword(currentPassword);
		this.setNewPassword(newPassword);
		this.setConfirmPassword(confirmPassword);

	}

	/**
	 * The accessors are private, so the three passwords are fixed once constructed and are read
	 * only by toJSON.
	 */
	private String getCurrentPassword() {
		return currentPassword;
	}

	private void setCurrentPassword(String currentPassword) {
		this.currentPassword = currentPassword;
	}

	private String getNewPassword() {
		return newPassword;
	}

	private void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	private String getConfirmPassword() {
		return confirmPassword;
	}

	private void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	/**
	 * method will have logic to return JSON String for this request
	 * 
	 * @param IPrincipal
	 * 
	 * @return JSON string of this request
	 */
	protected String toJSON(IPrincipal aPrincipal) {
		// Tokens and passwords are sent as given, without the empty-string fallback used in the
		// pay stub requests. newPassword and confirmPassword are not compared here.
		JSONObject aJSONObject = new JSONObject();

		JSONUtils.addKeyValuePair(aJSONObject,
				Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN,
				this.getAccountToken());

		JSONUtils.addKeyValuePair(aJSONObject,
				Constants.PrincipalRequest.KEY_PROGRAM_ID,
				this.getProgramId());
		JSONUtils.addKeyValuePair(aJSONObject,
				Constants.PrincipalRequest.KEY_SESSION_TOKEN,
				this.getSessionToken());

		JSONUtils.addKeyValuePair(aJSONObject,
				Constants.ChangeProfilePasswordRequest.KEY_CURRENT_PASSWORD,
				this.getCurrentPassword());

		JSONUtils.addKeyValuePair(aJSONObject,
				Constants.ChangeProfilePasswordRequest.KEY_NEW_PASSWORD,
				this.getNewPassword());

		JSONUtils.addKeyValuePair(aJSONObject,
				Constants.ChangeProfilePasswordRequest.KEY_CONFIRM_PASSWORD,
				this.getConfirmPassword());
		
		// aPrincipal, its view principal scheme and that scheme's locale must all be non-null, or
		// this line throws NullPointerException. The locale is sent in its toString form, for
		// example en_US.
		JSONUtils.addKeyValuePair(aJSONObject,
				Constants.PrincipalRequest.KEY_LOCALE,
				aPrincipal.getViewPrincipalScheme().getLocale().toString());


		return aJSONObject.toString();
	}

	/**
	 * method will have logic to return name value pairs for the request
	 * 
	 * @param IPrincipal
	 * 
	 * @return List<NameValuePair> name value pair of this request
	 */

	public List<NameValuePair> valuePairs(IPrincipal aPrincipal) {
		// The request type pair names the profile password request. The JSON follows as request
		// data.
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();


		// request parameters
		valuePairs
				.add(new BasicNameValuePair(
						Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
						Constants.ChangeProfilePasswordRequest.KEY_PROFILE_PASSWORD_REQUEST));

		valuePairs.add(new BasicNameValuePair(
				Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
				toJSON(aPrincipal)));
		return valuePairs;

	}

}
