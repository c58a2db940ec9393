/*
 * Holds a card number and password and turns them into form parameters for recovering a user name.
 * Both values are set once by the constructor through private setters and are read back only
 * inside toJSON. valuePairs sends a fixed request type followed by JSON carrying the card number,
 * the password and the principal's locale.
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
 * ForgotUsernameRequestVO builds the request that recovers a user name from a
 * card number and password.
 * </p>
 */
public class ForgotUsernameRequestVO extends AbstractPrincipalRequestVO implements Serializable {

    private static final long serialVersionUID = -4893701124569037121L;
    private String cardNumber;
    private String password;  

    /**
     * No principal tokens are set here, and toJSON sends none, so the request carries only the
     * card number, the password and the locale.
     */
    public ForgotUsernameRequestVO( final String cardNumber, final String password) {
        setCardNumber(cardNumber);
        setPassword(password);
    }

    private String getCardNumber() {
		return cardNumber;
	}
	private void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	private String getPassword() {
		return password;
	}

	private void setPassword(String password) {
		this.password = password;
	}

	/**
	 * The locale comes from aPrincipal on each call rather than from stored state, so one object
	 * can produce different JSON for principals with different locales.
	 */
	@Override
	protected String toJSON(IPrincipal aPrincipal)
    {
        JSONObject aJSONObject = new JSONObject();

        JSONUtils.addKeyValuePair(aJSONObject,
                Constants.ForgotUsernameRequest.KEY_CARD_NUMBER,
                getCardNumber());
        JSONUtils.addKeyValuePair(aJSONObject,
        		Constants.ForgotUsernameRequest.KEY_PASSWORD,
                getPassword());
        
        JSONUtils.addKeyValuePair(aJSONObject,
                Constants.PrincipalRequest.KEY_LOCALE, aPrincipal
                        .getViewPrincipalScheme().getLocale().toString());
        
        return aJSONObject.toString();
    }

    /**
     * Pairs are added in order: request type first, then request data built by toJSON.
     */
    @Override
    public List<NameValuePair> valuePairs(final IPrincipal aPrincipal)
    {
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

        valuePairs
                .add(new BasicNameValuePair(
                        Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
                        Constants.ForgotUsernameRequest.KEY_FORGOT_USERNAME_REQUEST));
        valuePairs
                .add(new BasicNameValuePair(
                		Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
                        toJSON(aPrincipal)));

        return valuePairs;
    }
}
