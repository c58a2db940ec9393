/*
 * Fills a secondary-authentication sign-in reply either with an error code alone or with session,
 * account and profile values, the feature and brand content lists, and a parsed account creation
 * date. An array that is null or empty is skipped, leaving its count and list unset. Otherwise the
 * count is set to the array length and each element is appended in order.
 */
package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.util.time.DateUtils;
import com.obrelia.moneynetwork.vo.BrandContent;
import com.obrelia.moneynetwork.vo.FeatureList;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;

import java.text.ParseException;

/**
 * This class will provide assemblers for assembling attribute values from web service response 
 */
public final class SignInSecondaryAuthenticationReplyAssembler {
	/**
	 * never initialize signInSecondaryAuthenticationReplyAssembler
	 */
	private SignInSecondaryAuthenticationReplyAssembler() {
		new AssertionError("never initialise!");
	}

	/**
	 * @param signInScAthRplyVO
	 * @param errorCode
	 */
	public static void assembleSignInSecondaryAuthenticationReply(
			final SignInSecondaryAuthenticationReplyVO signInScAthRplyVO,
			final String errorCode) {

		signInScAthRplyVO.setErrorCode(errorCode);
	}

	/**
	 * @param signInScAthRplyVO
	 * @param sessionToken
	 * @param accountToken
	 * @param programId
	 * @param registrationToken
	 * @param firstName
	 * @param lastName
	 * @param mackey
	 * @param brandName
	 * @param accountCreateDate
	 * @param featureList
	 * @param brandContents
	 * @throws ParseException
	 */
	public static void assembleSignInSecondaryAuthenticationReply(
			final SignInSecondaryAuthenticationReplyVO signInScAthRplyVO,
			final String sessionToken, final String accountToken,
			final String programId, final String registrationToken,
			final String firstName, final String lastName, final String mackey,
			final String brandName,
			final String accountCreateDate, final FeatureList[] featureList, final BrandContent[] brandContents)
			throws ParseException {

		signInScAthRplyVO.setSessionToken(sessionToken);
		signInScAthRplyVO.setAccountToken(accountToken);
		signInScAthRplyVO.setProgramId(programId);
		signInScAthRplyVO.setRegistrationToken(registrationToken);
		signInScAthRplyVO.setFirstName(firstName);
		signInScAthRplyVO.setLastName(lastName);
		signInScAthRplyVO.setBrandName(brandName);
		signInScAthRplyVO.setMacKey(mackey);

		// The index is shared by both loops, and each loop starts it again at zero.
		int index = 0;
		if (featureList != null && featureList.length != 0) {
			signInScAthRplyVO.setFetureListCount(featureList.length);
			for (index = 0; index < featureList.length; index++) {
				signInScAthRplyVO.getFeatureLists().add(featureList[index]);
			}
		}

		// Brand contents follow the same rule; for example, an empty array adds nothing and leaves
		// the count unchanged.
		if (brandContents != null && brandContents.length != 0) {
			signInScAthRplyVO.setBrandContentCount(brandContents.length);
			for (index = 0; index < brandContents.length; index++) {
				signInScAthRplyVO.getBrandContents().add(brandContents[index]);
			}
		}
		
		// The account creation date is parsed last, so a ParseException leaves every other field
		// and both lists already filled on the reply.
		signInScAthRplyVO.setAccountCreateDate(DateUtils.parseDateStrictly(
				accountCreateDate, Constants.Common.DATE_PATTERN));

	}
}
