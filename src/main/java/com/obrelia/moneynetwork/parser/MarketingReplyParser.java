/*
 * Turns a raw marketing reply string into a MarketingReplyVO: build parses the text held since
 * construction into a JSONObject and hands it to MarketingReplyHandler, which fills the VO in
 * place. Each call returns a new VO, whether the text is skipped, handled or rejected with a
 * JSONException.
 */
package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.MarketingReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.MarketingReplyVO;

public class MarketingReplyParser implements Builder<MarketingReplyVO> {

	/**
	 * Set once by the constructor; build reads it on each call and never changes it.
	 */
	private final transient String marketingResponse;

	public static final String TAG = MarketingReplyParser.class
			.getCanonicalName();

	public MarketingReplyParser (String aResponse){
		marketingResponse = aResponse;
	}

	@Override
	public MarketingReplyVO build() {
		final MarketingReplyVO aMarketingReplyVO = new MarketingReplyVO();
		if (StringUtils.isNotEmpty(marketingResponse)){
			try {
				final JSONObject marketingReplyJSON = new JSONObject(
						marketingResponse);

				if (marketingReplyJSON != null)
					MarketingReplyHandler.handleMarketingReply(marketingReplyJSON,
							aMarketingReplyVO);
			} catch (JSONException je) {
				Log.e(TAG, je.getMessage());
			}
		}
		return aMarketingReplyVO;
	}

}
