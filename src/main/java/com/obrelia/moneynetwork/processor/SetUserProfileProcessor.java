package com.obrelia.moneynetwork.processor;

import android.util.Log;

import com.obrelia.moneynetwork.assembler.UserProfileAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.vo.UserProfile;

import java.text.ParseException;

/**
 * 
 * Utility class, providing processing functions from JSON-specific data structures to the internal VO.
 * This class processes the user profile data into more appropriate VO structures.
 * The internal VO is used by the assembler layer to parse out into the more view-centric domain objects, for view
 * layers to make use of.
 * 
 *
 */
public class SetUserProfileProcessor
{

  /**
   * Constructor.
   * Private constructor, as this is a utility class and no instances are required.
   */
  private SetUserProfileProcessor()
  {
    new AssertionError( "never initialise!" );
  }

  /** DEBUG TAG. */
  public static final String TAG = SetUserProfileProcessor.class.getCanonicalName();
  
  /**
   * Functional operation.
   * Function to process User Profile Reply in Internal VO.
   * The session token is accepted but not passed to the assembler.
   * 
   */
  public static void processUserProfile( final UserProfile aUserProfile, final String sessionToken,
                                         final String firstName, final String lastName,
                                         final String address1, final String address2, final String city,
                                         final String state, final String zipcode, final String homePhone,
                                         final String workPhone, final String emailId, final String editName )
      throws JSONException
  {
    try {
    UserProfileAssembler.assembleUserProfile( aUserProfile, firstName, lastName,
                                              address1, address2, city, state,
                                              zipcode, homePhone, workPhone,
                                              emailId, editName );
    }
    catch (ParseException pe) {
      Log.e(TAG, pe.getMessage());
    }
  }
  
}
