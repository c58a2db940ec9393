/*
 * Holds two keys and the string values found under them in a JSON response text, which is parsed
 * once in the constructor.
 */
package com.obrelia.moneynetwork.paystub;

import android.util.Log;

import com.obrelia.moneynetwork.json.JSONObject;

public class PssumListObj {

    public String pskey, pskey2;
    public String psvalue, psvalue2;
    JSONObject responseJson;

    public PssumListObj (String k1, String k2, String response) {
        pskey = k1;
        pskey2 = k2;

        try {

            responseJson = new JSONObject(response);

            // If the parse or a lookup throws, the catch below logs it and any value not yet read
            // stays null, so psvalue2 can be null while psvalue is set.
            psvalue = responseJson.getString(k1);
            psvalue2 = responseJson.getString(k2);

        } catch (Exception e) {
            Log.e("devuser: some json error", e.toString());
        }
    }
}
