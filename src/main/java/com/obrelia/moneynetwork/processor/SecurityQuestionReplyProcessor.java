package com.obrelia.moneynetwork.processor;

import android.util.Log;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.SecurityQuestionReplyAssembler;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.vo.SecurityQuestion;
import com.obrelia.moneynetwork.vo.reply.SecurityQuestionReplyVO;

import java.text.ParseException;

/**
 * 
 * Utility class, providing processing functions from JSON-specific data structures to the internal VO.
 * This class processes the security question JSON messages into more appropriate VO structures.
 * The internal VO is used by the assembler layer to parse out into the more view-centric domain objects, for view
 * layers to make use of.
 * 
 *
 */
public class SecurityQuestionReplyProcessor
{

  /**
   * Constructor.
   * Private constructor, as this is a utility class and no instances are required.
   */
  private SecurityQuestionReplyProcessor()
  {
    new AssertionError( "never initialise!" );
  }

  /** DEBUG TAG. */
  public static final String TAG = SecurityQuestionReplyProcessor.class.getCanonicalName();
  
  /**
   * Functional operation.
   * Function to process Security Question Reply in Internal VO.
   * 
   * @param aSecurityQuestionReplyVO the SecurityQuestionReplyVO Object
   * @param aSecurityQuestionArr the SecurityQuestionArr Object
   * @throws JSONException throw when encounter exception condition
   */
  public static void processSecurityQuestionReply( final SecurityQuestionReplyVO aSecurityQuestionReplyVO,
                                                   final JSONArray aSecurityQuestionArr )
      throws JSONException
  {
    // process the security question messages into VO objects
    SecurityQuestion[] securityQuestions = processSecurityQuestions(aSecurityQuestionArr);
    try {
      SecurityQuestionReplyAssembler.assembleSecurityQuestionReply( aSecurityQuestionReplyVO, securityQuestions);
    }
    catch (ParseException pe) {
      Log.e(TAG, pe.getMessage());
    }
  }
  
  /**
   * Functional operation.
   * Helper operation to process a Security Questions reply array.
   * 
   * @param secQuesJSONArr the JSONArray representing all security questions
   * @throws JSONException JSON related exceptions
   * @return Questions anSecurityQuestions an array representing the VO objects from the array messages
   */
  private static SecurityQuestion[] processSecurityQuestions(final JSONArray secQuesJSONArr)
      throws JSONException
  {
    // assemble the security questions into the VO data structure
    SecurityQuestion[] securityQuestions = new SecurityQuestion[(secQuesJSONArr != null ? secQuesJSONArr.length() : 0)];
    if (secQuesJSONArr != null && secQuesJSONArr.length() != 0) {
    	JSONObject questionJsonObject;
    	for (int index = 0 ; index < secQuesJSONArr.length(); index++) {
    		questionJsonObject = secQuesJSONArr.getJSONObject(index);
    		//process the question JSONObject into a security question
    		processSecurityQuestion(securityQuestions, index, questionJsonObject);
    	}
    }
    return securityQuestions;
  }
  
  /**
   * Functional operation.
   * Helper operation to process a Security Questions reply array.
   * 
   * @param securityQuestions Array representing security questions
   * @param index iNput index
   * @param questionJSObject iNput questionJSObject
   * @throws JSONException JSON related exceptions
   * Process security question array to retrieve sercurityQuestion value
   */
  private static void processSecurityQuestion(final SecurityQuestion[] securityQuestions, int index,
	      final JSONObject questionJSObject) throws JSONException {
	  SecurityQuestion securityQuestion = new SecurityQuestion(
	  			JSONUtils.getFromJSON(
	  					questionJSObject,
	  					Constants.ValidationParameterReply.KEY_QUESTION_ID, ""),
	  					JSONUtils.getFromJSON(questionJSObject,
							Constants.ValidationParameterReply.KEY_QUESTION_TEXT, ""));
	
		securityQuestions[index] = securityQuestion;

	}
}
