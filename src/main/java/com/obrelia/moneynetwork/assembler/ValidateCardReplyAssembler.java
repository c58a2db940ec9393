/*
 * Copies sign-in card validation results onto a SignInReplyVO: either just an error code, or the
 * account, program and registration values plus any question list.
 */
package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.vo.QuestionList;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;

import java.text.ParseException;

public class ValidateCardReplyAssembler {

    private ValidateCardReplyAssembler() {
        new AssertionError("never initialise!");
    }

    public static void assembleValidateCardReply(SignInReplyVO aSignInReplyVO, String errorCode) {
        aSignInReplyVO.setErrorCode(errorCode);
    }

    /**
     * The three tokens are always set first. A null or empty question array then returns early and
     * leaves the count untouched. With three questions, the count becomes 3 and all three are
     * appended in array order to the VO's existing list.
     */
    public static void assembleValidateCardReply(SignInReplyVO aSignInReplyVO, String reqAccountToken, String reqProgramId, String reqRegistrationToken, QuestionList[] questionList) throws ParseException {
        aSignInReplyVO.setAccountToken(reqAccountToken);
        aSignInReplyVO.setProgramId(reqProgramId);
        aSignInReplyVO.setRegistrationToken(reqRegistrationToken);
        if (questionList == null || questionList.length == 0) { return; }
        aSignInReplyVO.setQuestionListCount(questionList.length);
        for(int _i=0; _i < questionList.length; _i++) {
            aSignInReplyVO.getQuestionList().add(questionList[_i]);
        }
    }
}
