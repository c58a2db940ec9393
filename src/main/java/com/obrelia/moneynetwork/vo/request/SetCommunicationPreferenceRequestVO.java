/*
 * Builds the request that saves a user's communication preferences: three or four id/value pairs,
 * an email id, an optional policy check and the principal tokens. The two constructors differ only
 * in whether the fourth pair is given; with the shorter one it stays null. toJSON turns the pairs
 * into an ordered JSON array, adds the other fields to an outer object and returns its text.
 * valuePairs wraps that text with the communication-preference request type.
 */
package com.obrelia.moneynetwork.vo.request;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.IPrincipal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetCommunicationPreferenceRequestVO extends AbstractPrincipalRequestVO implements Serializable {

    private static final long serialVersionUID = 8467586701080553322L;

    /**
     * Each numbered id/value field pair becomes one entry in the preference array, in number
     * order.
     */
    private String aPrefId1 = null;
    private String aPrefValue1 = null;
    private String aPrefId2 = null;
    private String aPrefValue2 = null;
    private String aPrefId3 = null;
    private String aPrefValue3 = null;
    private String aPrefId4 = null;
    private String aPrefValue4 = null;
    private String emailId = null;
    /**
     * An empty string leaves the policy-check key out of the JSON; any other non-null value is
     * sent.
     */
    private String policyCheck = null;

    /**
     * Three-preference form: the fourth id and value stay null, so toJSON emits exactly three
     * entries.
     */
    public SetCommunicationPreferenceRequestVO(final String aPrefId1, final String aPrefValue1,
                                               final String aPrefId2, final String aPrefValue2,
                                               final String aPrefId3, final String aPrefValue3,
                                               final String policyCheck,
                                               final String emailId,
                                               final String accountToken,
                                               final String sessionToken,
                                               final String programId) {
        setaPrefId1(aPrefId1);
        setaPrefValue1(aPrefValue1);
        setaPrefId2(aPrefId2);
        setaPrefValue2(aPrefValue2);
        setaPrefId3(aPrefId3);
        setaPrefValue3(aPrefValue3);
        setPolicyCheck(policyCheck);
        setEmailId(emailId);
        setAccountToken(accountToken);
        setSessionToken(sessionToken);
        setProgramId(programId);
    }

    /**
     * Four-preference form; the fourth entry is still dropped if its id is blank.
     */
    public SetCommunicationPreferenceRequestVO(final String aPrefId1, final String aPrefValue1,
                                               final String aPrefId2, final String aPrefValue2,
                                               final String aPrefId3, final String aPrefValue3,
                                               final String aPrefId4, final String aPrefValue4,
                                               final String policyCheck,
                                               final String emailId,
                                               final String accountToken,
                                               final String sessionToken,
                                               final String programId) {
        setaPrefId1(aPrefId1);
        setaPrefValue1(aPrefValue1);
        setaPrefId2(aPrefId2);
        setaPrefValue2(aPrefValue2);
        setaPrefId3(aPrefId3);
        setaPrefValue3(aPrefValue3);
        setaPrefId4(aPrefId4);
        setaPrefValue4(aPrefValue4);
        setPolicyCheck(policyCheck);
        setEmailId(emailId);
        setAccountToken(accountToken);
        setSessionToken(sessionToken);
        setProgramId(programId);
    }

    private String getaPrefId1() {
        return aPrefId1;
    }

    private void setaPrefId1(String aPrefId1) {
        this.aPrefId1 = aPrefId1;
    }

    private String getaPrefValue1() {
        return aPrefValue1;
    }

    private void setaPrefValue1(String aPrefValue1) {
        this.aPrefValue1 = aPrefValue1;
    }

    private String getaPrefId2() {
        return aPrefId2;
    }

    private void setaPrefId2(String aPrefId2) {
        this.aPrefId2 = aPrefId2;
    }

    private String getaPrefValue2() {
        return aPrefValue2;
    }

    private void setaPrefValue2(String aPrefValue2) {
        this.aPrefValue2 = aPrefValue2;
    }

    private String getaPrefId3() {
        return aPrefId3;
    }

    private void setaPrefId3(String aPrefId3) {
        this.aPrefId3 = aPrefId3;
    }

    private String getaPrefValue3() {
        return aPrefValue3;
    }

    private void setaPrefValue3(String aPrefValue3) {
        this.aPrefValue3 = aPrefValue3;
    }

    private String getaPrefId4() {
        return aPrefId4;
    }

    private void setaPrefId4(String aPrefId4) {
        this.aPrefId4 = aPrefId4;
    }

    private String getaPrefValue4() {
        return aPrefValue4;
    }

    private void setaPrefValue4(String aPrefValue4) {
        this.aPrefValue4 = aPrefValue4;
    }

    private String getPolicyCheck() {
        return policyCheck;
    }

    private void setPolicyCheck(String policyCheck) {
        this.policyCheck = policyCheck;
    }

    private String getEmailId() {
        return emailId;
    }

    private void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    // protected abstract methods
    /**
     * Provides conversion to JSON.
     */
    @Override
    protected String toJSON(IPrincipal aPrincipal) {
        final JSONObject aJSONObject = new JSONObject();

        // The first three entries are always added, even when their ids or values are null.
        final JSONArray aJSONArray = new JSONArray();
        JSONObject aPref1Obj = new JSONObject();
        JSONUtils.addKeyValuePair(aPref1Obj, Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREF_ID, getaPrefId1());
        JSONUtils.addKeyValuePair(aPref1Obj, Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREF_VALUE, getaPrefValue1());
        JSONUtils.addToJSONArray(aJSONArray, aPref1Obj);

        JSONObject aPref2Obj = new JSONObject();
        JSONUtils.addKeyValuePair(aPref2Obj, Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREF_ID, getaPrefId2());
        JSONUtils.addKeyValuePair(aPref2Obj, Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREF_VALUE, getaPrefValue2());
        JSONUtils.addToJSONArray(aJSONArray, aPref2Obj);

        JSONObject aPref3Obj = new JSONObject();
        JSONUtils.addKeyValuePair(aPref3Obj, Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREF_ID, getaPrefId3());
        JSONUtils.addKeyValuePair(aPref3Obj, Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREF_VALUE, getaPrefValue3());
        JSONUtils.addToJSONArray(aJSONArray, aPref3Obj);

        // Only the id is checked, so a non-blank id with a null value still adds a fourth entry;
        // an id of "   " counts as blank and leaves three entries.
        if (StringUtils.isNotBlank(getaPrefId4())) {
            JSONObject aPref4Obj = new JSONObject();
            JSONUtils.addKeyValuePair(aPref4Obj, Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREF_ID, getaPrefId4());
            JSONUtils.addKeyValuePair(aPref4Obj, Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREF_VALUE, getaPrefValue4());
            JSONUtils.addToJSONArray(aJSONArray, aPref4Obj);
        }

        JSONUtils.addKeyValuePair(aJSONObject, Constants.SetCommunicationPreferenceRequest.KEY_EMAIL_ID, getEmailId());
        // policyCheck must be non-null here, because equals is called on it directly.
        if(!getPolicyCheck().equals("")) {
            JSONUtils.addKeyValuePair(aJSONObject, Constants.SetCommunicationPreferenceRequest.KEY_POLICY_CHECK, getPolicyCheck());
        }
        JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN, getAccountToken());
        JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_PROGRAM_ID, getProgramId());
        JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_SESSION_TOKEN, getSessionToken());
        JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_SESSION_TOKEN, getSessionToken());
        JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_LOCALE, aPrincipal.getViewPrincipalScheme().getLocale().toString());
        // The preference array is added last, after the scalar fields.
        JSONUtils.addKeyValuePair(aJSONObject, Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREF_LIST, aJSONArray);
        return aJSONObject.toString();
    }


    /**
     * Provides name value pairs.
     */
    @Override
    public List<NameValuePair> valuePairs(IPrincipal aPrincipal) {
        final List<NameValuePair> valuePairs = new ArrayList<>();

        // The request type names the save-communication-preference operation; the JSON goes in the
        // request-data pair.
        valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE, Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE_REQUEST));
        valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA, toJSON(aPrincipal)));

        return valuePairs;
    }
}
