/*
 * Implements the JsonDeserializer interface with Gson, creating a default Gson instance on every
 * call and returning fromJson's result.
 */
package com.pridalia.moneynetwork.manager;

import com.google.gson.Gson;
import com.tordaria.ingosdk.android.manager.JsonDeserializer;

public final class IngoJsonDeserializer implements JsonDeserializer
{
    @Override
    public <T> T deserializeJsonIntoType(String jsonString, Class<T> classType)
    {
        return new Gson().fromJson(jsonString, classType);
    }
}
