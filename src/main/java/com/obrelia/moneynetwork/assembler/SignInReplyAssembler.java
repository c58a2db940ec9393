/*
 * Fills a sign-in reply object either with an error code alone or with session, account and
 * profile values, a parsed account creation date, and the entries of the feature, security
 * question and brand content arrays. Each array is added only when it is non-null and non-empty;
 * its length is set as the matching count first, then every element is appended in order. A null
 * or empty array leaves both its count and its list untouched. The date goes through
 * DateUtils.parseDateStrictly with Constants.Common.DATE_PATTERN, and any ParseException
 * propagates to the caller.
 */
package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.util.time.DateUtils;
import com.obrelia.moneynetwork.vo.BrandContent;
import com.obrelia.moneynetwork.vo.FeatureList;
import com.obrelia.moneynetwork.vo.SecurityQuestion;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;

import java.text.ParseException;

/**
 * An assembler class for assembling signIn Reply
 * 
 * 
 */
public final class SignInReplyAssembler {

	/**
	 * never initialize SignInReplyAssembler
	 */
	private SignInReplyAssembler() {
		new AssertionError("never initialise!");
	}

	/**
	 * @param aSignInReplyVO
	 * @param errorCode
	 */
	public static void assembleSignInReply(final SignInReplyVO aSignInReplyVO,
			final String errorCode) {

		aSignInReplyVO.setErrorCode(errorCode);
	}

	/**
	 * This will set the signIn reply attribute values to the VO.
	 * 
	 * @param aSignInReplyVO
	 * @param sessionToken
	 * @param accountToken
	 * @param programId
	 * @param registrationToken
	 * @param firstName
	 * @param lastName
	 * @param brandName
	 * @param secAuthToken
	 * @param accountCreateDate
	 * @param macKey
	 * @param featureList
	 * @param securityQuestions
	 * @param brandContents
	 * @throws ParseException
	 */
	public static void assembleSignInReply(
			final SignInReplyVO aSignInReplyVO, final String sessionToken,
			final String accountToken, final String programId,
			final String registrationToken, final String firstName,
			final String lastName, final String brandName,
			final String secAuthToken, final String accountCreateDate,
			final String macKey, final FeatureList[] featureList,
			final SecurityQuestion[] securityQuestions, final BrandContent[] brandContents)
			throws ParseException {

		aSignInReplyVO.setSessionToken(sessionToken);
		aSignInReplyVO.setAccountToken(accountToken);
		aSignInReplyVO.setProgramId(programId);
		aSignInReplyVO.setRegistrationToken(registrationToken);
		aSignInReplyVO.setFirstName(firstName);
		aSignInReplyVO.setLastName(lastName);
		aSignInReplyVO.setBrandName(brandName);
		aSignInReplyVO.setSecondaryAuthenticationToken(secAuthToken);
		// The date is parsed after the plain setters, so if it throws ParseException, the tokens,
		// names and brand are already set on the reply, but the mac key and the lists are not.
		aSignInReplyVO.setAccountCreateDate(DateUtils.parseDateStrictly(
				accountCreateDate, Constants.Common.DATE_PATTERN));
		aSignInReplyVO.setMacKey(macKey);

		// One index is reused by all three loops, and each loop resets it to zero.
		int index = 0;
		if (featureList != null && featureList.length != 0) {
			// The count is set from the array length before the entries are added; for example, a
			// three-element array sets the count to 3 and then appends three entries to the
			// feature list.
			aSignInReplyVO.setFetureListCount(featureList.length);
			for (index = 0; index < featureList.length; index++) {
				aSignInReplyVO.getFeatureLists().add(featureList[index]);
			}
		}

		if (securityQuestions != null && securityQuestions.length != 0) {
			aSignInReplyVO.setSecurityQuestionCount(
					securityQuestions.length);
			for (index = 0; index < securityQuestions.length; index++) {
				aSignInReplyVO.getSecurityQuestions().add(
						securityQuestions[index]);
			}
		}

		if (brandContents != null && brandContents.length != 0) {
			aSignInReplyVO.setBrandContentCount(brandContents.length);
			for (index = 0; index < brandContents.length; index++) {
				aSignInReplyVO.getBrandContents().add(brandContents[index]);
			}
		}
	}

}
