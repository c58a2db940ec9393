package com.obrelia.moneynetwork.processor;

import android.util.Log;

import com.obrelia.moneynetwork.assembler.PasswordQuestionAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.vo.reply.PasswordQuestionReplyVO;

import java.text.ParseException;

/**
 * 
 * Utility class, providing processing functions from JSON-specific data structures to the internal VO.
 * This class processes the password question JSON messages into more appropriate VO structures.
 * The internal VO is used by the assembler layer to parse out into the more view-centric domain objects, for view
 * layers to make use of.
 * 
 *
 */
public class PasswordQuestionReplyProcessor
{

  /**
   * Constructor.
   * Private constructor, as this is a utility class and no instances are required.
   */
  private PasswordQuestionReplyProcessor()
  {
    new AssertionError( "never initialise!" );
  }

  /** DEBUG TAG. */
  public static final String TAG = PasswordQuestionReplyProcessor.class.getCanonicalName();

  /**
   * Functional operation.
   * Function to process Password Question Reply in Internal VO.
   * 
   * @param aPasswordQuestionReplyVO the PasswordQuestionReplyVO Object
   * @param strQuestionId iNput strQuestionId
   * @param strQuestion iNput strQuestion
   * @throws JSONException JSON related exceptions
   */
  public static void processPasswordQuestionReply( final PasswordQuestionReplyVO aPasswordQuestionReplyVO,
                                                 final String strQuestionId, final String strQuestion)
      throws JSONException
  {
    // asemble the password question information
    try {
      PasswordQuestionAssembler.assemblePasswordQuestionReply( aPasswordQuestionReplyVO, strQuestionId, strQuestion);
    }
    catch (ParseException pe) {
      Log.e(TAG, pe.getMessage());
    }
  }
}
