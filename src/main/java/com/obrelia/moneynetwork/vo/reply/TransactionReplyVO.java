package com.obrelia.moneynetwork.vo.reply;

import com.obrelia.moneynetwork.Constants;

import java.io.Serializable;
import java.util.Date;

/**
 * This class is holds the attributes and its business behavior, which
 * represents single Transaction reply operation for data set.
 */
public class TransactionReplyVO extends AbstractReplyVO implements Serializable {

	/**
	 * TransactionReplyVO serial version UID.
	 */
	private static final long serialVersionUID = -1546471583295749111L;

	/**
	 * TransactionReplyVO basic information used for logging information.
	 */
	public static final String TAG = TransactionReplyVO.class
			.getCanonicalName();

	/**
	 * Private declaration of String
	 */
	private String transactionId;

	/**
	 * Private declaration of char
	 */
	private char transactionMarker;

	/**
	 * Private declaration of String
	 */
	private String transactionTypeCode;

	/**
	 * Private declaration of String
	 */
	private String description;

	/**
	 * Private declaration of String
	 */
	private String amount;

	/**
	 * Private declaration of String
	 */
	private String transactionTypeId;

	/**
	 * Private declaration of Date
	 */
	private Date transactionDateX;

	/**
	 * Private declaration of Date
	 */
	private Date transactionDateY;

	/**
	 * Private declaration of String
	 */
	private String transactionDateUTC;

	/**
	 * Private declaration of String
	 */
	private String transactionDateLocal;

	/**
	 * Private declaration of String
	 */
	private String runningBalanceAmount;

	/**
	 * Private declaration of locationInfo
	 */
	private LocationInfo locationInfo;

	/**
	 * Creates a transaction reply with all of its details.
	 * 
	 * @param tranTypeCode
	 * @param transactionId
	 * @param description
	 * @param amount
	 * @param transactionTypeId
	 * @param transactionMarker
	 * @param transactionDateX
	 * @param transactionDateY
	 * @param transactionDateUTC
	 * @param transactionDateLocal
	 * @param runBalanceAmount
	 */
	public TransactionReplyVO(final String tranTypeCode,
			final String transactionId, final String description,
			final String amount, final String transactionTypeId,
			final char transactionMarker, final Date transactionDateX,
			final Date transactionDateY, final String transactionDateUTC,
			final String transactionDateLocal, final String runBalanceAmount) {

		// Every field except locationInfo is set here. locationInfo stays null until
		// setLocationInfo is called. The first parameter is the type code, not the id, so argument
		// order differs from field order. Each setter assigns one field only, so the call order
		// has no effect.
		setTransactionTypeCode(tranTypeCode);
		setTransactionId(transactionId);
		setDescription(description);
		setAmount(amount);
		setTransactionTypeId(transactionTypeId);
		setTransactionMarker(transactionMarker);
		setTransactionDateX(transactionDateX);
		setTransactionDateY(transactionDateY);
		setTransactionDateUTC(transactionDateUTC);
		setTransactionDateLocal(transactionDateLocal);
		setRunningBalanceAmount(runBalanceAmount);
	}

	/**
	 * This method is used to get the transactionId Details
	 * 
	 * @return String
	 */
	public String getTransactionId() {

		return transactionId;
	}

	/**
	 * This method is used to set the transactionId Details
	 * 
	 * @param transactionId
	 */
	private void setTransactionId(final String transactionId) {

		// This and the other private setters are reached only from the constructor. Id, marker,
		// type code, description, amount, type id, running balance and both Date fields are
		// therefore fixed once built. Only the two date strings and the location have public
		// setters.
		this.transactionId = transactionId;
	}

	/**
	 * This method is used to get the transactionMarker Details
	 * 
	 * @return char
	 */
	public char getTransactionMarker() {

		return transactionMarker;
	}

	/**
	 * This method is used to set the transactionMarker Details
	 * 
	 * @param transactionMarker
	 */
	private void setTransactionMarker(final char transactionMarker) {

		this.transactionMarker = transactionMarker;
	}

	/**
	 * This method is used to get the transactionTypeCode Details
	 * 
	 * @return String
	 */
	public String getTransactionTypeCode() {

		return transactionTypeCode;
	}

	/**
	 * This method is used to set the transactionTypeCode Details
	 * 
	 * @param tranTypeCode
	 */
	private void setTransactionTypeCode(final String tranTypeCode) {

		this.transactionTypeCode = tranTypeCode;
	}

	/**
	 * This method is used to get the Description Details
	 * 
	 * @return String
	 */
	public String getDescription() {

		return description;
	}

	/**
	 * This method is used to set the Description Details
	 * 
	 * @param description
	 */
	private void setDescription(final String description) {

		this.description = description;
	}

	/**
	 * This method is used to get the amount Details
	 * 
	 * @return String
	 */
	public String getAmount() {

		return amount;
	}

	/**
	 * This method is used to set the amount Details
	 * 
	 * @param amount
	 */
	private void setAmount(final String amount) {

		this.amount = amount;
	}

	/**
	 * This method is used to get the transactionTypeId Details
	 * 
	 * @return String
	 */
	public String getTransactionTypeId() {

		return transactionTypeId;
	}

	/**
	 * This method is used to set the transactionTypeId Details
	 * 
	 * @param transactionTypeId
	 */
	private void setTransactionTypeId(final String transactionTypeId) {

		this.transactionTypeId = transactionTypeId;
	}

	/**
	 * This method is used to get the transactionDateX Details
	 * 
	 * @return Date
	 */
	public Date getTransactionDateX() {

		return transactionDateX;
	}

	/**
	 * This method is used to set the transactionDateX Details
	 * 
	 * @param transactionDateX
	 */
	private void setTransactionDateX(final Date transactionDateX) {

		this.transactionDateX = transactionDateX;
	}

	/**
	 * This method is used to get the transactionDateY Details
	 * 
	 * @return Date
	 */
	public Date getTransactionDateY() {

		return transactionDateY;
	}

	/**
	 * This method is used to set the transactionDateY
	 * 
	 * @param transactionDateY
	 */
	private void setTransactionDateY(final Date transactionDateY) {

		this.transactionDateY = transactionDateY;
	}

	/**
	 * This method is used to get the runningBalanceAmount Details
	 * 
	 * @return String
	 */
	public String getRunningBalanceAmount() {

		return runningBalanceAmount;
	}

	/**
	 * This method is used to set the runningBalanceAmount
	 * 
	 * @param runBalanceAmount
	 */
	private void setRunningBalanceAmount(final String runBalanceAmount) {

		this.runningBalanceAmount = runBalanceAmount;
	}

	/**
	 * This method is used to get the locationInfo
	 * 
	 * @return LocationInfo
	 */
	public LocationInfo getLocationInfo() {

		return locationInfo;
	}

	/**
	 * This method is used to set the LocationInfo
	 * 
	 * @param city
	 * @param state
	 */
	public void setLocationInfo(final String city, final String state) {

		// Each call replaces the previous location with a new LocationInfo whose fields are final.
		// City and state cannot be changed one at a time.
		locationInfo = new LocationInfo(city, state);
	}

	/**
	 * This private class holds the city/state info of a transaction
	 */
	private class LocationInfo implements Serializable {

		/**
		 * LocationInfo serial version UID.
		 */
		private static final long serialVersionUID = -5922831277710519391L;

		/**
		 * City of the location.
		 */
		private final String city;

		/**
		 * State of the location.
		 */
		private final String state;

		/**
		 * Constructor of the class LocationInfo
		 * 
		 * @param city
		 * @param state
		 */
		public LocationInfo(final String city, final String state) {

			// As a non-static inner class, each LocationInfo keeps a reference to its enclosing
			// TransactionReplyVO, so serializing it carries that instance along.
			this.city = city;
			this.state = state;
		}

		/**
		 * This method is used to get the city from LocationInfo.
		 * 
		 * @return String
		 */

		public String getCity() {

			return city;
		}

		/**
		 * This method is used to get the state from LocationInfo.
		 * 
		 * @return String
		 */
		public String getState() {

			return state;
		}

		@Override
		public String toString() {

			return "LocationInfo [city=" + city + ", state=" + state + "]";
		}

	}

	/**
	 * This method is used to get the transactionDateUTC
	 * 
	 * @return String
	 */
	public String getTransactionDateUTC() {

		return transactionDateUTC;
	}

	/**
	 * This method is used to set the transactionDateUTC
	 * 
	 * @param transactionDate
	 */
	public void setTransactionDateUTC(final String transactionDate) {

		this.transactionDateUTC = transactionDate;
	}

	/**
	 * This method is used to get the transactionDateLocal
	 * 
	 * @return String transactionDateLocal
	 */

	public String getTransactionDateLocal() {

		return transactionDateLocal;
	}

	/**
	 * This method is used to set transactionDateLocal
	 * 
	 * @param transactionDateLocal
	 */
	public void setTransactionDateLocal(final String transactionDateLocal) {

		this.transactionDateLocal = transactionDateLocal;
	}

	/**
	 * This method fetches the location details: city, state or both joined by
	 * a separator, empty when neither is set.
	 * 
	 * @return String what fetches the location details
	 */
	public String getTransactionLocationDetails() {

		// A location that was never set, or a null city or state, counts as missing. Only the
		// exact empty string or null counts as missing; a city of spaces is treated as a value.
		String getTransactionLocationDetails = "";
		StringBuffer locationInfo = new StringBuffer();
		String city = getLocationInfo() == null || getLocationInfo().getCity() == null ? ""
				: getLocationInfo().getCity();
		String state = getLocationInfo() == null || getLocationInfo().getState() == null ? ""
				: getLocationInfo().getState();
		if (city.equals("")
				&& !state.equals("")) {
			getTransactionLocationDetails = state;
		} else if (!city.equals("")
				&& state.equals("")) {
			getTransactionLocationDetails = city;
		} else if (!city.equals("")
				&& !state.equals("")) {
			// With city "Reno" and state "NV" the result is "Reno", WORD_SEPARATOR, WHITESPACE,
			// then "NV". When both are empty no branch matches and "" is returned.
			locationInfo.append(city)
					.append(Constants.Common.WORD_SEPARATOR)
					.append(Constants.Common.WHITESPACE)
					.append(state);
			getTransactionLocationDetails = locationInfo.toString();
		}
		return getTransactionLocationDetails;
	}

	@Override
	public String toString() {

		// The location prints through LocationInfo.toString, for example "LocationInfo [city=Reno,
		// state=NV]", or as null when never set.
		return "TransactionReplyVO [transactionId=" + transactionId
				+ ", transactionMarker=" + transactionMarker
				+ ", transactionTypeCode=" + transactionTypeCode
				+ ", description=" + description + ", amount=" + amount
				+ ", transactionTypeId=" + transactionTypeId
				+ ", transactionDateX=" + transactionDateX
				+ ", transactionDateY=" + transactionDateY
				+ ", transactionDateUTC=" + transactionDateUTC
				+ ", transactionDateLocal=" + transactionDateLocal
				+ ", runningBalanceAmount=" + runningBalanceAmount
				+ ", locationInfo=" + locationInfo + "]";
	}

}
