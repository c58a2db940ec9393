/*
 * Converts a JSON array of alerts into an AlertCenterVO array of the same length and hands that
 * array to AlertCenterReplyAssembler to fill the reply VO. processAlertCenterReply drives the two
 * steps. processAlertCenterVO sizes the array, and processAlertCenter fills one slot for each JSON
 * object, so each array index matches its JSON index.
 */
package com.obrelia.moneynetwork.processor;

import android.util.Log;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.AlertCenterReplyAssembler;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.vo.AlertCenterVO;
import com.obrelia.moneynetwork.vo.reply.AlertCenterReplyVO;

import java.text.ParseException;

public class AlertCenterReplyProcessor {

    public static final String TAG = AlertCenterReplyProcessor.class.getCanonicalName();

    private AlertCenterReplyProcessor () {
        new AssertionError("never initialise!");
    }

    public static void processAlertCenterReply(AlertCenterReplyVO anAlertsCenterReplyVO, JSONArray anAlertCenterArr)
            throws JSONException {

        // A null or empty JSON array still yields a zero-length array, so the assembler is called
        // in every case.
        AlertCenterVO[] anAlertCenterVO = processAlertCenterVO(anAlertCenterArr);

        try {
            AlertCenterReplyAssembler.assembleAlertCenterReply(anAlertsCenterReplyVO, anAlertCenterVO);
        } catch (ParseException pe) {
            // A ParseException from the assembler is logged and not rethrown, so the reply VO may
            // be left partly or wholly unfilled.
            Log.e(TAG, pe.getMessage());
        }
    }

    private static AlertCenterVO[] processAlertCenterVO(JSONArray alertCenterJSONArr)
            throws JSONException {
        int alertCenterCount = 0;
        AlertCenterVO[] anAlertCenterVO;
        if (alertCenterJSONArr != null) {
            alertCenterCount = alertCenterJSONArr.length();
        }
        // The array is sized before the null and empty check, so both the early return and the
        // full loop hand back a non-null array. For example, a null input gives length 0, and a
        // three-element input gives length 3.
        anAlertCenterVO = new AlertCenterVO[alertCenterCount];

        if ((alertCenterJSONArr == null) || (alertCenterJSONArr.length() == 0)) {
            return anAlertCenterVO;
        }

        for (int index = 0; index < alertCenterJSONArr.length(); index++) {
            // A JSONException from this read is not caught here and reaches
            // processAlertCenterReply's caller before the assembler runs.
            JSONObject questionJsonObject = alertCenterJSONArr.getJSONObject(index);
            processAlertCenter(anAlertCenterVO, index, questionJsonObject);
        }
        return anAlertCenterVO;
    }

    private static void processAlertCenter(AlertCenterVO[] anAlertCenterVO, int index, JSONObject alertJSObject
    ) throws JSONException {
        AlertCenterVO anAlertCenter;

        anAlertCenter = new AlertCenterVO(
                JSONUtils.getFromJSON(alertJSObject,
                        Constants.AlertCenterReply.KEY_ALERTS_MESSAGE, ""),
                JSONUtils.getFromJSON(alertJSObject,
                        Constants.AlertCenterReply.KEY_ALERT_TYPE, ""),
                JSONUtils.getFromJSON(alertJSObject,
                        Constants.AlertCenterReply.KEY_ALERT_TIME, ""),
                JSONUtils.getFromJSON(alertJSObject,
                        Constants.AlertCenterReply.KEY_DEVICE_TYPE, ""));


        // Each missing field becomes "", and the new VO lands at the same index as its JSON
        // object.
        anAlertCenterVO[index] = anAlertCenter;
    }
}
