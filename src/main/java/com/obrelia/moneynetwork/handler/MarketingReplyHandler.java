/*
 * Copies the marketing title, description and URL from a reply into a MarketingReplyVO through
 * MarketingReplyAssembler. Unlike the other handlers in this package shown here, it checks no
 * Result value.
 */
package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.MarketingReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.vo.reply.MarketingReplyVO;

/**
 * Handle Marketing Reply
 */
public class MarketingReplyHandler {

    /**
     * Constructor
     */
    private MarketingReplyHandler() {
        new AssertionError("never initialise!");
    }

    /**
     * @param marketingReplyJSON
     * @param aMarketingReplyVO
     * @throws JSONException
     */
    public static void handleMarketingReply(final JSONObject marketingReplyJSON, MarketingReplyVO aMarketingReplyVO)
            throws JSONException {
        // All three fields are read whatever the reply holds, each defaulting to an empty string
        // when its key is absent.
        MarketingReplyAssembler.assembleMarketingReply(aMarketingReplyVO,
            JSONUtils.getFromJSON(marketingReplyJSON, Constants.MarketingReply.KEY_MARKEING_TITLE, ""),
            JSONUtils.getFromJSON(marketingReplyJSON, Constants.MarketingReply.KEY_MARKETING_DESC, ""),
            JSONUtils.getFromJSON(marketingReplyJSON, Constants.MarketingReply.KEY_MARKETING_URL, ""));
    }
}
