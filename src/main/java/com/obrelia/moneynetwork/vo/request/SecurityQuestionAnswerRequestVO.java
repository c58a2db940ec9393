/*
 * Builds the request that saves a user's security questions and answers, sent as a JSON payload
 * inside two name-value pairs. The constructor stores the one token argument either as the session
 * token, when editFrom equals EditSecurityQuestionActivity.TAG, or as the registration token for
 * any other value. toJSON repeats that same test to pick which token key it writes, so the two
 * branches must stay in step. valuePairs calls toJSON, which reads the locale from the principal's
 * view principal scheme.
 */
package com.obrelia.moneynetwork.vo.request;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.activity.profile.EditSecurityQuestionActivity;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.SecurityQuestionAnswer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SecurityQuestionAnswerRequestVO extends AbstractPrincipalRequestVO implements Serializable {
    private static final long serialVersionUID = 8311626839605517930L;

    /**
     * Decides both which token field the constructor fills and which token key toJSON writes; it
     * must be non-null, because both places call equals on it.
     */
    private String editFrom;

    /**
     * Starts null and is created lazily by the getter, so a null list passed to the constructor
     * serializes as an empty array instead of failing.
     */
    private List<SecurityQuestionAnswer> securityQuestionAnswers;

    public SecurityQuestionAnswerRequestVO(String editFrom,
                                           final String registrationSessionToken,
                                           final String accountToken,
                                           final String programId,
                                           final ArrayList<SecurityQuestionAnswer> secObj) {

        setEditFrom(editFrom);
        setAccountToken(accountToken);
        // Editing from the profile screen uses a session token; registration uses a registration token.
        if (getEditFrom().equals(EditSecurityQuestionActivity.TAG)) {
            setSessionToken(registrationSessionToken);
        } else {
            setRegistrationToken(registrationSessionToken);
        }
        setProgramId(programId);
        setSecurityQuestionAnswers(secObj);
    }

    private String getEditFrom() {
        return editFrom;
    }

    public void setEditFrom(String editFrom) {
        this.editFrom = editFrom;
    }

    /**
     * Replaces a missing list with an empty one, so callers and toJSON always get a usable list.
     */
    public List<SecurityQuestionAnswer> getSecurityQuestionAnswers() {
        if (securityQuestionAnswers == null) {
            setSecurityQuestionAnswers(new ArrayList<SecurityQuestionAnswer>());
        }
        return securityQuestionAnswers;
    }

    private void setSecurityQuestionAnswers(final List<SecurityQuestionAnswer> secQuesAnswers) {
        securityQuestionAnswers = secQuesAnswers;
    }

    // protected abstract methods

    /**
     * Provides conversion to JSON.
     */
    @Override
    protected String toJSON(IPrincipal aPrincipal) {

        // Each answer becomes one object holding the question id and the answer, kept in list
        // order; for two answers the array has two objects.
        final JSONArray aSecQuestionArray = new JSONArray();
        for (int i = 0; i < getSecurityQuestionAnswers().size(); i++) {
            JSONObject aJSONObject = new JSONObject();
            JSONUtils.addKeyValuePair(aJSONObject,
                    Constants.SecurityQuestionRequest.KEY_SECURITY_QUESTION_ID,
                    getSecurityQuestionAnswers().get(i).getSecurityQuestion().getQuestionId());

            JSONUtils.addKeyValuePair(aJSONObject, Constants.SecurityQuestionRequest.KEY_SECURITY_ANSWER, getSecurityQuestionAnswers().get(i).getAnswer());

            JSONUtils.addToJSONArray(aSecQuestionArray, aJSONObject);

        }

        // The outer object holds the answer list, one token, the account token, the program id and
        // the locale.
        final JSONObject aSecurityQUestionJSONObject = new JSONObject();
        JSONUtils.addKeyValuePair(aSecurityQUestionJSONObject,
                Constants.SecurityQuestionRequest.KEY_SECURITY_QUESTION_REQUEST_LIST,
                aSecQuestionArray);

        // Must match the branch in the constructor; otherwise it would read the token field that
        // was never set and send its value under the wrong key.
        if (getEditFrom().equals(EditSecurityQuestionActivity.TAG)) {
            JSONUtils.addKeyValuePair(aSecurityQUestionJSONObject,
                    Constants.PrincipalRequest.KEY_SESSION_TOKEN,
                    getSessionToken());
        } else {
            JSONUtils.addKeyValuePair(aSecurityQUestionJSONObject,
                    Constants.PrincipalRequest.KEY_REGISTRATION_TOKEN,
                    getRegistrationToken());
        }
        JSONUtils.addKeyValuePair(aSecurityQUestionJSONObject,
                Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN,
                getAccountToken());
        JSONUtils.addKeyValuePair(aSecurityQUestionJSONObject,
                Constants.PrincipalRequest.KEY_PROGRAM_ID,
                getProgramId());
        // A null principal, or one with no view principal scheme, fails here.
        JSONUtils.addKeyValuePair(aSecurityQUestionJSONObject,
                Constants.PrincipalRequest.KEY_LOCALE,
                aPrincipal.getViewPrincipalScheme().getLocale().toString());

        return aSecurityQUestionJSONObject.toString();
    }

    /**
     * Provides name value pairs.
     */
    @Override
    public List<NameValuePair> valuePairs(IPrincipal aPrincipal) {

        // The first pair names the server operation and the second carries the JSON built by
        // toJSON.
        final List<NameValuePair> valuePairs = new ArrayList<>();

        valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
                Constants.SecurityQuestionRequest.KEY_SET_SECURITY_QUESTION_REQUEST));
        valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA, toJSON(aPrincipal)));

        return valuePairs;
    }
}
