/*
 * Builds the request that fetches a user's security questions, identified by account token,
 * session token and program id. toJSON writes these with the locale into a flat JSON object, and
 * valuePairs wraps that JSON with the request-type constant for getting security questions.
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

public class SecurityQuestionRequestVO extends AbstractPrincipalRequestVO implements Serializable {
    private static final long serialVersionUID = 7293646531389013937L;

    /**
     * Unlike the answer request, this always uses the session token and never a registration
     * token.
     */
    public SecurityQuestionRequestVO(final String accountToken, final String sessionToken, final String programId) {
        super.setAccountToken(accountToken);
        super.setSessionToken(sessionToken);
        super.setProgramId(programId);
    }

    // protected abstract methods
    /**
     * Provides conversion to JSON.
     */
    @Override
    protected String toJSON(IPrincipal aPrincipal) {
        final JSONObject aJSONObject = new JSONObject();
        // A null or empty token is sent as "", so the key is always present; for example, a null
        // program id becomes an empty program id value.
        JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_SESSION_TOKEN, (StringUtils.isNotEmpty(super.getSessionToken()) ? super.getSessionToken() : ""));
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

        // The request type tells the server this is a fetch; the payload goes in the request-data
        // pair.
        valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE, Constants.SecurityQuestionRequest.KEY_GET_SECURITY_QUESTION_REQUEST));
        valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA, toJSON(aPrincipal)));

        return valuePairs;
    }
}
