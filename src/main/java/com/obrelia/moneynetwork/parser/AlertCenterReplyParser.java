/*
 * Turns an alert center reply string into an AlertCenterReplyVO: build() parses the stored string
 * as JSON and hands it to AlertCenterReplyHandler, which fills a freshly created value object.
 * Empty input or unparsable JSON leaves that object without handler data, and the parse error is
 * only logged.
 */
package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.AlertCenterReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.AlertCenterReplyVO;

public class AlertCenterReplyParser implements Builder<AlertCenterReplyVO> {


	public static final String TAG = AlertCenterReplyParser.class.getCanonicalName();
	
	private String alertsCenterReponse;

	
	/**
	 * The Constructor to build the JSON reply.
	 * 
	 * @param anAlertsCenterReponse the alert center reply response.
	 */
	public AlertCenterReplyParser(final String anAlertsCenterReponse) {
		this.alertsCenterReponse = anAlertsCenterReponse;
	
	}
	
	@Override
	public AlertCenterReplyVO build() {
		
		final AlertCenterReplyVO anAlertsCenterReplyVO = new AlertCenterReplyVO();
		
		if (StringUtils.isNotEmpty(alertsCenterReponse)) 
		{
			
			JSONObject securityQuestionReplyJSONObject;
			try {
				// Create JSON object for alert center reply.
				securityQuestionReplyJSONObject = new JSONObject(alertsCenterReponse);
				
				if (securityQuestionReplyJSONObject != null) 
				{
					AlertCenterReplyHandler.handleAlertCenterReply(securityQuestionReplyJSONObject, anAlertsCenterReplyVO);
				}
			} 
			catch (JSONException je)
			{
				// The exception is logged, not rethrown, so callers still get the value object,
				// possibly filled partly by the handler before it failed.
				Log.e(TAG, je.getMessage());
			}
			
		}
		
		// Never null; callers must inspect the object's contents to tell success from failure.
		return anAlertsCenterReplyVO;
		
	}


}
