/*
 * Builds the sign-out request. The constructor stores the account token, session token and program
 * identifier in the inherited principal fields. toJSON turns them and the caller's locale into a
 * JSON string, and valuePairs wraps that string with the sign-out request type as two name-value
 * pairs. Because valuePairs calls toJSON, it needs a principal whose view scheme and locale can be
 * reached.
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

/**
 * The Class SignOutRequestVO to support data for Sign Out Request.
 */
public class SignOutRequestVO extends AbstractPrincipalRequestVO implements Serializable {

	/**
	 * Fixed serialization version; changing it stops instances serialized under the old value from
	 * being read back.
	 */
	private static final long serialVersionUID = 6563733663241281321L;

	/**
	 * Instantiates a new sign out request vo.
	 *
	 * @param accountToken the account token
	 * @param sessionToken the session token
	 * @param programId the program identifier
	 */
	public SignOutRequestVO(final String accountToken, final String sessionToken, final String programId) {
		// Only these three inherited fields are set; the secondary authentication token,
		// registration token and brand identifier are left as the superclass has them.
		super.setAccountToken(accountToken);
		super.setSessionToken(sessionToken);
		super.setProgramId(programId);
	}

	/* (non-Javadoc)
	 * @see com.obrelia.moneynetwork.vo.request.AbstractRequestVO#toJSON(com.obrelia.moneynetwork.vo.IPrincipal)
	 */
	protected String toJSON(final IPrincipal aPrincipal) {

	    final JSONObject aJSONObject = new JSONObject();
	    
		// When isNotEmpty is false the key is still written, with an empty string in place of the
		// stored token; the next two pairs follow the same rule.
		JSONUtils.addKeyValuePair(aJSONObject, 
				Constants.PrincipalRequest.KEY_SESSION_TOKEN, 
				StringUtils.isNotEmpty(super.getSessionToken()) ? super.getSessionToken() : "");
        JSONUtils.addKeyValuePair(aJSONObject, 
        		Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN, 
        		StringUtils.isNotEmpty(super.getAccountToken()) ? super.getAccountToken() : ""); 
        JSONUtils.addKeyValuePair(aJSONObject, 
        		Constants.PrincipalRequest.KEY_PROGRAM_ID, 
        		StringUtils.isNotEmpty(super.getProgramId()) ? super.getProgramId() : ""); 
        // The locale comes from the passed principal, not from this object; a null principal or
        // view scheme throws NullPointerException here.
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

		// The request type pair goes first, then the data pair; the JSON is rebuilt on each call,
		// so it reflects the fields at that moment.
		final List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE, 
				Constants.SignOutRequest.KEY_SIGN_OUT));
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA, 
				this.toJSON(aPrincipal)));
		return valuePairs;
	    
	}
	
	/* (non-Javadoc)
	 * @see com.obrelia.moneynetwork.vo.request.AbstractPrincipalRequestVO#toString()
	 */
	@Override
	public String toString() {
		// Lists every inherited token field, including those the constructor never sets.
		return "SignOutRequestVO ["
				+ "sessionToken=" + sessionToken
				+ ", accountToken=" + accountToken
				+ ", secondaryAuthenticationToken=" + secondaryAuthenticationToken
				+ ", registrationToken=" + registrationToken
				+ ", brandId=" + brandId
				+ ", programId=" + programId
				+ "]";
	}
	
}
