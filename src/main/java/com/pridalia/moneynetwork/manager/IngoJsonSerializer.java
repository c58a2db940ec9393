/*
 * Implements the JsonSerializer interface by turning any object into JSON with a default Gson
 * instance created per call.
 */
package com.pridalia.moneynetwork.manager;

import com.google.gson.Gson;
import com.tordaria.ingosdk.android.manager.JsonSerializer;

public final class IngoJsonSerializer implements JsonSerializer
{
    @Override
    public String serializeJsonObject(Object jsonObject)
    {
        return new Gson().toJson(jsonObject);
    }
}
