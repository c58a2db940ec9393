package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.BalanceReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;

/**
 * Parser for Balance response services. Parses the JSON string and populates the BalanceReplyVO.
 * 
 */
public class BalanceReplyParser implements Builder<BalanceReplyVO> {

	public static final String TAG = BalanceReplyParser.class.getCanonicalName();
	
	
	private final transient String balanceResponse;
	
	
	/**
	 * Create the Balance reply response.
	 * 
	 * @param balanceResponse the Balance reply response.
	 */
	public BalanceReplyParser(final String balanceResponse) {
		this.balanceResponse = balanceResponse;
	}
	
	/**
	 * The build method which takes the string input from Balance reply service and create a BalanceReplyVO.
	 *{@inheritDoc}
	 */
	@Override
	public BalanceReplyVO build() {
		
		// The VO is created before parsing so build never returns null, even for empty input.
		final BalanceReplyVO aBalanceReplyVO = new BalanceReplyVO();
		
		if (StringUtils.isNotEmpty(balanceResponse)) {
            
			JSONObject balanceReplyJSON; 
			try {
				balanceReplyJSON = new JSONObject(balanceResponse);
				if(balanceReplyJSON!=null){
					// Fields written before a JSONException in the handler stay in the returned
					// VO.
					BalanceReplyHandler.handleBalanceReply(balanceReplyJSON,aBalanceReplyVO);
				}
	
			}  catch (JSONException je) {
				// The error is only logged. The caller sees an empty or partial VO rather than an
				// exception.
				Log.e(TAG, je.getMessage());
			}
			
		}
		
		return aBalanceReplyVO;
	
	}

	

}
