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
 * The Class ValidateCardRequestVO to support data for Validate Card Request.
 */
public class ValidateCardRequestVO extends AbstractRequestVO implements Serializable {

	private static final long serialVersionUID = 1885733122882366425L;

	private String cardNumber;
	private String cardExpiryDate;

	/**
	 * Instantiates a new validate card request vo.
	 *
	 * @param cardNumber the card number
	 * @param cardExpiryDate the card expiry date
	 */
	public ValidateCardRequestVO(final String cardNumber, final String cardExpiryDate) {
		// Card number and expiry date are stored as given strings. No format or length check is
		// made before they are sent.
		this.setCardNumber(cardNumber);
		this.setCardExpiryDate(cardExpiryDate);
	}

	/**
	 * Gets the card number.
	 *
	 * @return the card number
	 */
	public String getCardNumber() {
		return this.cardNumber;
	}

	/**
	 * Sets the card number.
	 *
	 * @param cardNumber the new card number
	 */
	private void setCardNumber(final String cardNumber) {
		this.cardNumber = cardNumber;
	}

	/**
	 * Gets the card expiry date.
	 *
	 * @return the card expiry date
	 */
	public String getCardExpiryDate() {
		return cardExpiryDate;
	}

	/**
	 * Sets the card expiry date.
	 *
	 * @param cardExpiryDate the new card expiry date
	 */
	private void setCardExpiryDate(final String cardExpiryDate) {
		this.cardExpiryDate = cardExpiryDate;
	}

	/* (non-Javadoc)
	 * @see com.obrelia.moneynetwork.vo.request.AbstractRequestVO#toJSON(com.obrelia.moneynetwork.vo.IPrincipal)
	 */
	protected String toJSON(final IPrincipal aPrincipal) {

		final JSONObject aJSONObject = new JSONObject();
		JSONUtils.addKeyValuePair(aJSONObject, 
				Constants.ValidateCardRequest.KEY_CARD_NO, 
				this.getCardNumber());
		JSONUtils.addKeyValuePair(aJSONObject, 
				Constants.ValidateCardRequest.KEY_EXPIRY_DATE, 
				this.getCardExpiryDate());

		// The operation value is always the register operation; this class sends no other.
		JSONUtils.addKeyValuePair(aJSONObject, 
				Constants.ValidateCardRequest.KEY_OPERATION, 
				Constants.ValidateCardRequest.REGISTER_OPERATION);

		// No tokens or program identifier are sent, unlike the principal requests. The locale is
		// the only value taken from aPrincipal, so aPrincipal must be non-null.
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
		// The request type marks this as a card validation, and the data pair carries the JSON
		// from toJSON.
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE, 
				Constants.ValidateCardRequest.KEY_VALIDATE_REQUEST));
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA, 
				this.toJSON(aPrincipal)));
		return valuePairs;

	}

	/* (non-Javadoc)
	 * @see com.obrelia.moneynetwork.vo.request.AbstractRequestVO#toString()
	 */
	@Override
	public String toString() {
		return "ValidateCardRequestVO ["
				+ "cardNumber=" + cardNumber 
				+ ", cardExpiryDate=" + cardExpiryDate
				+ "]";
	}
}
