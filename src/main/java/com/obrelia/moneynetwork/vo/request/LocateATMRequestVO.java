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
 * LocateATMRequestVO represents a request for Locating atm
 * 
 */
public class LocateATMRequestVO extends AbstractRequestVO implements Serializable {

	/**
	 * SERIALIZATION constant
	 */
	private static final long serialVersionUID = -982236611893956814L;
	
	private String								address;
	private String								city;
	private String								locationType;
	private String								state;
	private String									zip	= null;
	


	/**
	 * Constructor with the location search parameters and brand name
	 * 
	 */
	public LocateATMRequestVO(String address,String city,String locationType,String state,String zip,String brandName)
	{
		this.address = address;
		this.city = city;
		this.locationType = locationType;
		this.state = state;
		this.zip = zip;
		// The brand name passed in is stored as the brand id and sent under KEY_BRAND_NAME.
		setBrandId(brandName);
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
	     // The fields go into aJSONObject, which is then wrapped as the single value of
	     // KEY_LOCATION_SEARCH_REQUEST in this outer object. Only the outer object is sent.
	     JSONObject locationBasedSearch =  new JSONObject();
	     JSONUtils.addKeyValuePair(aJSONObject, Constants.LocateATMRequest.KEY_LOCATION_ADDRESS, this.address);
		 JSONUtils.addKeyValuePair(aJSONObject, Constants.LocateATMRequest.KEY_LOCATION_CITY, this.city);
		 JSONUtils.addKeyValuePair(aJSONObject, Constants.LocateATMRequest.KEY_LOCATION_TYPE,this.locationType );
		 JSONUtils.addKeyValuePair(aJSONObject, Constants.LocateATMRequest.KEY_LOCATION_STATE, this.state);
		 JSONUtils.addKeyValuePair(aJSONObject, Constants.LocateATMRequest.KEY_LOCATION_ZIP, this.zip);
		 JSONUtils.addKeyValuePair(aJSONObject, Constants.LocateATMRequest.KEY_BRAND_NAME, getBrandId());
		 JSONUtils.addKeyValuePair(locationBasedSearch, Constants.LocateATMRequest.KEY_LOCATION_SEARCH_REQUEST, aJSONObject);
		// Only the outer object is serialized. Returning aJSONObject instead would drop the
		// wrapper key.
		return locationBasedSearch.toString();
	}

	/**
	 * method will have logic to return name value pairs for the request
	 * 
	 * @param IPrincipal
	 * 
	 * @return List<NameValuePair> name value pair of this request
	 */
	
	public List<NameValuePair> valuePairs(IPrincipal aPrincipal)
	{
		// Unlike the pay stub requests, only the request-data pair is added here, with no
		// request-type pair.
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair(
				Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA, toJSON(aPrincipal)));
		return valuePairs;
	}
}
