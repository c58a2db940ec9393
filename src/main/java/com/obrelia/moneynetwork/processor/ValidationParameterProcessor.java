/*
 * Turns a JSON array of security questions into SecurityQuestion objects and hands them, with the
 * reply value object, to ValidationParameterReplyAssembler. The public entry point runs two steps
 * in order: it parses every element into an array in the same order, then assembles. A
 * JSONException from parsing reaches the caller, but a ParseException from assembly is only
 * logged. All members are static and no state is shared between calls.
 */
package com.obrelia.moneynetwork.processor;

import android.util.Log;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.ValidationParameterReplyAssembler;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.vo.SecurityQuestion;
import com.obrelia.moneynetwork.vo.reply.ValidationParametersReplyVO;

import java.text.ParseException;

public class ValidationParameterProcessor {

    public static final String TAG = ValidationParameterProcessor.class.getCanonicalName();

    /**
     * Utility class, not meant to be instantiated.
     */
    private ValidationParameterProcessor() {
        new AssertionError("never initialise!");
    }

    /**
     * Parses the security questions and assembles them into the reply object.
     *
     * @throws JSONException
     */
    public static void processValidationParameterReply(
            ValidationParametersReplyVO aValidationParametersReplyVO,
            JSONArray aSecurityQuestionArr) throws JSONException {
        // Parsing finishes before assembly starts, so a malformed element throws here and the
        // assembler is never called.
        SecurityQuestion[] securityQuestions = processSecurityQuestions(aSecurityQuestionArr);
        // Only ParseException is caught, so the caller returns normally even when assembly fails.
        try {
            ValidationParameterReplyAssembler.assembleValidationParameterReply(
                    aValidationParametersReplyVO, securityQuestions);
        } catch (ParseException pe) {
            // The failure is written to the log under TAG and nothing else happens.
            Log.e(TAG, pe.getMessage());
        }
    }

    ////////////////////////////// SecurityQuestion Processor //////////////////////////////

    /**
     * @return an array with one entry per JSON element, empty if the array is null
     * @throws JSONException
     */
    private static SecurityQuestion[] processSecurityQuestions(
            final JSONArray secQuesJSONArr) throws JSONException {
        // A null array gives a zero-length result instead of null, so the assembler always
        // receives an array.
        SecurityQuestion[] securityQuestions = new SecurityQuestion[secQuesJSONArr != null ? secQuesJSONArr
                .length() : 0];

        // Both branches return the same array; the loop only fills it when there are elements.
        if (secQuesJSONArr != null && secQuesJSONArr.length() != 0) {
            for (int index = 0; index < secQuesJSONArr.length(); index++) {
                JSONObject questionJsonObject = secQuesJSONArr.getJSONObject(index);
                // Passing the loop index keeps each question at the same position it had in the
                // JSON array.
                processSecurityQuestion(securityQuestions, index, questionJsonObject);
            }
            return securityQuestions;

        } else {
            return securityQuestions;
        }
    }

    /**
     * Builds a question from its id and text and stores it at the given index.
     *
     * @throws JSONException
     */
    private static void processSecurityQuestion(final SecurityQuestion[] securityQuestions,
                                                int index, final JSONObject questionJSObject) throws JSONException {
        // Both id and text are read with "" as the fallback argument, and the id comes before the
        // text.
        SecurityQuestion securityQuestion = new SecurityQuestion(JSONUtils.getFromJSON(
                questionJSObject, Constants.ValidationParameterReply.KEY_QUESTION_ID, ""), JSONUtils.getFromJSON(questionJSObject,
                Constants.ValidationParameterReply.KEY_QUESTION_TEXT, ""));
        securityQuestions[index] = securityQuestion;
    }

}
