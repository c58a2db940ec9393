package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.CommunicationPreferenceReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.CommunicationPreferenceReplyVO;

/**
 * Builds a CommunicationPreferenceReplyVO from the communication preference reply text. Empty or
 * unparsable input gives an empty VO rather than null.
 */
public class CommunicationPreferenceReplyParser implements Builder<CommunicationPreferenceReplyVO> {


	public static final String TAG = CommunicationPreferenceReplyParser.class.getCanonicalName();
	
	
	private final transient String communictionPreferenceResponse;
	
	/**
	 * Create communication preference reply response.
	 * 
	 * @param aCommunicationPreferenceResponse the communication preference reply response.
	 */
	public CommunicationPreferenceReplyParser(final String aCommunicationPreferenceResponse) {
		communictionPreferenceResponse = aCommunicationPreferenceResponse;
	}
	
	/**
	 * The build method which takes the string input from communication preference service and create a CommunicationPreferenceReplyVO.
	 *{@inheritDoc}
	 */
	@Override
	public CommunicationPreferenceReplyVO build() {
		// The VO is created before the empty check so it is returned on every path.
		final CommunicationPreferenceReplyVO aCommunicationPreferenceReplyVO = new CommunicationPreferenceReplyVO();
		
		// Check if the communication Preference Response is not empty.
			if (StringUtils.isNotEmpty(communictionPreferenceResponse)) 
			{
				
				JSONObject communicationPreferenceReplyJSON; 
				try 
				{
					// JSON object for communication preference reply.
					communicationPreferenceReplyJSON = new JSONObject(communictionPreferenceResponse );
					// Handle the JSON object if not null.
					if(communicationPreferenceReplyJSON!=null){
						// A JSONException thrown here leaves any fields set so far in the VO.
						CommunicationPreferenceReplyHandler.handleCommunicationPreferenceReply(communicationPreferenceReplyJSON,aCommunicationPreferenceReplyVO);
					}
					
				}  catch (JSONException je) {
					// The error is only logged, so callers must judge success from the VO's
					// contents.
					Log.e(TAG, je.getMessage());
				}
				
			}
		
			
			return aCommunicationPreferenceReplyVO;
	
	}



}
