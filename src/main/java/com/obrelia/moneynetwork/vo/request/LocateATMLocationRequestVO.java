/*
 * Holds a latitude, longitude, location type and brand value, and builds the search request for
 * nearby ATM locations. toJSON places the four values in an inner object and nests it under the
 * location search key. valuePairs sends that JSON as the only form parameter, with no request type
 * pair. The principal passed in is never read.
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
 * LocateATMLocationRequestVO builds the location based search request for
 * nearby ATM locations.
 * </p>
 *
 */
public class LocateATMLocationRequestVO extends AbstractRequestVO implements Serializable {
    
    private static final long serialVersionUID = 2619707412289544561L;
	private String latitude;
	private String longitude;
	private String locationType = null;

    /**
     * @param latitude
     * @param longitude
     * @param locationType
     * @param brandName
     */
    public LocateATMLocationRequestVO(String latitude, String longitude,
            String locationType, String brandName) {
        // Coordinates are kept as strings exactly as passed. The brand name is stored in the
        // parent's brand id field and read back through getBrandId in toJSON.
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationType = locationType;
        setBrandId(brandName);        
    }

/**
 * Result shape: {LOCATION_SEARCH_REQUEST: {LATITUDE: latitude, TYPE: locationType, LONGITUDE:
 * longitude, BRAND_NAME: brandName}}, where the capitals name the matching LocateATMRequest KEY_
 * constants. Values are added as stored, with no empty string fallback.
 */
@Override
protected String toJSON(IPrincipal aPrincipal) {
	JSONObject aJSONObject = new JSONObject();
	JSONObject	locationBasedSearch = new JSONObject();
        
	JSONUtils.addKeyValuePair(aJSONObject, Constants.LocateATMRequest.KEY_LOCATION_LATITUDE, latitude);
	JSONUtils.addKeyValuePair(aJSONObject, Constants.LocateATMRequest.KEY_LOCATION_TYPE, locationType);
	JSONUtils.addKeyValuePair(aJSONObject, Constants.LocateATMRequest.KEY_LOCATION_LONGITUDE, longitude);
	JSONUtils.addKeyValuePair(aJSONObject, Constants.LocateATMRequest.KEY_BRAND_NAME, getBrandId());
	
	JSONUtils.addKeyValuePair(locationBasedSearch, Constants.LocateATMRequest.KEY_LOCATION_SEARCH_REQUEST, aJSONObject);
	
	return locationBasedSearch.toString();
}

/**
 * Only the request data pair is added, and it is built fresh on each call.
 */
@Override
public List<NameValuePair> valuePairs(IPrincipal aPrincipal) {
	 List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

       valuePairs.add(new BasicNameValuePair(
                       Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
               toJSON(aPrincipal)));

      return valuePairs;
}


}
