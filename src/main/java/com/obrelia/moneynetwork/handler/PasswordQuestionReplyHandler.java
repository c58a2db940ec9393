package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.PasswordQuestionAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.processor.PasswordQuestionReplyProcessor;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.PasswordQuestionReplyVO;

/**
 * Handle Password Question Reply
 */
public class PasswordQuestionReplyHandler {

    /**
     * Constructor
     */
    private PasswordQuestionReplyHandler() {
        new AssertionError("never initialise!");
    }

    /**
     * Handle Password Question Reply Handler
     * @param questionReplyJSON
     * @param aPasswordQuestionReplyVO
     * @throws JSONException
     */
    public static void handlePasswordQuestionReply(JSONObject questionReplyJSON,
            PasswordQuestionReplyVO aPasswordQuestionReplyVO) throws JSONException {
        // {"answerattempts":"3","Result":"OK","CaWebid":"<CaWebid>",
        // "answerexpires":"3","HasQuestion":"T","questions":{"QuesitonId":"1F",
        // "QuestionText":"Which is your birthday?"}}
        char questionReplyResult =
            CharUtils.toChar(StringUtils.upperCase(JSONUtils.getFromJSON(questionReplyJSON,
                Constants.SignInReply.KEY_RESULT, Constants.Common.NOK)));
        // The result is stored before branching. A missing result key defaults to NOK and is
        // handled as a failure.
        aPasswordQuestionReplyVO.setResult(questionReplyResult);
        // On success the question id and text are read from the nested questions object, each
        // defaulting to an empty string when absent.
        if ('N' == questionReplyResult) {
            // {"Result":"NOK","ErrorCode":"ERR015"}
            PasswordQuestionAssembler.assemblePasswordQuestionReply(aPasswordQuestionReplyVO,
                JSONUtils.getFromJSON(questionReplyJSON, Constants.SignInReply.KEY_ERROR_CODE, ""));
        } else {
            // {"Result":"OK","Questions":{"QuesitonId":"1F","QuestionText":"Which is your birthday?"}}
            JSONObject questionJSON = questionReplyJSON.getJSONObject(Constants.ForgotPasswordQuestionReply.KEY_QUESTIONS);
            PasswordQuestionReplyProcessor.processPasswordQuestionReply(aPasswordQuestionReplyVO,
                JSONUtils.getFromJSON(questionJSON, Constants.ForgotPasswordQuestionReply.KEY_QUESTION_ID, ""),
                JSONUtils.getFromJSON(questionJSON, Constants.ForgotPasswordQuestionReply.KEY_QUESTION_TEXT, ""));
        }

    }
}
