package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.HomeReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;

/**
 * 
 * <br>
 * To build the HomeReplyVO by parsing the JSON string retrieved from response service
 * retrieveAccountsInformation .
 * 
 */
public class HomeReplyParser implements Builder<HomeReplyVO> {
	
	public static final String TAG = HomeReplyParser.class.getCanonicalName();
	
	private final transient String homeResponse;
	
	/**
	 * Create the home reply response.
	 * 
	 * @param aResponse service response.
	 */
	public HomeReplyParser(final String aResponse) {
		this.homeResponse = aResponse;
	}
	
	/**
	 * The build method which takes the string input from home reply service and create a
	 * HomeReplyVO.
	 * 
	 * @return HomeReplyVO.
	 */
	@Override
	public HomeReplyVO build() {
		// The VO is created before parsing so build never returns null, even for empty input.
		final HomeReplyVO aHomeReplyVO = new HomeReplyVO();
		
		if (StringUtils.isNotEmpty(homeResponse)) {

			JSONObject homeReplyJSON;
			try {
				homeReplyJSON = new JSONObject(homeResponse);
				if (homeReplyJSON != null) {
					// Fields written before a JSONException in the handler stay in the returned
					// VO.
					HomeReplyHandler.handleHomeReply(homeReplyJSON, aHomeReplyVO);
				} 
			} catch (JSONException je) {				
				// The error is only logged. The caller sees an empty or partial VO rather than an
				// exception.
				Log.e(TAG, je.getMessage());
			}
		}
		
		return aHomeReplyVO;
	}
	
}
