/*
 * Carries the credentials entered during registration, together with the registration token,
 * account token and program identifier. toJSON copies every stored value into a JSON object
 * without replacing empty values, and adds a fixed register navigation flow and the principal's
 * locale. valuePairs sends that JSON under the user credentials request type. All four credential
 * setters are public, so values changed after construction appear in the next toJSON call.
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
 * The Class UserCredentialsRequestVO to support data for User Credentials Request.
 */
public class UserCredentialsRequestVO extends AbstractPrincipalRequestVO implements Serializable {

	/**
	 * Fixed serialization version; keep it unchanged so previously serialized instances still
	 * deserialize.
	 */
	private static final long serialVersionUID = -736920316971133180L;

	/**
	 * Credential fields hold raw strings; acceptTerms is a string as well and is sent exactly as
	 * given, with no conversion to a boolean.
	 */
	private String username;
	private String password;
	private String confirmPassword;
	private String acceptTerms;
	
	/**
	 * Instantiates a new user credentials request vo.
	 *
	 * @param username the username
	 * @param password the password
	 * @param confirmPassword the confirm password
	 * @param acceptTerms the accept terms
	 * @param registrationToken the registration token
	 * @param accountToken the account token
	 * @param programId the program identifier
	 */
	public UserCredentialsRequestVO(
			final String username, 
			final String password, 
			final String confirmPassword, 
			final String acceptTerms, 
			final String registrationToken, 
			final String accountToken, 
			final String programId) {
		this.setUsername(username);
		this.setPassword(password); 
		this.setConfirmPassword(confirmPassword); 
		this.setAcceptTerms(acceptTerms);
		// The registration token, not the session token, is set here; this request neither stores
		// nor sends a session token.
		super.setRegistrationToken(registrationToken);
		super.setAccountToken(accountToken);
		super.setProgramId(programId);
	}
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public String getAcceptTerms() {
		return acceptTerms;
	}

	public void setAcceptTerms(String acceptTerms) {
		this.acceptTerms = acceptTerms;
	}

	/* (non-Javadoc)
	 * @see com.obrelia.moneynetwork.vo.request.AbstractRequestVO#toJSON(com.obrelia.moneynetwork.vo.IPrincipal)
	 */
	protected String toJSON(final IPrincipal aPrincipal) {

	    final JSONObject aJSONObject = new JSONObject();
	    // Each value is passed straight from its getter, with no empty-string substitution;
	    // password and confirmPassword are both sent and are not compared here.
	    JSONUtils.addKeyValuePair(aJSONObject, 
	    		Constants.UserCredentialsRequest.KEY_USERNAME, 
	    		this.getUsername());
	    JSONUtils.addKeyValuePair(aJSONObject, 
	    		Constants.UserCredentialsRequest.KEY_PASSWORD, 
	    		this.getPassword());
	    JSONUtils.addKeyValuePair(aJSONObject, 
	    		Constants.UserCredentialsRequest.KEY_CONFIRM_PASSWORD, 
	    		this.getConfirmPassword());
	    JSONUtils.addKeyValuePair(aJSONObject, 
	    		Constants.UserCredentialsRequest.KEY_ACCEPT_TERMS, 
	    		this.getAcceptTerms());
	    
		// Inherited tokens are likewise passed through unchanged, so whatever the caller supplied,
		// including null, reaches JSONUtils.
		JSONUtils.addKeyValuePair(aJSONObject, 
				Constants.PrincipalRequest.KEY_REGISTRATION_TOKEN, 
				this.getRegistrationToken());
        JSONUtils.addKeyValuePair(aJSONObject, 
        		Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN, 
        		this.getAccountToken()); 
        JSONUtils.addKeyValuePair(aJSONObject, 
        		Constants.PrincipalRequest.KEY_PROGRAM_ID, 
        		this.getProgramId()); 

        // The navigation flow is always the register constant for this request.
        JSONUtils.addKeyValuePair(aJSONObject, 
        		Constants.PrincipalNAVRequest.KEY_NAV_FLOW, 
        		Constants.PrincipalNAVRequest.KEY_NAV_FLOW_REGISTER);
        // aPrincipal must be non-null with a reachable view scheme and locale, otherwise
        // NullPointerException is thrown.
        JSONUtils.addKeyValuePair(aJSONObject, 
        		Constants.PrincipalRequest.KEY_LOCALE, 
        		aPrincipal.getViewPrincipalScheme().getLocale().toString());
        
        // Generate JSON string for aJSONObject object.
        return aJSONObject.toString();  

	}

	/* (non-Javadoc)
	 * @see com.obrelia.moneynetwork.vo.request.AbstractRequestVO#valuePairs(com.obrelia.moneynetwork.vo.IPrincipal)
	 */
	@Override
	public List<NameValuePair> valuePairs(final IPrincipal aPrincipal) {

		// Two pairs in order: the fixed request type, then the JSON built from the current field
		// values.
		final List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE, 
				Constants.UserCredentialsRequest.KEY_USER_CREDENTIALS_REQUEST));
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA, 
				this.toJSON(aPrincipal)));
		return valuePairs;
	    
	}
	
}
