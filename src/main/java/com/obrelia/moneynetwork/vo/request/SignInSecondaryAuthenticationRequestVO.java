package com.obrelia.moneynetwork.vo.request;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.util.time.DateFormatUtils;
import com.obrelia.moneynetwork.vo.IPrincipal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The Class SignInSecondaryAuthenticationRequestVO to support data for Sign In Secondary Authentication Request.
 */
public class SignInSecondaryAuthenticationRequestVO extends AbstractPrincipalRequestVO implements Serializable {

	private static final long serialVersionUID = -2798222663678388957L;
	
	private Date dateOfBirth;

	/**
	 * Instantiates a new sign in secondary authentication request vo.
	 *
	 * @param dob the date of birth
	 * @param accountToken the account token
	 * @param secAuthToken the secondary authentication token
	 * @param programId the program identifier
	 */
	public SignInSecondaryAuthenticationRequestVO(final Date dob, 
			final String accountToken, final String secAuthToken, final String programId) {
		// The date of birth is set only through the private setter, so it is fixed once the
		// request is built. The three tokens and identifier go into inherited fields that toJSON
		// reads back.
		this.setDateOfBirth(dob);
		super.setAccountToken(accountToken);
		super.setSecondaryAuthenticationToken(secAuthToken);
		super.setProgramId(programId);
	}
	
	/**
	 * Gets the date of birth.
	 *
	 * @return the date of birth
	 */
	public Date getDateOfBirth() {
		return this.dateOfBirth;
	}
	
	/**
	 * Sets the date of birth.
	 *
	 * @param dob the new date of birth
	 */
	private void setDateOfBirth(final Date dob) {
		this.dateOfBirth = dob;
	}

	/* (non-Javadoc)
	 * @see com.obrelia.moneynetwork.vo.request.AbstractRequestVO#toJSON(com.obrelia.moneynetwork.vo.IPrincipal)
	 */
	protected String toJSON(final IPrincipal aPrincipal) {

	    final JSONObject aJSONObject = new JSONObject();
	    
	    // The date of birth is nested in its own object under the secondary authentication
	    // parameter key. It is not placed at the top level beside the tokens.
	    JSONObject secAuthParamJSON = new JSONObject();
		// The date is sent as text in the shared feed date pattern, not as a Date value.
		JSONUtils.addKeyValuePair(secAuthParamJSON, 
				Constants.SignInSecondaryAuthenticationRequest.KEY_QUESTION_TYPE_DOB,
				DateFormatUtils.format(this.getDateOfBirth(), 
				Constants.Common.FEED_DATE_PATTERN));
		JSONUtils.addKeyValuePair(aJSONObject, 
				Constants.SignInSecondaryAuthenticationRequest.KEY_SECONDARY_AUTHENTICATION_PARAMETER, 
				secAuthParamJSON);
		JSONUtils.addKeyValuePair(aJSONObject, 
				Constants.SignInSecondaryAuthenticationRequest.KEY_SECONDARY_AUTHENTICATION_TOKEN, 
				super.getSecondaryAuthenticationToken());
        
		// An empty or null account token or program identifier is replaced by an empty string. The
		// secondary authentication token above is passed without this fallback.
		JSONUtils.addKeyValuePair(aJSONObject, 
				Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN, 
				StringUtils.isNotEmpty(super.getAccountToken()) ? super.getAccountToken() : "");
        JSONUtils.addKeyValuePair(aJSONObject, 
        		Constants.PrincipalRequest.KEY_PROGRAM_ID, 
        		StringUtils.isNotEmpty(super.getProgramId()) ? super.getProgramId() : "");
        // aPrincipal must be non-null and carry a view scheme with a locale, since the locale is
        // read without any check.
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

		final List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// Two form pairs are sent. The request type selects the sign-in secondary authentication
		// operation, and the request data holds the JSON body built from aPrincipal.
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE, 
				Constants.SignInSecondaryAuthenticationRequest.KEY_SIGN_IN_SECONDARY_AUTHENTICATION));
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA, 
				this.toJSON(aPrincipal)));
		return valuePairs;
	    
	}
	
	/* (non-Javadoc)
	 * @see com.obrelia.moneynetwork.vo.request.AbstractPrincipalRequestVO#toString()
	 */
	@Override
	public String toString() {
		return "SignInSecondaryAuthenticationRequestVO ["
				+ "dateOfBirth=" + dateOfBirth 
				+ ", sessionToken=" + sessionToken
				+ ", accoutToken=" + accountToken
				+ ", secondaryAuthenticationToken=" + secondaryAuthenticationToken
				+ ", registrationToken=" + registrationToken
				+ ", brandId=" + brandId
				+ ", programId=" + programId
				+ "]";
	}
	
}
