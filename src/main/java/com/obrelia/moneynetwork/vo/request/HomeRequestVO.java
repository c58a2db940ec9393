/*
 * Builds the Home screen request from an account token, an optional session token and a program
 * id, combined with preferences taken from the principal at send time. toJSON reads the quick
 * balance and latest transaction preferences and the time zone from the principal's view scheme.
 * It adds the session token only when the sign in check flag is on, then adds the account token,
 * program id and locale. valuePairs wraps that JSON with the Home request type, and toString lists
 * the inherited token and id fields.
 */
package com.obrelia.moneynetwork.vo.request;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.IPrincipal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * HomeRequestVO builds the request for the Home screen data.
 * </p>
 *
 */
public class HomeRequestVO extends AbstractPrincipalRequestVO implements Serializable {
    private static final long serialVersionUID = 5029802799947066890L;

    

    /**
     * @param accountToken
     * @param programId
     */
    public HomeRequestVO(String accountToken, String programId) {
        // Leaves the session token unset; use the three argument constructor when a session token
        // must reach toJSON.
        setAccountToken(accountToken);
        setProgramId(programId);
    }
    
    /**
     * Sets account token, session token and program id on the parent, the same three values toJSON
     * reads back.
     */
    public HomeRequestVO(String accountToken, String sessionToken, String programId) {
        super.setAccountToken(accountToken);
        super.setSessionToken(sessionToken);
        super.setProgramId(programId);
    }
    

    @Override
    protected String toJSON(final IPrincipal aPrincipal) {
        JSONObject aJSONObject = new JSONObject();

        // The preference values are converted to strings through CharUtils before being added. The
        // principal, its view scheme and its user preference are all dereferenced here, so none
        // may be null.
        JSONUtils.addKeyValuePair(
                aJSONObject,
                Constants.HomeRequest.KEY_FETCH_QUICK_BALANCE,
                CharUtils.toString(aPrincipal.getViewPrincipalScheme()
                        .getUserPreference().getQuickBalance()));

        JSONUtils.addKeyValuePair(
                aJSONObject,
                Constants.TransactionRequest.KEY_FETCH_LATEST_TRANSACTION,
                CharUtils.toString(aPrincipal.getViewPrincipalScheme()
                        .getUserPreference().getLatestTransaction()));
        
        // The time zone is sent by its ID, read from the principal on each call.
        JSONUtils.addKeyValuePair(
                aJSONObject,
                Constants.HomeRequest.KEY_TIME_ZONE,
                aPrincipal.getViewPrincipalScheme()
                .getTimeZone().getID());

        // When Constants.SingInChecking.CHECK_SIGN_IN is false, the session token key is left out
        // entirely rather than sent as an empty string.
        if( Constants.SingInChecking.CHECK_SIGN_IN) {
	        JSONUtils
	                .addKeyValuePair(
	                        aJSONObject,
	                        Constants.PrincipalRequest.KEY_SESSION_TOKEN,
	                        StringUtils.isNotEmpty(super.getSessionToken()) ? super
	                                .getSessionToken() : "");
        }
        // Account token and program id fall back to empty strings when isNotEmpty fails, so both
        // keys are always present.
        JSONUtils.addKeyValuePair(
                aJSONObject,
                Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN,
                StringUtils.isNotEmpty(super.getAccountToken()) ? super
                        .getAccountToken() : "");
        JSONUtils.addKeyValuePair(
                aJSONObject,
                Constants.PrincipalRequest.KEY_PROGRAM_ID,
                StringUtils.isNotEmpty(super.getProgramId()) ? super
                        .getProgramId() : "");

        JSONUtils.addKeyValuePair(aJSONObject,
                Constants.PrincipalRequest.KEY_LOCALE, aPrincipal
                        .getViewPrincipalScheme().getLocale().toString());

        return aJSONObject.toString();
    }

    /**
     * Request type pair first, then request data from a fresh toJSON call.
     */
    @Override
    public List<NameValuePair> valuePairs(final IPrincipal aPrincipal) {
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

        valuePairs.add(new BasicNameValuePair(
                Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
                Constants.HomeRequest.KEY_HOME));
        valuePairs.add(new BasicNameValuePair(
                Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
                toJSON(aPrincipal)));

        return valuePairs;
    }
    
    
	/**
	 * Reads the inherited fields directly rather than through the getters, so it shows stored
	 * values without the empty string fallback that toJSON applies.
	 */
	@Override
	public String toString() {
		return "HomeRequestVO [sessionToken=" + sessionToken + ", accoutToken="
				+ accountToken + ", secondaryAuthenticationToken="
				+ secondaryAuthenticationToken + ", registrationToken="
				+ registrationToken + ", brandId=" + brandId + ", programId="
				+ programId + "]";
	}
}
