/*
 * Converts the validate-card reply's question-code array into QuestionList objects and passes
 * them, with the account token, program id and registration token, to ValidateCardReplyAssembler,
 * which fills a SignInReplyVO. The question array is built before the assembler is called, so a
 * JSONException from it stops the call before assembly. A ParseException from the assembler is
 * only logged.
 */
package com.obrelia.moneynetwork.processor;

import android.util.Log;

import com.obrelia.moneynetwork.assembler.ValidateCardReplyAssembler;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.QuestionList;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;

import java.text.ParseException;

/**
 * Extract Validate Card Reply output fields. Package the same and
 * pass to assembler.
 */
public class ValidateCardReplyProcessor {
	private ValidateCardReplyProcessor() {
		new AssertionError("never initialise!");
	}
	
	public static final String TAG = ValidateCardReplyProcessor.class.getCanonicalName();
	
	public static void processValidateCardReply(SignInReplyVO aSignInReplyVO, String accountToken, String programId, String registrationToken, JSONArray quesJSONArr) throws JSONException {
		
		// The list must be complete before the assembler call, since the assembler receives the
		// finished array.
		QuestionList[] questionLists = processQuestionList(quesJSONArr);

		try {
			ValidateCardReplyAssembler.assembleValidateCardReply(aSignInReplyVO, accountToken, programId, registrationToken, questionLists);
		} catch (ParseException pe) {
			// Not rethrown, so the method returns normally after a failed assembly.
			Log.e(TAG, pe.getMessage());
		}
	}

	/**
	 * Output length equals input length, or 0 for a null array. Slot i holds a QuestionList only
	 * when element i passes StringUtils.isNotEmpty. Example: codes [a, rejected, c] give
	 * [QuestionList, null, QuestionList].
	 */
	private static QuestionList[] processQuestionList(JSONArray quesJSONArr) throws JSONException {
		
		QuestionList[] questionList = new QuestionList[quesJSONArr != null ? quesJSONArr.length() : 0];
			if ( quesJSONArr != null && quesJSONArr.length() != 0) {
				for(int index = 0; index < quesJSONArr.length(); index++) {
					String listCode	= quesJSONArr.getString(index);
					
					if (StringUtils.isNotEmpty(listCode)) {
						processQuestionLists(questionList, index, listCode);
					}
				}
			}
		
		return questionList;
	}
	
	/**
	 * Stores at the source index, keeping output positions aligned with the JSON array.
	 */
	private static void processQuestionLists( QuestionList[] questionList, int index, String listCode) throws JSONException {
		QuestionList questionLists = new QuestionList(listCode);
		questionList[index] = questionLists;
		
	}
}
