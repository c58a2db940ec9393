package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.LocateATMReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.LocateATMReplyVO;

/**
 * Parser for locate ATM using latitude and longitude. Parses the JSON string and populates the
 * LocateATMReplyVO.
 * 
 */
public class LocateATMReplyParser implements Builder<LocateATMReplyVO> {
	
	public static final String TAG = LocateATMReplyParser.class.getCanonicalName();
		
	private final transient String locateATMResponse;
	
	/**
	 * Create the locate ATM reply response.
	 * 
	 * @param locateATMResponse the locate ATM response.
	 */
	public LocateATMReplyParser(final String locateATMResponse) {
		this.locateATMResponse = locateATMResponse;
	}
	
	/**
	 * The build method which takes the string input from locate ATM reply service and create a
	 * LocateATMReplyVO.
	 * {@inheritDoc}
	 */
	@Override
	public LocateATMReplyVO build() {
		
		// The VO is created before parsing so build never returns null, even for empty input.
		final LocateATMReplyVO aLocateATMReplyVO = new LocateATMReplyVO();
		if (StringUtils.isNotEmpty(locateATMResponse)) {
			
			JSONObject locATMRplyJSON;
			try {
				locATMRplyJSON = new JSONObject(locateATMResponse);
				// The handler receives both the whole reply and its main result object. If the
				// main result key is missing, getJSONObject throws before the handler runs, and
				// the VO stays empty.
				if (locATMRplyJSON != null) {
					// get the main result from the JSON String.
					
					LocateATMReplyHandler.handleLocateATMReply(locATMRplyJSON, locATMRplyJSON.getJSONObject(
							Constants.LocateATMReply.KEY_MAIN_RESULT), aLocateATMReplyVO);
				}

			} catch (JSONException je) {				
				// The error is only logged. The caller sees an empty or partial VO rather than an
				// exception.
				Log.e(TAG, je.getMessage());
			}
		}
		
		return aLocateATMReplyVO;
		
	}
}
