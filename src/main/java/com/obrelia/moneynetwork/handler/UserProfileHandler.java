package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.UserProfileAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.processor.SetUserProfileProcessor;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.UserProfile;

/**
 * This handler handles a user profile reply by assembling or
 * processing the reply.
 * 
 */
public class UserProfileHandler {

    private UserProfileHandler() {
        new AssertionError("never initialise!");
    }

    /**
     * Handles the reply of type UserProfile, assembles the error
     * into the value object or invokes the processing layer.
     * 
     * @param   userProfileJSON
     *     An instance of {@link JSONObject} that contains raw reply values.
     * @param   aUserProfile
     *     An instance of {@link UserProfile}
     * @throws  JSONException
     *     An exception of type {@link JSONException}
     */
    public static void handleUserProfile(
    		final JSONObject userProfileJSON, final UserProfile aUserProfile)
            throws JSONException {
        // The result is read under the sign-in reply key, with Constants.Common.NOK when absent.
        // It is upper-cased, so only 'N' or 'n' takes the error branch.
        char userCredentialsReplyResult = CharUtils.toChar(StringUtils.upperCase(JSONUtils.getFromJSON(
                userProfileJSON, Constants.SignInReply.KEY_RESULT, Constants.Common.NOK)));
        // The result is set before branching so callers see it whichever path runs.
        aUserProfile.setResult(userCredentialsReplyResult);
        if ('N' == userCredentialsReplyResult) {
            UserProfileAssembler.assembleUserProfile(
            		aUserProfile, JSONUtils.getFromJSON(userProfileJSON, Constants.SignInReply.KEY_ERROR_CODE, ""));
        }
        else {
            // Reads the same keys as the user credentials reply but hands them to
            // SetUserProfileProcessor. The twelve strings are positional, so their order must
            // match the processor.
            SetUserProfileProcessor.processUserProfile(aUserProfile,
                    JSONUtils.getFromJSON(userProfileJSON, Constants.PrincipalRequest.KEY_SESSION_TOKEN, ""),
                    JSONUtils.getFromJSON(userProfileJSON, Constants.UserCredentialsReply.KEY_FIRST_NAME, ""),
                    JSONUtils.getFromJSON(userProfileJSON, Constants.UserCredentialsReply.KEY_LAST_NAME, ""),
                    JSONUtils.getFromJSON(userProfileJSON, Constants.UserCredentialsReply.KEY_ADDRESS1, ""),
                    JSONUtils.getFromJSON(userProfileJSON, Constants.UserCredentialsReply.KEY_ADDRESS2, ""),
                    JSONUtils.getFromJSON(userProfileJSON, Constants.UserCredentialsReply.KEY_CITY, ""),
                    JSONUtils.getFromJSON(userProfileJSON, Constants.UserCredentialsReply.KEY_STATE, ""),
                    JSONUtils.getFromJSON(userProfileJSON, Constants.UserCredentialsReply.KEY_ZIPCODE, ""),
                    JSONUtils.getFromJSON(userProfileJSON, Constants.UserCredentialsReply.KEY_HOME_PHONE, ""),
                    JSONUtils.getFromJSON(userProfileJSON, Constants.UserCredentialsReply.KEY_WORK_PHONE, ""),
                    JSONUtils.getFromJSON(userProfileJSON, Constants.UserCredentialsReply.KEY_EMAIL_ID, ""),
                    JSONUtils.getFromJSON(userProfileJSON, Constants.UserCredentialsReply.KEY_EDIT_NAME, ""));
        }
    }
}
