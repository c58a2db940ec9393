/*
 * Builds the request that filters account activity by date range, result set and transaction kind.
 * The constructor fixes the filter values through private setters, so they cannot be changed
 * afterwards. toJSON formats the dates with the feed pattern and adds a nested transaction-type
 * object for the chosen kinds. It then appends the identifiers, time zone and locale, and
 * valuePairs sends that JSON under the filter-statement request type.
 */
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

public class FilterActivityRequestVO extends AbstractPrincipalRequestVO implements Serializable
{

	private static final long	serialVersionUID	= 7286351576592950885L;

	public static final String	TAG					= FilterActivityRequestVO.class.getCanonicalName();
	private Date				startDate;
	private Date				endDate;
	/**
	 * Sent to the server as its decimal text under the set-number key.
	 */
	private int					setNumber;
	/**
	 * The three flags are unboxed in toJSON, so each must be non-null when toJSON runs.
	 */
	private Boolean				checkDeposit;
	private Boolean				checkWithdraw;
	private Boolean				checkFee;

	public FilterActivityRequestVO(String accountToken, String sessionToken, String programId, Date startDate,
			Date endDate, int setNumber, Boolean checkDeposit, Boolean checkWithdraw, Boolean checkFee)
	{
		super.setAccountToken(accountToken);
		super.setSessionToken(sessionToken);
		super.setProgramId(programId);
		setStartDate(startDate);
		setEndDate(endDate);
		setSetNumber(setNumber);
		setCheckDeposit(checkDeposit);
		setCheckWithdraw(checkWithdraw);
		setCheckFee(checkFee);
	}

	public Date getStartDate()
	{
		return startDate;
	}

	private void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	public Date getEndDate()
	{
		return endDate;
	}

	private void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}

	public int getSetNumber()
	{
		return setNumber;
	}

	private void setSetNumber(int setNumber)
	{
		this.setNumber = setNumber;
	}

	public Boolean getCheckDeposit()
	{
		return checkDeposit;
	}

	private void setCheckDeposit(Boolean checkDeposit)
	{
		this.checkDeposit = checkDeposit;
	}

	public Boolean getCheckWithdraw()
	{
		return checkWithdraw;
	}

	private void setCheckWithdraw(Boolean checkWithdraw)
	{
		this.checkWithdraw = checkWithdraw;
	}

	public Boolean getCheckFee()
	{
		return checkFee;
	}

	private void setCheckFee(Boolean checkFee)
	{
		this.checkFee = checkFee;
	}

	@Override
	protected String toJSON(IPrincipal aPrincipal)
	{
		JSONObject aJSONObject = new JSONObject();

		// Start and end are handled independently: a null date is sent as an empty string, and any
		// other date is formatted with the feed date pattern.
		JSONUtils.addKeyValuePair(aJSONObject, Constants.FilterActivityRequest.KEY_START_DATE,
				getStartDate() != null ? DateFormatUtils.format(getStartDate(), Constants.Common.FEED_DATE_PATTERN)
						: "");
		JSONUtils.addKeyValuePair(aJSONObject, Constants.FilterActivityRequest.KEY_END_DATE,
				getEndDate() != null ? DateFormatUtils.format(getEndDate(), Constants.Common.FEED_DATE_PATTERN) : "");
		// Sent as a string, so a set number of 2 becomes "2".
		JSONUtils.addKeyValuePair(aJSONObject, Constants.FilterActivityRequest.KEY_SET_NUMBER,
				String.valueOf(getSetNumber()));

		// Each checked kind adds one fixed key and value to this nested object. For example, with
		// deposit and fee checked and withdraw unchecked, it ends up with two entries.
		JSONObject aTypeObject = new JSONObject();
		if (getCheckDeposit())
		{
			JSONUtils.addKeyValuePair(aTypeObject, Constants.FilterActivityRequest.KEY_DEPOSIT_VALUE,
					Constants.FilterActivityRequest.KEY_DEPOSIT);
		}
		if (getCheckWithdraw())
		{
			JSONUtils.addKeyValuePair(aTypeObject, Constants.FilterActivityRequest.KEY_WITHDRAWL_VALUE,
					Constants.FilterActivityRequest.KEY_WITHDRAWL);
		}
		if (getCheckFee())
		{
			JSONUtils.addKeyValuePair(aTypeObject, Constants.FilterActivityRequest.KEY_FEES_VALUE,
					Constants.FilterActivityRequest.KEY_FEES);
		}
		// The nested object is attached only when at least one flag is true; with all three false,
		// the transaction-type key is left out rather than sent empty.
		if (getCheckDeposit() || getCheckWithdraw() || getCheckFee())
		{
			JSONUtils.addKeyValuePair(aJSONObject, Constants.FilterActivityRequest.KEY_TRANSACTION_TYPE, aTypeObject);
		}

		// Identifiers that are null or empty are replaced by an empty string. Unlike the balance
		// request, both the session and account tokens are sent.
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_SESSION_TOKEN,
				StringUtils.isNotEmpty(super.getSessionToken()) ? super.getSessionToken() : "");
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN,
				StringUtils.isNotEmpty(super.getAccountToken()) ? super.getAccountToken() : "");
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_PROGRAM_ID,
				StringUtils.isNotEmpty(super.getProgramId()) ? super.getProgramId() : "");
		// The time zone is sent by its ID and the locale as its text, both from the principal's
		// view scheme, so the principal must supply both.
		JSONUtils.addKeyValuePair(aJSONObject, Constants.HomeRequest.KEY_TIME_ZONE, aPrincipal
				.getViewPrincipalScheme().getTimeZone().getID());
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_LOCALE, aPrincipal
				.getViewPrincipalScheme().getLocale().toString());
		return aJSONObject.toString();
	}

	/**
	 * Returns two pairs, the request type and then the JSON; the JSON is rebuilt on each call.
	 */
	public List<NameValuePair> valuePairs(IPrincipal aPrincipal)
	{
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
				Constants.FilterActivityRequest.KEY_FILTER_STATEMENT));
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
				toJSON(aPrincipal)));
		return valuePairs;
	}

	/**
	 * Includes inherited token fields read directly, beyond what toJSON sends.
	 */
	@Override
	public String toString()
	{
		return "FilterActivityRequestVO [startDate=" + startDate + ", endDate=" + endDate + ", setNumber=" + setNumber
				+ ", checkDeposit=" + checkDeposit + ", checkWithdraw=" + checkWithdraw + ", checkFee=" + checkFee
				+ ", sessionToken=" + sessionToken + ", accountToken=" + accountToken
				+ ", secondaryAuthenticationToken=" + secondaryAuthenticationToken + ", registrationToken="
				+ registrationToken + ", brandId=" + brandId + ", programId=" + programId + "]";
	}
}
