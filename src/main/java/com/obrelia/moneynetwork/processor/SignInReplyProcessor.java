/*
 * Turns the sign-in reply's JSON arrays into value-object arrays and hands them, with the reply's
 * plain string fields, to SignInReplyAssembler, which fills the given SignInReplyVO.
 * processSignInReply is the only public entry. It builds security questions, feature lists and
 * brand contents through private helpers. Each helper allocates an array as long as its input, or
 * empty when the input is null, and fills only the slots whose entry it recognises. The class
 * keeps no per-call state; the only field is the constant TAG.
 */
package com.obrelia.moneynetwork.processor;

import android.util.Log;

import com.obrelia.moneynetwork.assembler.SignInReplyAssembler;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.BrandContent;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.FeatureList;
import com.obrelia.moneynetwork.vo.QuestionType;
import com.obrelia.moneynetwork.vo.SecurityQuestion;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;

import java.text.ParseException;

/**
 * Extract Sign In Reply output fields. Package the same and pass to
 * assembler.
 */
public final class SignInReplyProcessor {
	
	private SignInReplyProcessor() {
		new AssertionError("never initialise!");
	}
	
	/**
	 * Used as the Android log tag for the assembler's ParseException messages.
	 */
	public static final String TAG = SignInReplyProcessor.class.getCanonicalName();
	
	/**
	 * The three arrays are built before the assembler is called. A JSONException from a bad
	 * element therefore leaves this method before the assembler runs. A ParseException from the
	 * assembler is logged and passed on as a JSONException, so the caller can tell from this call
	 * that assembly failed.
	 */
	public static void processSignInReply(SignInReplyVO aSignInReplyVO, String sessionToken, String accountToken, String programId, String registrationToken, String firstName, String lastName, String brandName, String secAuthToken, String accountCreateDate, String macKey, JSONArray featureListJSONArray, JSONArray secQuesJSONArr, JSONArray brandContentJSONArr) throws JSONException {

		SecurityQuestion[] securityQuestions = processSecurityQuestions(secQuesJSONArr);
		FeatureList[] featureLists = processFeaturesList(featureListJSONArray);
		BrandContent[] brandContents = processBrandContents(brandContentJSONArr);
		try {
			SignInReplyAssembler.assembleSignInReply(aSignInReplyVO, sessionToken,
					accountToken, programId, registrationToken, firstName, lastName,
					brandName, secAuthToken, accountCreateDate, macKey, featureLists, securityQuestions, brandContents);
		} catch (ParseException pe) {
			// Only the message is carried into the new JSONException, so the ParseException's own
			// stack trace appears nowhere but in this log line's context.
			Log.e(TAG, pe.getMessage());
			throw new JSONException(pe.getMessage());
		}
	}

	/**
	 * Result has the same length as the input (0 when null), and slot i holds a FeatureList only
	 * when element i passes StringUtils.isNotEmpty; otherwise it stays null. Example: three codes
	 * with the middle one rejected give [FeatureList, null, FeatureList], so anything reading the
	 * array must allow null elements.
	 */
	private static FeatureList[] processFeaturesList( JSONArray featuresJSONArr ) throws JSONException {
		
		FeatureList[] featureList = new FeatureList[featuresJSONArr != null ? featuresJSONArr.length() : 0];
			// The array is already sized above; this check only decides whether to loop.
			if ( featuresJSONArr != null && featuresJSONArr.length() != 0) {
				for(int index = 0; index < featuresJSONArr.length(); index++) {
					// A JSONException raised while reading an element leaves processSignInReply
					// before the assembler is reached.
					String listCode	= featuresJSONArr.getString(index);
					
					if (StringUtils.isNotEmpty(listCode)) {
						processFeatureLists(featureList, index, listCode);
					}
				}
			}
		
		return featureList;
	}
	
	/**
	 * Writes at the same index as the source element, so output positions line up with input
	 * positions.
	 */
	private static void processFeatureLists( FeatureList[] featureList,
			int index, String listCode) throws JSONException {
		FeatureList featureLists = new FeatureList(listCode);
		featureList[index] = featureLists;
		
	}
	
	/**
	 * Sized like the feature array, but only entries matching QuestionType.DOB produce an object;
	 * any other accepted code still leaves its slot null.
	 */
	private static SecurityQuestion[] processSecurityQuestions( JSONArray secQuesJSONArr ) throws JSONException {
		
		SecurityQuestion[] securityQuestions = new SecurityQuestion[secQuesJSONArr != null ? secQuesJSONArr.length() : 0];
			if ( secQuesJSONArr != null && secQuesJSONArr.length() != 0) {
				for(int index = 0; index < secQuesJSONArr.length(); index++) {
					String questionCode	= secQuesJSONArr.getString(index);
					
					if (StringUtils.isNotEmpty(questionCode)) {
						processSecurityQuestion(securityQuestions, index, questionCode);
					}
				}
			}
		
		return securityQuestions;
	}
	
	private static void processSecurityQuestion(SecurityQuestion[] securityQuestions, int index, String questionCode) throws JSONException {
			// The incoming code is upper-cased with StringUtils.upperCase before comparison. The
			// stored question takes its code and name from the enum, not from the raw string, so
			// the stored value does not depend on the input's case.
			if(QuestionType.DOB.getCode().equals(StringUtils.upperCase(questionCode))) {
				SecurityQuestion securityQuestion = new SecurityQuestion(QuestionType.DOB.getCode(), QuestionType.DOB.getName());
				securityQuestions[index] = securityQuestion;
			}
	}

	/**
	 * A null from getJSONObject is skipped and leaves its slot null, as does any object whose type
	 * is not recognised below.
	 */
	private static BrandContent[] processBrandContents( JSONArray brandContentJSONArr ) throws JSONException {
		
		BrandContent[] brandContents = new BrandContent[brandContentJSONArr != null ? brandContentJSONArr.length() : 0];
			if ( brandContentJSONArr != null && brandContentJSONArr.length() != 0) {
				for(int index = 0; index < brandContentJSONArr.length(); index++) {
					JSONObject brandContentJSON	= brandContentJSONArr.getJSONObject(index);
					
					if(brandContentJSON != null) {
						processBrandContent(brandContentJSON, brandContents, index);
					}
				}
			}
		
		return brandContents;
	}
	
	/**
	 * Reads "type" for each test. For a recognised type it also reads "lastActivated" and "url".
	 * "lastActivated" is parsed with Long.valueOf, which throws NumberFormatException on
	 * non-numeric text; that is not a JSONException and is not caught by processSignInReply.
	 */
	private static void processBrandContent(JSONObject brandContentJSON, BrandContent[] brandContents, int index) throws JSONException {
		
		// NAV is tested in its own if before the chain; the chain then tests the remaining types
		// in order and runs at most one branch. The stored type is the enum's code, not the raw
		// "type" string.
		if(BrandContentType.NAV.getCode().equals(StringUtils.upperCase(brandContentJSON.getString("type")))) {
			// The timestamp is sent as a string and converted here, e.g. "1500" becomes 1500L.
			BrandContent brandContent = new BrandContent(BrandContentType.NAV.getCode(), Long.valueOf(brandContentJSON.getString("lastActivated")), brandContentJSON.getString("url"));
			brandContents[index] = brandContent;
		}
		
		if(BrandContentType.LOGO.getCode().equals(StringUtils.upperCase(brandContentJSON.getString("type")))) {
			BrandContent brandContent = new BrandContent(BrandContentType.LOGO.getCode(), Long.valueOf(brandContentJSON.getString("lastActivated")), brandContentJSON.getString("url"));
			brandContents[index] = brandContent;
		} else if(BrandContentType.BACKGROUND.getCode().equals(StringUtils.upperCase(brandContentJSON.getString("type")))) {
			BrandContent brandContent = new BrandContent(BrandContentType.BACKGROUND.getCode(), Long.valueOf(brandContentJSON.getString("lastActivated")), brandContentJSON.getString("url"));
			brandContents[index] = brandContent;
		} else if(BrandContentType.CONTACT_US.getCode().equals(StringUtils.upperCase(brandContentJSON.getString("type")))) {
			BrandContent brandContent = new BrandContent(BrandContentType.CONTACT_US.getCode(), Long.valueOf(brandContentJSON.getString("lastActivated")), brandContentJSON.getString("url"));
			brandContents[index] = brandContent;
		} else if(BrandContentType.AGREEMENT.getCode().equals(StringUtils.upperCase(brandContentJSON.getString("type")))) {
			BrandContent brandContent = new BrandContent(BrandContentType.AGREEMENT.getCode(), Long.valueOf(brandContentJSON.getString("lastActivated")), brandContentJSON.getString("url"));
			brandContents[index] = brandContent;
		} else if(BrandContentType.TERMS.getCode().equals(StringUtils.upperCase(brandContentJSON.getString("type")))) {
			BrandContent brandContent = new BrandContent(BrandContentType.TERMS.getCode(), Long.valueOf(brandContentJSON.getString("lastActivated")), brandContentJSON.getString("url"));
			brandContents[index] = brandContent;
		} else if(BrandContentType.FAQ.getCode().equals(StringUtils.upperCase(brandContentJSON.getString("type")))) {
			BrandContent brandContent = new BrandContent(BrandContentType.FAQ.getCode(), Long.valueOf(brandContentJSON.getString("lastActivated")), brandContentJSON.getString("url"));
			brandContents[index] = brandContent;
		} else if(BrandContentType.SIGNOUT_LOCK.getCode().equals(StringUtils.upperCase(brandContentJSON.getString("type")))) {
			BrandContent brandContent = new BrandContent(BrandContentType.SIGNOUT_LOCK.getCode(), Long.valueOf(brandContentJSON.getString("lastActivated")), brandContentJSON.getString("url"));
			brandContents[index] = brandContent;
		} else if(BrandContentType.SIGNIN_LOCK.getCode().equals(StringUtils.upperCase(brandContentJSON.getString("type")))) {
			BrandContent brandContent = new BrandContent(BrandContentType.SIGNIN_LOCK.getCode(), Long.valueOf(brandContentJSON.getString("lastActivated")), brandContentJSON.getString("url"));
			brandContents[index] = brandContent;
		} else if(BrandContentType.MENU.getCode().equals(StringUtils.upperCase(brandContentJSON.getString("type")))) {
			BrandContent brandContent = new BrandContent(BrandContentType.MENU.getCode(), Long.valueOf(brandContentJSON.getString("lastActivated")), brandContentJSON.getString("url"));
			brandContents[index] = brandContent;
		} else if(BrandContentType.MARKETING.getCode().equals(StringUtils.upperCase(brandContentJSON.getString("type")))) {
			BrandContent brandContent = new BrandContent(BrandContentType.MARKETING.getCode(), Long.valueOf(brandContentJSON.getString("lastActivated")), brandContentJSON.getString("url"));
			brandContents[index] = brandContent;
		}
	}
}
