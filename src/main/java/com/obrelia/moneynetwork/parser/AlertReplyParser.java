package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.AlertReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.AlertReplyVO;

/**
 * Build the alert reply. Reply parser to validate the reply.
 * 
 */
public class AlertReplyParser implements Builder<AlertReplyVO> {

	public static final String TAG = AlertReplyParser.class.getCanonicalName();
	
	private final transient String alertResponse;
	
	/**
	 * Create the alert reply response.
	 * 
	 * @param aResponse the alert reply response.
	 */
	public AlertReplyParser(final String aResponse) {
		alertResponse = aResponse;
	}
	
	/**
	 * The build method which takes the string input from alert reply service and create an AlertReplyVO.
	 *{@inheritDoc}
	 */
	@Override
	public AlertReplyVO build() {
		
		// The VO is created before parsing so build never returns null, even for empty input.
		final AlertReplyVO aAlertReplyVO = new AlertReplyVO();
		if (StringUtils.isNotEmpty(alertResponse)) {
			JSONObject alertReplyJSON; 
			try {
				alertReplyJSON = new JSONObject(alertResponse);
				if(alertReplyJSON!=null){
					AlertReplyHandler.handleAlertReply(alertReplyJSON,aAlertReplyVO);
				}
			}  catch (JSONException je) {
				// The error is only logged. The VO may be partly filled if the handler threw after
				// setting some fields.
				Log.e(TAG, je.getMessage());
			}
		}
		
		return aAlertReplyVO;
	
	}


	

}
