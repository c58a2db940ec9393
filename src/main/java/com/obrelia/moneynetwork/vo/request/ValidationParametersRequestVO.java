/*
 * Builds a validation-parameters request for a principal, packing the non-empty dob, ssn_no and
 * cvv_no values into a nested JSON object next to the registration token, account token, program
 * id, a navigation flow and the principal's locale. valuePairs is the entry point: it pairs a
 * fixed request-type value with the string that toJSON produces, so the JSON is rebuilt on every
 * call. The navigation flow is chosen from fromActivity, which the constructor stores with the
 * other values.
 */
package com.obrelia.moneynetwork.vo.request;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.activity.login.ForgotPasswordParameterActivity;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.vo.IPrincipal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ValidationParametersRequestVO extends AbstractPrincipalRequestVO implements Serializable {
    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 8260903046423554427L;
    private String cvv_no;
    private String dob;
    private String ssn_no;
    private String fromActivity;

    /**
     * All seven values pass through setters; the registration token, account token and program id
     * are kept by the parent class and read back in toJSON.
     */
    public ValidationParametersRequestVO(String fromActivity, String cvv_no, String dob, String ssn_no,
                                         String registrationToken, String accountToken,
                                         String programId) {
        setCvv_no(cvv_no);
        setDob(dob);
        setSsn_no(ssn_no);
        setFromActivity(fromActivity);
        setAccountToken(accountToken);
        setRegistrationToken(registrationToken);
        setProgramId(programId);
    }

    public String getCvv_no() {
        return cvv_no;
    }

    public void setCvv_no(String cvv_no) {
        this.cvv_no = cvv_no;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getSsn_no() {
        return ssn_no;
    }

    public void setSsn_no(String ssn_no) {
        this.ssn_no = ssn_no;
    }

    public String getFromActivity() {
        return fromActivity;
    }

    public void setFromActivity(String fromActivity) {
        this.fromActivity = fromActivity;
    }

    @Override
    protected String toJSON(IPrincipal aPrincipal) {
        JSONObject aJSONObject = new JSONObject();
        JSONObject aValidJSONObject = new JSONObject();
        // Each of the three values is added only when it differs from the empty string, and
        // calling equals on a null one throws, so an unused value must be "" rather than null. For
        // example, dob "" with ssn_no and cvv_no set gives a nested object holding only the SSN
        // and CVV keys.
        if (!getDob().equals("")) {
            JSONUtils.addKeyValuePair(aValidJSONObject, Constants.ValidationParameterRequest.KEY_DOB, getDob());
        }

        if (!getSsn_no().equals("")) {
            JSONUtils.addKeyValuePair(aValidJSONObject, Constants.ValidationParameterRequest.KEY_SSN, getSsn_no());
        }

        if (!getCvv_no().equals("")) {
            JSONUtils.addKeyValuePair(aValidJSONObject, Constants.ValidationParameterRequest.KEY_CVV, getCvv_no());
        }
        // The nested object is attached even when all three values were empty.
        JSONUtils.addKeyValuePair(aJSONObject, Constants.ValidationParameterRequest.KEY_VALID_PARAMS, aValidJSONObject);
        JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_REGISTRATION_TOKEN,
                getRegistrationToken());
        JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN, getAccountToken());
        JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_PROGRAM_ID, getProgramId());

        // Any fromActivity other than ForgotPasswordParameterActivity.TAG selects the register
        // flow.
        if (getFromActivity().equals(ForgotPasswordParameterActivity.TAG)) {
            JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalNAVRequest.KEY_NAV_FLOW,
                    Constants.PrincipalNAVRequest.KEY_NAV_FLOW_FORGOT_PASSWORD);
        } else {
            JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalNAVRequest.KEY_NAV_FLOW,
                    Constants.PrincipalNAVRequest.KEY_NAV_FLOW_REGISTER);
        }

        // The locale comes from the principal's view scheme, so aPrincipal must not be null here.
        JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_LOCALE, aPrincipal.getViewPrincipalScheme().getLocale().toString());
        return aJSONObject.toString();
    }

    @Override
    public List<NameValuePair> valuePairs(IPrincipal aPrincipal) {
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        // The request type marks the payload as a validate-parameter request, and the JSON travels
        // as the request data.
        valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
                Constants.ValidationParameterRequest.KEY_VALIDATE_PARAMETER_REQUEST));
        valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
                toJSON(aPrincipal)));
        return valuePairs;
    }
}
