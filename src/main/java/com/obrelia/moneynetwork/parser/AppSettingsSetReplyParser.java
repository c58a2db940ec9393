package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.AppSettingsSetReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.AppSettingsSetReplyVO;

/**
 * Parser to build the App Settings Set The App Settings change reply.
 * 
 */
public class AppSettingsSetReplyParser implements Builder<AppSettingsSetReplyVO> {

	public static final String TAG = AppSettingsSetReplyParser.class.getCanonicalName();
	
	private final transient String anAppSettingsSetReplyResponse;
	
	
	/**
	 * Create an app settings set change reply response.
	 * 
	 * @param anAppSettingsSetReplyResponse the app settings change reply response.
	 */
	public AppSettingsSetReplyParser(final String anAppSettingsSetReplyResponse) {
		this.anAppSettingsSetReplyResponse = anAppSettingsSetReplyResponse;
	}
	
		
	/**
	 * Builds an app settings set The App Settings Set  change reply response.
	 *{@inheritDoc}
	 */
	@Override
	public AppSettingsSetReplyVO build() {
		
		// The VO is created before parsing so build never returns null, even for empty input.
		final AppSettingsSetReplyVO anAppSettingsSetReplyVO = new AppSettingsSetReplyVO();
		if (StringUtils.isNotEmpty(anAppSettingsSetReplyResponse)) {
			JSONObject anAppSettingsSetReplyJSON; 
			try {
				anAppSettingsSetReplyJSON = new JSONObject(anAppSettingsSetReplyResponse);
				if(anAppSettingsSetReplyJSON!=null){
					// Any JSONException from the handler lands in the catch below. Fields already
					// set by then stay in the returned VO.
					AppSettingsSetReplyHandler.handleAppSettingsSetReply(anAppSettingsSetReplyJSON,anAppSettingsSetReplyVO);
				}
				
				
			} catch (JSONException je) {
				
				// The error is only logged, so the caller receives an empty or partly filled VO
				// with no exception.
				Log.e(TAG, je.getMessage());
			}
		}
		return anAppSettingsSetReplyVO;
		
		
	}

	

}
