package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.FilterActivityReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;

public class FilterActivityReplyParser implements Builder<FilterActivityReplyVO> {

	
	public static final String TAG = FilterActivityReplyParser.class.getCanonicalName();
		
	
	private final transient String fltrTranResponse;
	
	/**
	 * Create the filter activity reply response.
	 * 
	 * @param fltrTranResponse the filter reply response.
	 */
	public FilterActivityReplyParser(final String fltrTranResponse) {
		this.fltrTranResponse = fltrTranResponse;
	}
	
	/**
	 * The build method which takes the string input from filter activity reply service and create a FilterActivityReplyVO.
	 *{@inheritDoc}
	 */
	@Override
	public FilterActivityReplyVO build() { 
		// The VO is created before parsing so build never returns null, even for empty input.
		final FilterActivityReplyVO aFilterActivityReplyVO = new FilterActivityReplyVO ();

		if (StringUtils.isNotEmpty(fltrTranResponse)){
			JSONObject fltrTranRplyJSON;
			try { 
				fltrTranRplyJSON = new JSONObject(fltrTranResponse);
				if(fltrTranRplyJSON!=null){			
					// Fields written before a JSONException in the handler stay in the returned
					// VO.
					FilterActivityReplyHandler.handleFilterActivityReply(fltrTranRplyJSON, aFilterActivityReplyVO);  
				}
			}
			catch (JSONException je) {				
				// The error is only logged. The caller receives an empty or partial VO rather than
				// an exception.
				Log.e(TAG, je.getMessage());
			}
		}
		return aFilterActivityReplyVO;
	}

}
