package com.obrelia.moneynetwork.vo.request;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.util.time.DateFormatUtils;
import com.obrelia.moneynetwork.vo.IPrincipal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * PayStubActivityRequestVo represents to show params sent to the system that 
 * will help up retrieving the pay stub records associated with that principal
 * 
 * 
 */
public class PayStubActivityRequestVo extends AbstractPrincipalRequestVO implements Serializable {
	/**
	 * SERIALIZATION constant
	 */
	private static final long serialVersionUID = -982236611893956814L;

	/**
	 * These hold the caller's own Date objects, not copies, so a later change to them alters the
	 * JSON.
	 */
	private Date startDate;
	private Date endDate;

	/**
	 * Constructor for PayStubActivityRequestVo with date range and tokens
	 * 
	 */

	public PayStubActivityRequestVo(Date stDate,Date endDat, String sessionToken, String accntToken) {
		super.setSessionToken(sessionToken);
		super.setAccountToken(accntToken);
		setStartDate(stDate);
		setEndDate(endDat);
	
	}
	
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * The setters are private, so the date range is fixed once the constructor runs.
	 */
	private void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	private void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	
	/**
	 * method will have logic to return JSON String for this request
	 * 
	 * @param IPrincipal
	 * 
	 * @return JSON string of this request
	 */
	protected String toJSON(IPrincipal aPrincipal) {
		
		JSONObject aJSONObject = new JSONObject();
		// A null date is sent as an empty string rather than left out, so both date keys are
		// always present. Set dates are formatted with FEED_DATE_PATTERN.
		JSONUtils.addKeyValuePair(aJSONObject,
				Constants.FilterActivityRequest.KEY_START_DATE, getStartDate() != null
						? DateFormatUtils.format(getStartDate(), Constants.Common.FEED_DATE_PATTERN)
						: "");
		JSONUtils.addKeyValuePair(aJSONObject,
				Constants.FilterActivityRequest.KEY_END_DATE, getEndDate() != null
						? DateFormatUtils.format(getEndDate(), Constants.Common.FEED_DATE_PATTERN)
						: "");
		// Null or empty tokens become empty strings, so the session and account token keys appear
		// in every payload.
		JSONUtils.addKeyValuePair(
				aJSONObject,
				Constants.PayStubSummaryRequest.PAYSTUB_KEY_SESSION_TOKEN,
				(StringUtils.isNotEmpty(super.getSessionToken()) 
						? super.getSessionToken() 
						: ""));
		
		JSONUtils.addKeyValuePair(aJSONObject,Constants.PayStubSummaryRequest.PAYSTUB_KEY_ACCOUNT_TOKEN, 
				(StringUtils.isNotEmpty(super.getAccountToken()) 
						? super.getAccountToken() 
						: ""));
				
		
		return aJSONObject.toString();
	}

	/**
	 * method will have logic to return name value pairs for the request
	 * 
	 * @param IPrincipal
	 * 
	 * @return List<NameValuePair> name value pair of this request
	 */

	public List<NameValuePair> valuePairs(IPrincipal aPrincipal) {
		// The request type pair comes first and names the pay stub list call. The JSON follows as
		// request data.
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

		// call route for temp service
		valuePairs
				.add(new BasicNameValuePair(
						Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
						Constants.FilterActivityRequest.KEY_PAYSTUB_LIST));

		valuePairs.add(new BasicNameValuePair(
				Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
				toJSON(aPrincipal)));
		return valuePairs;
	}

}
