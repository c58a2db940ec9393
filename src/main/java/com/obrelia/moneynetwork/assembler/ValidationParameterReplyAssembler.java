/*
 * Fills a ValidationParametersReplyVO with either an error code or the security questions, setting
 * their count and appending each one.
 */
package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.vo.SecurityQuestion;
import com.obrelia.moneynetwork.vo.reply.ValidationParametersReplyVO;

import java.text.ParseException;

public class ValidationParameterReplyAssembler {

    private ValidationParameterReplyAssembler() {
        new AssertionError("never initialise!");
    }

    public static void assembleValidationParameterReply(ValidationParametersReplyVO aValidationParametersReplyVO, String errorCode) {
        aValidationParametersReplyVO.setErrorCode(errorCode);
    }

    /**
     * A null or empty array returns before anything is set, so the count and list stay as they
     * were. Otherwise two questions give a count of 2, and both are appended in order to the VO's
     * list.
     */
    public static void assembleValidationParameterReply(ValidationParametersReplyVO aValidationParametersReplyVO, SecurityQuestion[] securityQuestions) throws ParseException {
        if (securityQuestions == null || securityQuestions.length == 0) { return; }
        aValidationParametersReplyVO.setSecurityQuestionCount(securityQuestions.length);
        for(int _i=0; _i < securityQuestions.length; _i++) {
            aValidationParametersReplyVO.getSecurityQuestions().add(securityQuestions[_i]);
        }
    }
}
