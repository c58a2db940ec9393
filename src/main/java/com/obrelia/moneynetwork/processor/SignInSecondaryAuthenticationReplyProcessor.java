/*
 * Converts the secondary-authentication sign-in reply's feature and brand-content JSON arrays into
 * value-object arrays and passes them, with the reply's string fields, to
 * SignInSecondaryAuthenticationReplyAssembler, which fills the given reply VO. The public method
 * builds both arrays first, then calls the assembler inside a try that turns a ParseException into
 * a JSONException. The private helpers keep input positions: element i of a JSON array maps to
 * slot i of the result, and unrecognised or rejected elements leave null.
 */
package com.obrelia.moneynetwork.processor;

import android.util.Log;

import com.obrelia.moneynetwork.assembler.SignInSecondaryAuthenticationReplyAssembler;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.BrandContent;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.FeatureList;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;

import java.text.ParseException;

/**
 * Extract Sign In Secondary Authentication Reply output fields. Package
 * the same and pass to assembler.
 */
public final class SignInSecondaryAuthenticationReplyProcessor {
	private SignInSecondaryAuthenticationReplyProcessor() {
		new AssertionError("never initialise!");
	}
	/**
	 * Log tag for the assembler's ParseException message.
	 */
	public static final String TAG = SignInSecondaryAuthenticationReplyProcessor.class.getCanonicalName();
	
	/**
	 * The feature and brand arrays are built before the assembler is called, so a JSONException
	 * from a bad element is thrown before assembly starts. A ParseException from the assembler is
	 * logged and passed to the caller as a JSONException. Unlike the sign-in reply, there are no
	 * security questions here.
	 */
	public static void processSignInSecondaryAuthenticationReply(SignInSecondaryAuthenticationReplyVO signInScAthRplyVO, String sessionToken, String accountToken, String programId, String registrationToken, String firstName, String lastName, String mackey, String brandName, JSONArray featureListJSONArray, String accountStartDate, JSONArray brandContentJSONArr) throws JSONException {

		// Both arrays are complete before assembly starts, so a bad element stops the call without
		// touching the VO through the assembler.
		FeatureList[] featureLists = processFeaturesList(featureListJSONArray);
		BrandContent[] brandContents = processBrandContents(brandContentJSONArr);
		try {
			SignInSecondaryAuthenticationReplyAssembler.assembleSignInSecondaryAuthenticationReply(signInScAthRplyVO, sessionToken, accountToken, programId, registrationToken, firstName, lastName, mackey, brandName, accountStartDate, featureLists, brandContents);
		} catch (ParseException pe) {
			// Logged, then rethrown with the message only, so callers see assembly failure as a
			// JSONException.
			Log.e(TAG, pe.getMessage());
			throw new JSONException(pe.getMessage());
		}
	}

	/**
	 * Output length equals input length, or 0 for a null array. Slot i gets a FeatureList only
	 * when element i passes StringUtils.isNotEmpty. Example: four codes with the first rejected
	 * yield [null, FeatureList, FeatureList, FeatureList].
	 */
	private static FeatureList[] processFeaturesList( JSONArray featuresJSONArr ) throws JSONException {
		
		FeatureList[] featureList = new FeatureList[featuresJSONArr != null ? featuresJSONArr.length() : 0];
			// The check skips the loop; the empty or sized array is returned either way.
			if ( featuresJSONArr != null && featuresJSONArr.length() != 0) {
				for(int index = 0; index < featuresJSONArr.length(); index++) {
					// A JSONException raised while reading an element propagates out of the public
					// method.
					String listCode	= featuresJSONArr.getString(index);
					
					if (StringUtils.isNotEmpty(listCode)) {
						processFeatureLists(featureList, index, listCode);
					}
				}
			}
		
		return featureList;
	}
	
	/**
	 * Stores into the caller's array at the source index, keeping positions aligned.
	 */
	private static void processFeatureLists( FeatureList[] featureList,
			int index, String listCode) throws JSONException {
		FeatureList featureLists = new FeatureList(listCode);
		featureList[index] = featureLists;
		
	}
	
	
	/**
	 * Sized to the input; null objects and unrecognised types both leave null slots.
	 */
	private static BrandContent[] processBrandContents( JSONArray brandContentJSONArr ) throws JSONException {
		
		BrandContent[] brandContents = new BrandContent[brandContentJSONArr != null ? brandContentJSONArr.length() : 0];
			if ( brandContentJSONArr != null && brandContentJSONArr.length() != 0) {
				for(int index = 0; index < brandContentJSONArr.length(); index++) {
					// A null result here is skipped by the check that follows instead of being
					// dereferenced.
					JSONObject brandContentJSON	= brandContentJSONArr.getJSONObject(index);
					
					if(brandContentJSON != null) {
						processBrandContent(brandContentJSON, brandContents, index);
					}
				}
			}
		
		return brandContents;
	}
	
	/**
	 * Reads "type" for each comparison, and for a match reads "url" and parses "lastActivated"
	 * with Long.valueOf. A non-numeric timestamp throws NumberFormatException, which the public
	 * method does not convert.
	 */
	private static void processBrandContent(JSONObject brandContentJSON, BrandContent[] brandContents, int index) throws JSONException {
		
		// NAV sits outside the else-if chain; the chain below tests the other types in order and
		// runs at most one branch.
		if(BrandContentType.NAV.getCode().equals(StringUtils.upperCase(brandContentJSON.getString("type")))) {
			// The stored type is the enum's code rather than the raw string, and the timestamp
			// string becomes a long, e.g. "42" becomes 42L.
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
