package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.ActivityReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.ActivityReplyVO;

/**
 * 
 * <br>
 * To build the ActivityReplyVO by parsing the JSON string retrieved from response service retrieveActivity .
 * 
 */
public class ActivityReplyParser implements Builder<ActivityReplyVO> {
	
	public static final String TAG = ActivityReplyParser.class.getCanonicalName();
	
	
	private final transient String activityResponse;
		
	/**
	 * Create the retrieve activity reply response.
	 * 
	 * @param aResponse the activity reply response.
	 */
	public ActivityReplyParser(final String aResponse) {
		activityResponse = aResponse;
	}
	
	/**
	 * The build method which takes the string input from activity reply service and create a ActivityReplyVO.
	 *{@inheritDoc}
	 */
	@Override
	public ActivityReplyVO build() {
		// The VO is created before parsing so build never returns null, even for empty or invalid
		// input.
		final ActivityReplyVO anActivityReplyVO = new ActivityReplyVO();
		if (StringUtils.isNotEmpty(activityResponse)) {
			JSONObject activityReplyJSON;
			try {
			
				// If a section key is missing, or a handler throws JSONException, the later
				// sections are skipped and the VO keeps whatever was filled so far.
				activityReplyJSON = new JSONObject(activityResponse);
					
				if (activityReplyJSON != null) {
					
					// Handle the quick balance.
					ActivityReplyHandler.handleActivityBalanceReply(
							activityReplyJSON.getJSONObject(Constants.HomeReply.KEY_QUICK_BALANCE), anActivityReplyVO);

					// Handle the pending authorization.
					ActivityReplyHandler.handlePendingAuthorisationReply(activityReplyJSON
							.getJSONObject(Constants.ActivityReply.KEY_PENDING_AUTHORISATION), anActivityReplyVO);
					
					// Handle the pending deposits.
					ActivityReplyHandler.handlePendingDepositReply(activityReplyJSON
							.getJSONObject(Constants.ActivityReply.KEY_PENDING_DEPOSIT), anActivityReplyVO);

					// Handle the latest transactions .
					ActivityReplyHandler.handleLatestTransactionReply(activityReplyJSON
							.getJSONObject(Constants.ActivityReply.KEY_LATEST_TRANSACTION), anActivityReplyVO);
					
					// 'Y' is set only after all four sections were handled without an exception.
					// Empty or failed input leaves the result at its default.
					anActivityReplyVO.setResult('Y');
					
				}
			} 
			catch (JSONException je) {
				
				// The error is only logged. Callers can detect the failure only because the result
				// was never set to 'Y'.
				Log.e(TAG, je.getMessage());
			}
			
		}	
		return anActivityReplyVO;
	}


}
