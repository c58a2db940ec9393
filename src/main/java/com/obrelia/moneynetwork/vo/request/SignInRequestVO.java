/*
 * Builds the sign-in request from a username and password, with an optional account token and
 * program id. The shorter constructors chain to the four-argument one and pass null for the
 * missing values. toJSON writes the credentials, the two optional values (as "" when missing) and
 * the principal's locale, and valuePairs wraps the result with the sign-in request type. toString
 * prints the fields for logging but masks the password.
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

public class SignInRequestVO extends AbstractPrincipalRequestVO implements Serializable {
    private static final long serialVersionUID = 1213065893288613386L;
    private String username;
    private String password;

    /**
     * Username and password only; account token and program id are null and are sent as "".
     */
    public SignInRequestVO(final String username, final String password) {
        this(username, password, null, null);
    }

    public SignInRequestVO(final String username, final String password, final String accountToken) {
        this(username, password, accountToken, null);
    }

    /**
     * No session or registration token is set, since this request is what starts a session.
     */
    public SignInRequestVO(final String username, final String password, final String accountToken, final String programId) {
        setUsername(username);
        setPassword(password);
        super.setAccountToken(accountToken);
        super.setProgramId(programId);
    }

    public String getUsername() {
        return username;
    }

    private void setUsername(final String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    private void setPassword(final String password) {
        this.password = password;
    }

    // protected abstract methods

    /**
     * Provides conversion to JSON.
     */
    @Override
    protected String toJSON(IPrincipal aPrincipal) {
        final JSONObject aJSONObject = new JSONObject();
        // Username and password are written as given, with no empty-value substitution.
        JSONUtils.addKeyValuePair(aJSONObject, Constants.SignInRequest.KEY_USERNAME, getUsername());
        JSONUtils.addKeyValuePair(aJSONObject, Constants.SignInRequest.KEY_PASSWORD, getPassword());
        // A null or empty account token or program id is sent as "", so both keys are always
        // present.
        JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN, (StringUtils.isNotEmpty(super.getAccountToken()) ? super.getAccountToken() : ""));
        JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_PROGRAM_ID, (StringUtils.isNotEmpty(super.getProgramId()) ? super.getProgramId() : ""));
        JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_LOCALE, aPrincipal.getViewPrincipalScheme().getLocale().toString());

        return aJSONObject.toString();
    }

    /**
     * Provides name value pairs.
     */
    @Override
    public List<NameValuePair> valuePairs(IPrincipal aPrincipal) {
        final List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

        // The request type selects the sign-in operation; the payload goes in the request-data
        // pair.
        valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE, Constants.SignInRequest.KEY_SIGN_IN));
        valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA, toJSON(aPrincipal)));

        return valuePairs;
    }

    @Override
    public String toString() {
        // A set password prints as "****" and a null one as null, so the real password never
        // appears; the tokens and brand id are printed unmasked.
        return "SignInRequestVO [username=" + username + ", password=" + (password != null ? "****" : null) + ", sessionToken=" + sessionToken
                + ", accoutToken=" + accountToken + ", secondaryAuthenticationToken=" + secondaryAuthenticationToken + ", registrationToken=" + registrationToken + ", super.brandId=" + brandId + ", programId=" + programId + "]";
    }
}
