/*
 * Builds the request that reports when cached data was last refreshed, together with the locale,
 * time zone, brand and program. The refresh date is fixed by the constructor through a private
 * setter. Locale and time zone come from the principal each time toJSON runs. valuePairs wraps
 * that JSON with the initial request type.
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

/**
 * <p>
 * InitialRequestVO builds the initial request sent with the last cache
 * refresh date, locale, time zone, brand and program.
 * </p>
 *
 */
public class InitialRequestVO extends AbstractRequestVO implements Serializable { 
    private static final long serialVersionUID = -5765673507608672921L;
    /**
     * Kept as a Date and turned into text only when the JSON is built.
     */
    private Date lastCacheRefresh;
    
    /**
     * Brand and program ids are stored through the parent's setters; no account or session token
     * is taken.
     */
    public InitialRequestVO(Date lastCacheRefresh, String brandId, String programId) {
		setLastCacheRefresh(lastCacheRefresh);
		super.setBrandId(brandId);
		super.setProgramId(programId);
	}

    public Date getLastCacheRefresh() {
		return lastCacheRefresh;
	}

	private void setLastCacheRefresh(Date lastCacheRefresh) {
		this.lastCacheRefresh = lastCacheRefresh;
	}

	@Override
	protected String toJSON(IPrincipal aPrincipal) {
		JSONObject aJSONObject = new JSONObject();                     
        // Formats the stored Date with Constants.Common.DATE_PATTERN, so a change to that pattern
        // changes what is sent here.
        JSONUtils.addKeyValuePair(aJSONObject, Constants.InitialRequest.KEY_LAST_CACHE_REFRESH_DATE, DateFormatUtils.format(getLastCacheRefresh(),Constants.Common.DATE_PATTERN));
        // Sends the full locale toString under KEY_LOCALE_CODE, as the other requests do.
        JSONUtils.addKeyValuePair(aJSONObject, Constants.InitialRequest.KEY_LOCALE_CODE, aPrincipal.getViewPrincipalScheme().getLocale().toString());            
        // The time zone is sent by its ID, read from the principal on this call.
        JSONUtils.addKeyValuePair(aJSONObject, Constants.InitialRequest.KEY_TIME_ZONE, aPrincipal.getViewPrincipalScheme().getTimeZone().getID());
        // Brand and program ids that fail isNotEmpty become empty strings, so both keys are always
        // present.
        JSONUtils.addKeyValuePair(aJSONObject, Constants.InitialRequest.KEY_BRAND_ID, StringUtils.isNotEmpty(super.getBrandId()) ? super.getBrandId() : "");
        JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_PROGRAM_ID, StringUtils.isNotEmpty(super.getProgramId()) ? super.getProgramId() : "");
		
        return aJSONObject.toString();
	}

	/**
	 * Adds the request type pair before the request data pair.
	 */
	@Override
	public List<NameValuePair> valuePairs(IPrincipal aPrincipal) {    
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

        valuePairs.add(new BasicNameValuePair(
                Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
                Constants.InitialRequest.KEY_INITIAL_REQUEST));
        valuePairs.add(new BasicNameValuePair(
                Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
                toJSON(aPrincipal)));

        return valuePairs;
	}

	
	/**
	 * Lists the stored refresh date, brand id and program id as held, without the empty string
	 * fallback used in toJSON.
	 */
	@Override
	public String toString() {
		return "InitialRequestVO [lastCacheRefresh=" + lastCacheRefresh
				+ ", brandId=" + brandId + ", programId=" + programId + "]";
	}
}
