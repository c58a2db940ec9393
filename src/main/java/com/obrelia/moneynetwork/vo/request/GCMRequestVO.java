/*
 * Holds an account token plus a current and a previous device token, and builds the push
 * notification registration request. toJSON nests the data three objects deep around a one element
 * device array. valuePairs sends that JSON as its only form parameter, with no request type pair,
 * unlike the other requests here. The setters are public, so tokens may be changed after
 * construction and the next toJSON call uses the new values.
 */
package com.obrelia.moneynetwork.vo.request;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.IPrincipal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * GCMRequestVO.java builds the request that registers the device token for
 * push notifications.
 * </p>
 */
public class GCMRequestVO extends AbstractPrincipalRequestVO implements
        Serializable
{
    private static final long serialVersionUID = -2637776688797646091L;

    /**
     * Sent as the token of the single entry in the device array.
     */
    private String deviceToken;
    private String oldDeviceToken;

    /**
     * @return the deviceToken
     */
    public String getDeviceToken()
    {
        return deviceToken;
    }
    
    /**
     * @return the OldDeviceToken
     */
    public String getOldDeviceToken()
    {
        return oldDeviceToken;
    }

    /**
     * @param deviceToken
     *            the deviceToken to set
     */
    public void setDeviceToken(String deviceToken)
    {
        this.deviceToken = deviceToken;
    }
    
    /**
     * @param oldDeviceToken
     *            the oldDeviceToken to set
     */
    public void setOldDeviceToken(String oldDeviceToken)
    {
        this.oldDeviceToken = oldDeviceToken;
    }
    
    /**
     * @param accountToken
     * @param deviceToken
     * @param oldDeviceToken
     */
    public GCMRequestVO(final String accountToken, final String deviceToken, final String oldDeviceToken)
    {
        // Stores the account token on the parent before the device tokens. toJSON later reads it
        // back for the registration info object.
        super.setAccountToken(accountToken);
        setDeviceToken(deviceToken);
        setOldDeviceToken(oldDeviceToken);
    }

    /**
     * Builds from the inside out. A device object with the fixed OS constant and the device token
     * goes into a one element array; the array and the account token go into a token object, that
     * goes into an info object, and that goes into the outer object. The result has the shape
     * {REGISTER_REQUEST: {REGISTER_INFO: {DEVICE_TOKEN: [{OS: DEVICE_OS, TOKEN: deviceToken}],
     * ACCOUNT_TOKEN: accountToken}}}, where the capitals name the matching PushNotification KEY_
     * constants. aPrincipal is not read.
     */
    @Override
    protected String toJSON(final IPrincipal aPrincipal)
    {
        JSONObject aJSONObject = new JSONObject();
        
        JSONObject aDeviceInfoObj = new JSONObject();
        JSONObject aDeviceTokenObj = new JSONObject();                
        JSONObject aDeviceObj = new JSONObject();
        JSONArray aDeivceArrayObj = new JSONArray();
        
        JSONUtils.addKeyValuePair(
                aDeviceObj,
                Constants.PushNotification.KEY_PUSH_NOTIFICATION_OS,
                Constants.PushNotification.KEY_PUSH_NOTIFICATION_DEVICE_OS);
        JSONUtils.addKeyValuePair(
                aDeviceObj,
                Constants.PushNotification.KEY_PUSH_NOTFICATION_TOKEN,
                getDeviceToken());
        
        JSONUtils.addToJSONArray(aDeivceArrayObj, aDeviceObj);
        
        JSONUtils.addKeyValuePair(
                aDeviceTokenObj,
                Constants.PushNotification.KEY_PUSH_NOTIFICATION_DEVICE_TOKEN,
                aDeivceArrayObj);        
        // An account token that fails isNotEmpty is replaced by an empty string, so the account
        // token key is present in every result.
        JSONUtils.addKeyValuePair(
                aDeviceTokenObj,
                Constants.PushNotification.KEY_PUSH_NOTIFICATION_ACCOUNT_TOKEN,
                StringUtils.isNotEmpty(super.getAccountToken()) 
                ? super.getAccountToken() : "");
        
        JSONUtils.addKeyValuePair(
                aDeviceInfoObj,
                Constants.PushNotification.KEY_PUSH_NOTIFICATION_REGISTER_INFO,
                aDeviceTokenObj);
        
        JSONUtils.addKeyValuePair(
                aJSONObject,
                Constants.PushNotification.KEY_PUSH_NOTIFICATION_REGISTER_REQUEST,
                aDeviceInfoObj);        
        
        return aJSONObject.toString();
    }

    /**
     * Only the request data pair is added; the server gets no request type parameter from this
     * class.
     */
    @Override
    public List<NameValuePair> valuePairs(final IPrincipal aPrincipal)
    {
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs
                .add(new BasicNameValuePair(
                        Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
                        toJSON(aPrincipal)));

        return valuePairs;
    }
}
