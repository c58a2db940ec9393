/*
 * Holds a security question id, the question text and the principal tokens for the forgot password
 * flow, and turns them into form parameters. The constructor fills every field through private
 * setters, so nothing can change them afterwards from outside the class. valuePairs pairs a fixed
 * request type with the JSON that toJSON builds from these fields plus the principal's locale, so
 * a principal is needed each time the parameters are built.
 */
package com.obrelia.moneynetwork.vo.request;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.vo.IPrincipal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * ForgotPasswordSecurityQuestionAnswerRequestVO builds the request that sends
 * the answer to a security question in the forgot password flow.
 * </p>
 *
 */
public class ForgotPasswordSecurityQuestionAnswerRequestVO extends AbstractPrincipalRequestVO implements Serializable {
    private static final long serialVersionUID = 5635155211385914170L;
    private String questionId;
    private String question;
    

    /**
     * Takes the account and registration tokens and the program id along with the question fields.
     * No session token is set here, and toJSON does not send one.
     */
    public ForgotPasswordSecurityQuestionAnswerRequestVO(String questionId, String question,String accountToken, String registrationToken, String programId) {
    	setQuestionId(questionId);
    	setQuestion(question);
    	setAccountToken(accountToken);
        setRegistrationToken(registrationToken);
        setProgramId(programId);
    }
    
    
    public String getQuestionId() {
		return questionId;
	}

	private void setQuestionId(String questionId) {
		this.questionId = questionId;
	}


	private String getQuestion() {
		return question;
	}


	private void setQuestion(String question) {
		this.question = question;
	}


	/**
	 * The id is sent under KEY_QUESTION and the question text under KEY_ANSWER, followed by the
	 * registration token, account token, program id and the locale read from aPrincipal.
	 * aPrincipal and its view scheme are dereferenced, so neither may be null.
	 */
	@Override
	protected String toJSON(IPrincipal aPrincipal) {
		JSONObject aJSONObject = new JSONObject();
        
        JSONUtils.addKeyValuePair(aJSONObject, Constants.ForgotPasswordQuestionAnswerRequest.KEY_QUESTION, getQuestionId());
        JSONUtils.addKeyValuePair(aJSONObject, Constants.ForgotPasswordQuestionAnswerRequest.KEY_ANSWER, getQuestion());
        JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_REGISTRATION_TOKEN, getRegistrationToken());
        JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN, getAccountToken());
        JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_PROGRAM_ID, getProgramId());
        JSONUtils.addKeyValuePair(aJSONObject, Constants.PrincipalRequest.KEY_LOCALE,
                aPrincipal.getViewPrincipalScheme().getLocale().toString());        
        return aJSONObject.toString();
	}

    /**
     * Adds the request type pair first, then the request data pair. The JSON is rebuilt on every
     * call, so a later change to the principal's locale shows up in the next result.
     */
    @Override
    public List<NameValuePair> valuePairs(final IPrincipal aPrincipal) {
        List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
                Constants.ForgotPasswordQuestionAnswerRequest.KEY_QUESION_ANSWER_REQUEST));
        valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
                toJSON(aPrincipal)));
        return valuePairs;
    }
}
