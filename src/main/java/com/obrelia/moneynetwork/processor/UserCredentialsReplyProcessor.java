/*
 * Forwards the user-credentials reply fields unchanged to UserCredentialsReplyAssembler, which
 * fills the given reply VO; no JSON is parsed here.
 */
package com.obrelia.moneynetwork.processor;

import android.util.Log;

import com.obrelia.moneynetwork.assembler.UserCredentialsReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.vo.reply.UserCredentialsReplyVO;

import java.text.ParseException;

/**
 * Extract User Credentials Reply output fields. Package the same and
 * pass to assembler.
 */
public class UserCredentialsReplyProcessor {
	private UserCredentialsReplyProcessor() {
		new AssertionError("never initialise!");
	}

	public static final String TAG = UserCredentialsReplyProcessor.class.getCanonicalName();
	
	/**
	 * Although JSONException is declared, nothing in this body throws it.
	 */
	public static void processUserCredentialsReply(UserCredentialsReplyVO aUserCredentialsReplyVO, String sessionToken, String firstName, String lastName, String address1, String address2, String city, String state, String zipcode, String homePhone, String workPhone, String emailId, String editName) throws JSONException {

		try {
			UserCredentialsReplyAssembler.assembleUserCredentialsReply(aUserCredentialsReplyVO, sessionToken, firstName, lastName, address1, address2, city, state, zipcode, homePhone, workPhone, emailId, editName);
		} catch (ParseException pe) {
			// The ParseException is only logged and the method returns normally, so, unlike the
			// sign-in processors, the caller gets no signal that assembly failed.
			Log.e(TAG, pe.getMessage());
		}			

	}
}
