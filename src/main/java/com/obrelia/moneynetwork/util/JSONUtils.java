/*
 * Wraps reads and writes on the project's JSON types so that JSON exceptions are logged under TAG
 * and a fallback value is returned instead of thrown. The JSONObject-based getters check has
 * before reading. The String-based ones parse the text on every call and return null when parsing
 * or reading throws.
 */
package com.obrelia.moneynetwork.util;

import android.util.Log;

import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;

public final class JSONUtils {

   	public static final String TAG = JSONUtils.class.getCanonicalName();

   	/**
   	 * All members are static; no instance is expected.
   	 */
   	private JSONUtils() {
		new AssertionError("never initialise!");
	  }

    /**
     * Null when the key is absent or its value cannot be read as an object.
     */
    public static JSONObject getJSONObject(JSONObject json, String key) {
    	JSONObject jsonObj = null;   
    	try {
    		if (json.has(key)) {
    			jsonObj = json.getJSONObject(key);
       		}
    	} catch (JSONException je) {
    		Log.e(TAG, je.getMessage());
    	}
    	return jsonObj;		
    }
   
   
    /**
     * Returns defaultValue when the key is absent or getString throws.
     */
    public static String getFromJSON(JSONObject json, String key, String defaultValue) {
    	String value = defaultValue;   
    	try {
    		if (json.has(key)) {
    			value = json.getString(key);
       		}
    	} catch (JSONException je) {
    		Log.e(TAG, je.getMessage());
    	}
    	return value;		
    }
    
    /**
     * Null when data cannot be parsed or getString throws for the key.
     */
    public static String getFromJSON(String data, String key) {
    	String value = null;   
        try {
            JSONObject aJSONObject = new JSONObject(data);
            value = aJSONObject.getString(key);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return value;

    }
    /**
     * Unlike the JSONObject overload, this one returns null, not an empty array, when data cannot
     * be parsed.
     */
    public static JSONArray getArrayFromJSON(String data, String key) {
        JSONArray aJSONArray = null;
        try {
            JSONObject aJSONObject = new JSONObject(data);
            aJSONArray = aJSONObject.optJSONArray(key);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return aJSONArray;
    }

   
    public static JSONArray getArrayFromJSON(JSONObject json, String key) {
    	// Starts from an empty array, so a missing key still yields a usable object.
    	JSONArray jsonArray = new JSONArray();    
    	try {
    	   	if (json.has(key)) {
    	   		jsonArray = json.getJSONArray(key);
    	   	}
    	} catch (JSONException je) {
    		Log.e(TAG, je.getMessage());
    	}
    	return jsonArray;		
    }
    /**
     * A null array from unparsable text throws on length(), and that exception is caught, so input
     * such as "oops" gives 0.
     */
    public static int getJSONArrayLength(String data, String key) {
        int length = 0;
        try{
        length = ((JSONUtils.getArrayFromJSON(data, key)).length());
        }catch(Exception e){
            Log.e(TAG, e.getMessage());
        }
        return length;
    }
    /**
     * Each addKeyValuePair returns the same object it was given so calls can be chained; a failed
     * put is only logged.
     */
    public static JSONObject addKeyValuePair(JSONObject aJSONObject, String key,
            String data) {
        try{
        aJSONObject.put(key, data);
        }catch(Exception e){
            Log.e(TAG, e.getMessage());
        }
        return aJSONObject;
    }

   
    public static JSONObject addKeyValuePair(JSONObject aJSONObject, String key,
            JSONObject anyJSONObject) {
        try{
        aJSONObject.put(key, anyJSONObject);
        }catch(Exception e){
            Log.e(TAG, e.getMessage());
        }
        return aJSONObject;
    }

   
    public static JSONObject addKeyValuePair(JSONObject aJSONObject, String key,
            JSONArray aJSONArray) {
        try{
        aJSONObject.put(key, aJSONArray);
        }catch(Exception e){
            Log.e(TAG, e.getMessage());
        }
        return aJSONObject;
    }
    
   
    /**
     * A failed put is logged and the array is not returned.
     */
    public static void addToJSONArray(JSONArray aJSONArray,JSONObject aJSONObject){
        try{
        aJSONArray.put(aJSONObject);
        }catch(Exception e){
            Log.e(TAG, e.getMessage());
        }
    }
}
