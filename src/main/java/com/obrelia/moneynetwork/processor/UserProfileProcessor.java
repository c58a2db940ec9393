/*
 * Builds an array of communication preferences from the profile reply's JSON array and passes it,
 * with the email id, to UserProfileReplyAssembler to fill the given VO. The array is built before
 * the assembler runs, so a JSONException from a bad element stops the call before assembly. A
 * ParseException from the assembler is logged and not rethrown.
 */
package com.obrelia.moneynetwork.processor;

import android.util.Log;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.UserProfileReplyAssembler;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.vo.UserCommunicationPreference;
import com.obrelia.moneynetwork.vo.reply.UserProfileReplyVO;

import java.text.ParseException;

/**
 * Extract User Profile Reply output fields. Package the same and
 * pass to assembler.
 */
public class UserProfileProcessor {
	private UserProfileProcessor() {
		new AssertionError("never initialise!");
	}

	public static final String TAG = UserProfileProcessor.class.getCanonicalName();
	
	public static void processUserProfileReply(UserProfileReplyVO aUserProfileReplyVO, String emailId, JSONArray aUserCommunicationPreferenceArr) throws JSONException {

		// Every element yields an object here; there is no filter, unlike the sign-in helpers.
		UserCommunicationPreference[] aUserCommunicationPreferences = processUserCommunicationPreferences(aUserCommunicationPreferenceArr);
		
		try {
			UserProfileReplyAssembler.assembleUserProfileReply(aUserProfileReplyVO, emailId, aUserCommunicationPreferences);
		} catch (ParseException pe) {
			// Only logged; the method returns normally even when assembly failed.
			Log.e(TAG, pe.getMessage());
		}			

	}

	/**
	 * Result length equals input length, or 0 for a null array, and every index is filled because
	 * each element is converted without a filter.
	 */
	private static UserCommunicationPreference[] processUserCommunicationPreferences( JSONArray userCommunicationPreferenceJSONArr ) throws JSONException {
		
		UserCommunicationPreference[] aUserCommunicationPreferences = new UserCommunicationPreference[userCommunicationPreferenceJSONArr != null ? userCommunicationPreferenceJSONArr.length() : 0];
			if ( userCommunicationPreferenceJSONArr != null && userCommunicationPreferenceJSONArr.length() != 0) {
				
				for(int index = 0; index < userCommunicationPreferenceJSONArr.length(); index++) {
					
					// There is no null check before the conversion call, unlike the brand-content
					// loops elsewhere.
					JSONObject prefJsonObject = userCommunicationPreferenceJSONArr.getJSONObject(index);
					processCommunicationPrefences(aUserCommunicationPreferences, index, prefJsonObject);					
				}				
			}
		
		return aUserCommunicationPreferences;
	}

	private static void processCommunicationPrefences( UserCommunicationPreference[] aUserCommunicationPreferences,
			int index, JSONObject prefJsonObject) throws JSONException {
		
		// Each field is read through JSONUtils.getFromJSON with "" passed as the default argument,
		// under the keys from Constants.UserProfileReply.
		UserCommunicationPreference aUserCommunicationPreference = new UserCommunicationPreference(JSONUtils.getFromJSON(prefJsonObject, Constants.UserProfileReply.KEY_PREF_ID, ""), 
			JSONUtils.getFromJSON(prefJsonObject, Constants.UserProfileReply.KEY_PREF_DESC, ""), 
			JSONUtils.getFromJSON(prefJsonObject, Constants.UserProfileReply.KEY_PREF_VALUE, ""));
		
		aUserCommunicationPreferences[index] = aUserCommunicationPreference;		
	}
	
	
}
