package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.LocateATMReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.processor.LocateATMReplyProcessor;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.Status;
import com.obrelia.moneynetwork.vo.reply.LocateATMReplyVO;

/**
 * LocateATMReplyHandler
 *
 */
public final class LocateATMReplyHandler {

    /**
     * Constructor
     */
    private LocateATMReplyHandler() {
        new AssertionError("never initialise!");
    }

    /**
     * Handle Locate ATM Reply
     * @param locATMRplyJSON
     * @param atmRplyRsltJSON
     * @param aLocateATMReplyVO
     * @throws JSONException
     */
    public static void handleLocateATMReply(JSONObject locATMRplyJSON, JSONObject atmRplyRsltJSON,
            LocateATMReplyVO aLocateATMReplyVO) throws JSONException {

        // A null result object leaves the VO untouched, with no result, count or locations set.
        if (atmRplyRsltJSON != null) {
            // {"Result":{"ResultCode":"0","ResultMessage":"Success"},"CaWebid":"<CaWebid>",
            // "LocationCount":"...","RequestSource":"CA-STANDARD RELEASE",
            // "Location":[{"AtmAddress":"...","AtmDistance":"XXXXX","AtmId":"1","AtmLatitude":"40.00",
            // "AtmLongitude":"30.00","AtmName":"..."}]}
            // First get the JSONObject of the Result...
            JSONObject aResultObj = new JSONObject();
            // Success needs only one match: either the result code or the upper-cased message
            // equal to Status.SUCCESS.
            aResultObj = JSONUtils.getJSONObject(atmRplyRsltJSON, Constants.LocateATMReply.KEY_RESULT);

            // Check if the Result contains Success..
            if ((Status.SUCCESS.getCode().equals(StringUtils.upperCase(JSONUtils.getFromJSON(aResultObj,
                Constants.LocateATMReply.KEY_RESULT_CODE, ""))))
                    || (Status.SUCCESS.getName().equals(StringUtils.upperCase(JSONUtils.getFromJSON(aResultObj,
                        Constants.LocateATMReply.KEY_RESULT_MESSAGE, "")))))

            {
                // If so, process it...
                aLocateATMReplyVO.setResult('Y');
                // Set Location Count from the Network reply...
                aLocateATMReplyVO.setLocationCount(Integer.valueOf(JSONUtils.getFromJSON(atmRplyRsltJSON,
                    Constants.LocateATMReply.KEY_LOCATION_COUNT, String.valueOf(0))));
                // Process the array...
                LocateATMReplyProcessor.processLocateATMReply(JSONUtils.getArrayFromJSON(atmRplyRsltJSON,
                    Constants.LocateATMReply.KEY_LOCATION), aLocateATMReplyVO);
            } else {
                // On failure the result is not set here. The assembler gets the ResultMessage read
                // from the nested Result object, defaulting to an empty string.
                LocateATMReplyAssembler.assembleLocateATMReply(aLocateATMReplyVO, JSONUtils.getFromJSON(aResultObj,
                    Constants.LocateATMReply.KEY_RESULT_MESSAGE, ""));
            }
        }

    }
}
