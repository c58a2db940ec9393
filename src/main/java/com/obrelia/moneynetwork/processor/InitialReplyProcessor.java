package com.obrelia.moneynetwork.processor;

import android.util.Log;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.InitialReplyAssembler;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.Error;
import com.obrelia.moneynetwork.vo.reply.InitialReplyVO;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;

/**
 * 
 * Utility class, providing processing functions from JSON-specific data structures to the internal VO.
 * This class processes the initial-related JSON messages into more appropriate VO structures.
 * The internal VO is used by the assembler layer to parse out into the more view-centric domain objects, for view
 * layers to make use of.
 * 
 *
 */
public final class InitialReplyProcessor
{

  /**
   * Constructor.
   * Private constructor, as this is a utility class and no instances are required.
   */
  private InitialReplyProcessor()
  {
    new AssertionError( "never initialise!" );
  }

  /** DEBUG TAG. */
  public static final String TAG = InitialReplyProcessor.class.getCanonicalName();

  /**
   * Functional operation.
   * Function to process Initial Reply in Internal VO.
   * 
   * @param aInitialReplyJSON the InitialReplyBody JSONObject
   * @param aInitialReplyVO the InternalVO
   * @throws JSONException JSON related exceptions
   */
  public static void processInitialReply( final JSONObject aInitialReplyJSON, final InitialReplyVO aInitialReplyVO)
      throws JSONException
  {
    // retrieve and assemble the encryption indicator
    final String strEncryptionIndicator =
        JSONUtils.getFromJSON( aInitialReplyJSON, Constants.InitialReply.KEY_ENCRYPTION_INDICATOR, Constants.Common.NOK );
    // retrieve and assemble the encryption key
    final String strEncryptionKey =
        JSONUtils.getFromJSON( aInitialReplyJSON, Constants.InitialReply.KEY_ENCRYPTION_KEY, "" );
    
    // assemble the initial reply parameters
    InitialReplyAssembler.assembleInitialReply( aInitialReplyVO,
                                                CharUtils.toChar( StringUtils.upperCase( strEncryptionIndicator ) ),
                                                strEncryptionKey );
  }

  /**
   * Functional operation.
   * Function to process Error Reply in Internal VO.
   * 
   * @param anInitialReplyVO to store the processed messages
   * @param anErrorArr the JSONArray
   * @param strEncryptKeyTimeoutDuration the strEncryptKeyTimeoutDuration string
   * @throws JSONException JSON related exceptions
   */
  public static void processErrorReply(final InitialReplyVO anInitialReplyVO,
                                       final JSONArray anErrorArr,
                                       final String strEncryptKeyTimeoutDuration)
      throws JSONException
  {
    // process the error messages into VO objects
    Error[] anErrors = processError(anErrorArr);
    try {
      InitialReplyAssembler.assembleInitialReply( anInitialReplyVO, anErrors, strEncryptKeyTimeoutDuration );
    }
    catch (ParseException pe) {
      Log.e(TAG, pe.getMessage());
    }
  }
  
  /**
   * Private operation.
   * Helper operation to process an Error reply array.
   * 
   * @param anErrorJSONArr the JSONArray representing all the error messages
   * @throws JSONException JSON related exceptions
   * @return Error[] an array representing the VO objects from the array messages
   */
  private static Error[] processError(final JSONArray anErrorJSONArr)
      throws JSONException
  {
    // assemble the error messages into the VO data structure
    Error[] anErrors = new Error[(anErrorJSONArr != null ? anErrorJSONArr.length() : 0)];
    if (anErrorJSONArr != null && anErrorJSONArr.length() != 0) {
    	JSONObject errorJsonObject;
    	for (int index = 0 ; index < anErrorJSONArr.length(); index++) {
    		errorJsonObject = anErrorJSONArr.getJSONObject(index);
    		//process the error messages to get the error JSONObject
    		processErrors(anErrors, index, errorJsonObject);
    	}
    }
    return anErrors;
  }
  
    /**
     * @param anErrors iNput anErrors
     * @param index iNput index
     * @param errorMessagesJSObject iNput errorMessagesJSObject
     * @throws JSONException as returned by JSONUtil.getFromJSON throw
     * Process Error message to add them in anError array 
     */
    private static void processErrors(final Error[] anErrors, final int index,
	    final JSONObject errorMessagesJSObject) throws JSONException {
		Error anError = null;
		try {
			anError = new Error(JSONUtils.getFromJSON(errorMessagesJSObject,
					Constants.ErrorReply.KEY_ERROR_MESSAGE_KEY, ""), JSONUtils
					.getFromJSON(errorMessagesJSObject,
							Constants.ErrorReply.KEY_ERROR_MESSAGE_TEXT, "")
					.getBytes("UTF-8"), JSONUtils.getFromJSON(
					errorMessagesJSObject, Constants.ErrorReply.KEY_ERROR_MESSAGE_LOCALE,
					""));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (anError != null)
		anErrors[index] = anError;
	}
}
