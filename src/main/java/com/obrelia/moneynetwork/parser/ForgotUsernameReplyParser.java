package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.ForgotUsernameHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.ForgotUsernameReplyVO;

/**
 * ForgotUsernameReplyParser
 * 
 */
public class ForgotUsernameReplyParser  implements Builder<ForgotUsernameReplyVO>{

	
	public static final String TAG = ForgotUsernameReplyParser.class.getCanonicalName();
	
	
	
	private final transient String forgotUsernameResponse;
	
	/**
	 * Create the forgot username reply response.
	 * 
	 * @param forgotUsernameResponse the forgot username reply response.
	 */
	public ForgotUsernameReplyParser(final String forgotUsernameResponse) {
		this.forgotUsernameResponse = forgotUsernameResponse;
	}
	
	/**
	 * The build method which takes the string input from forgot username reply service and create a ForgotUsernameReplyVO.
	 *{@inheritDoc}
	 */
	@Override
	public ForgotUsernameReplyVO build() {
		
		// The VO is created before parsing so build never returns null, even for empty input.
		final ForgotUsernameReplyVO aForgotUsernameReplyVO = new ForgotUsernameReplyVO();
		
		if (StringUtils.isNotEmpty(forgotUsernameResponse)) {
            
			JSONObject forgotUsernameReplyJSON; 
			try {
				forgotUsernameReplyJSON = new JSONObject(forgotUsernameResponse);
				if(forgotUsernameReplyJSON!=null){
					// Fields written before a JSONException in the handler stay in the returned
					// VO.
					ForgotUsernameHandler.handleForgotUsernameReply(forgotUsernameReplyJSON,aForgotUsernameReplyVO);
				}
	
			}  catch (JSONException je) {
				// The error is only logged. The caller receives an empty or partial VO rather than
				// an exception.
				Log.e(TAG, je.getMessage());
			}
			
		}
		
		return aForgotUsernameReplyVO;
	
	}

	
}
