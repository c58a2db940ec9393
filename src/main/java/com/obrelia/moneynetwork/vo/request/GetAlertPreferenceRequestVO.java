/*
 * Builds the request that fetches alert preferences for an account. The constructor stores the
 * account token, session token and program id on the parent. toJSON sends each of them, swapping
 * any value that fails isNotEmpty for an empty string so all three keys are present, and adds the
 * principal's locale. valuePairs wraps that JSON with the alert preference request type.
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

public class GetAlertPreferenceRequestVO extends AbstractPrincipalRequestVO
        implements Serializable
{
    private static final long serialVersionUID = -1308145744983001506L;

    /**
     * Only these three values are set, and toJSON sends nothing else from this object besides the
     * locale taken from the principal.
     */
    public GetAlertPreferenceRequestVO(String accountToken, String sessionToken, String programId)
    {
        super.setAccountToken(accountToken);
        super.setProgramId(programId);
        super.setSessionToken(sessionToken);
          
    }

    @Override
    protected String toJSON(final IPrincipal aPrincipal)
    {
        JSONObject aJSONObject = new JSONObject();

        // Each of the three token and id values falls back to an empty string when isNotEmpty
        // fails, so the server always receives the key, even when the value was never set.
        JSONUtils.addKeyValuePair(aJSONObject,
                Constants.PrincipalRequest.KEY_SESSION_TOKEN,
                StringUtils.isNotEmpty(super.getSessionToken()) ? super
                        .getSessionToken() : "");
        JSONUtils.addKeyValuePair(aJSONObject,
                Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN,
                StringUtils.isNotEmpty(super.getAccountToken()) ? super
                        .getAccountToken() : "");
        JSONUtils.addKeyValuePair(aJSONObject,
                Constants.PrincipalRequest.KEY_PROGRAM_ID,
                StringUtils.isNotEmpty(super.getProgramId()) ? super
                        .getProgramId() : "");
        
        
        JSONUtils.addKeyValuePair(aJSONObject,
                Constants.PrincipalRequest.KEY_LOCALE, aPrincipal
                        .getViewPrincipalScheme().getLocale().toString());
        
        return aJSONObject.toString();
    }

    /**
     * Request type goes first, then the JSON built by toJSON on this call.
     */
    @Override
    public List<NameValuePair> valuePairs(final IPrincipal aPrincipal)
    {
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

        valuePairs.add(new BasicNameValuePair(
                Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
                Constants.AlertRequest.KEY_GET_ALERT_PREF));
        valuePairs.add(new BasicNameValuePair(
                Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
                toJSON(aPrincipal)));

        return valuePairs;
    }

}
