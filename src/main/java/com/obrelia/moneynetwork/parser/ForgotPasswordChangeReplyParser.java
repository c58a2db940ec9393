package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.ForgotPasswordChangeReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;

public class ForgotPasswordChangeReplyParser implements Builder<SignInReplyVO>{

	
	public static final String TAG = ForgotPasswordChangeReplyParser.class.getCanonicalName();
	

	private String changePasswordResponse;
	
	/**
	 * This VO belongs to the caller. This parser fills it instead of creating its own.
	 */
	private SignInReplyVO aSignInReplyVO;
	
	/**
	 * Create change password reply response.
	 * 
	 * @param changePasswordResponse the change password reply response.
	 * @param aSignInReplyVO the value object to populate.
	 */
	public ForgotPasswordChangeReplyParser(final String changePasswordResponse,final SignInReplyVO aSignInReplyVO) {
		this.changePasswordResponse = changePasswordResponse;
		this.aSignInReplyVO= aSignInReplyVO;
	}
	
	/**
	 * The build method which takes the string input from change password reply service and create a SignInReplyVO.
	 *{@inheritDoc}
	 */
	@Override
	public SignInReplyVO build() {
		// Check if the changePasswordResponse is not empty.
		if (StringUtils.isNotEmpty(changePasswordResponse)) 
		{
			JSONObject changePasswordReplyJSON;
			try 
			{
				// JSON object for change password reply.
				changePasswordReplyJSON = new JSONObject(changePasswordResponse);
				
				// Handle the JSON object if not null.
				if (changePasswordReplyJSON != null) 
				{
					// The handler writes into the caller's VO, so the caller sees these changes
					// even without using the return value.
					ForgotPasswordChangeReplyHandler.handleChangePasswordReply(changePasswordReplyJSON ,aSignInReplyVO);
				}
			} 
			catch (JSONException je) 
			{
				Log.e(TAG, je.getMessage());
			}
			
		}
		// For an empty response the VO passed in is returned unchanged, and a null VO is returned
		// as null.
		return aSignInReplyVO;
		
	}

}
