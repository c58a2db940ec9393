/*
 * Carries a user name and builds the form parameters that ask for the forgot password validation
 * parameters of that user. It extends AbstractRequestVO rather than the principal based parent and
 * sends no tokens. toJSON adds the user name, a fixed operation name and the locale, and
 * valuePairs wraps that JSON with a fixed request type.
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
 * <p>
 * ForgotPasswordValidationParameterRequestVO builds the request that fetches
 * the validation parameters for the forgot password flow of a user.
 * </p>
 *
 */
public class ForgotPasswordValidationParameterRequestVO extends AbstractRequestVO implements Serializable {
    private static final long serialVersionUID = 4056327514272309096L;
    private String userName;
    

    public ForgotPasswordValidationParameterRequestVO(String userName) {
        setUserName(userName);
    }
    
    public String getUserName() {
		return userName;
	}

	/**
	 * The setter is public, so the user name can be replaced after construction; the next toJSON
	 * call picks up the new value.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
    /**
     * The operation key always carries the same constant, so only the user name and the
     * principal's locale vary between calls.
     */
    @Override
	protected String toJSON(IPrincipal aPrincipal) {
		JSONObject aJSONObject = new JSONObject();        
        JSONUtils.addKeyValuePair(aJSONObject, Constants.ForgotPasswordValidationParameterRequest.KEY_USERNAME, getUserName());
        JSONUtils.addKeyValuePair(aJSONObject, Constants.ForgotPasswordValidationParameterRequest.KEY_FORGOT_PASSWORD_OPERATION, Constants.ForgotPasswordValidationParameterRequest.KEY_OPERATION_NAME);
        JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_LOCALE,
                aPrincipal.getViewPrincipalScheme().getLocale().toString());        
        return aJSONObject.toString();
	}

    /**
     * Request type is added before request data, and toJSON runs on each call.
     */
    @Override
    public List<NameValuePair> valuePairs(final IPrincipal aPrincipal) {
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
                Constants.ForgotPasswordValidationParameterRequest.KEY_PASSWORD_VALIDATION_REQUEST));
        valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
                toJSON(aPrincipal)));
        return valuePairs;
    }
}
