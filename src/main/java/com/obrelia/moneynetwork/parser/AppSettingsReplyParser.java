package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.AppSettingsReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.AppSettingsReplyVO;

/**
 * Builds an AppSettingsReplyVO from the app settings reply text. Empty or unparsable input gives
 * an empty VO rather than null.
 */
public class AppSettingsReplyParser implements Builder<AppSettingsReplyVO>{
	public static final String TAG = AppSettingsReplyParser.class.getCanonicalName();
	
	private String aSettingsResponse;
	

	/**
	 * Create the app settings reply response.
	 * 
	 * @param aSettingsResponse the app settings reply response.
	 */
	public AppSettingsReplyParser(final String aSettingsResponse) {
		this.aSettingsResponse = aSettingsResponse;
	}
		

	/**
	 * The build method which takes the string input from app settings service and create an AppSettingsReplyVO.
	 *{@inheritDoc}
	 */
	@Override
	public AppSettingsReplyVO build() {
		// The VO is created up front so it is returned even when nothing could be parsed.
		final AppSettingsReplyVO anAppSettingsReplyVO = new AppSettingsReplyVO();
		// Check if the aSettingsResponse is not empty.
		if (StringUtils.isNotEmpty(aSettingsResponse)) {

			JSONObject appSettingsReplyJSON;
			try {
				// JSON object for app settings reply.
				appSettingsReplyJSON = new JSONObject(aSettingsResponse);
				// Handle the JSON object if not null.
				if (appSettingsReplyJSON != null) {
					AppSettingsReplyHandler.handleAppSettingsReply(appSettingsReplyJSON,
							anAppSettingsReplyVO);
				}
			} catch (JSONException je) {
				// The error is only logged. The VO may hold fields set before the handler failed.
				Log.e(TAG, je.getMessage());
			}
			
		}
		return anAppSettingsReplyVO;
	
	}


}
