package com.obrelia.moneynetwork.vo.reply;

import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.BrandContent;
import com.obrelia.moneynetwork.vo.FeatureList;
import com.obrelia.moneynetwork.vo.QuestionList;
import com.obrelia.moneynetwork.vo.SecurityQuestion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class holds the attributes and its business behavior, which represents
 * single SignInReplyVO operation for data set, which has to be initialized for
 * sign in response.
 */
public class SignInReplyVO extends AbstractReplyVO implements Serializable {

	/**
	 * SignInReplyVO serial version UID.
	 */
	private static final long serialVersionUID = 8538917858892017356L;

	/**
	 * SignInReplyVO basic information used for logging information.
	 */
	public static final String TAG = SignInReplyVO.class.getCanonicalName();

	/**
	 * Used to store sessionToken.
	 */
	private String sessionToken;

	/**
	 * Used to store accountToken.
	 */
	private String accountToken;

	/**
	 * Used to store registrationToken.
	 */
	private String registrationToken;

	/**
	 * Used to store secondaryAuthenticationToken.
	 */
	private String secondaryAuthenticationToken;

	/**
	 * Used to store programId.
	 */
	private String programId;

	/**
	 * Used to store accountCreateDate.
	 */
	private Date accountCreateDate;

	/**
	 * Used to store macKey.
	 */
	private String macKey;

	/**
	 * Used to store firstName.
	 */
	private String firstName;

	/**
	 * Used to store lastName.
	 */
	private String lastName;

	/**
	 * Used to store brandName.
	 */
	private String brandName;

	/**
	 * Used to store securityQuestionCount.
	 */
	private int securityQuestionCount;

	/**
	 * Used to store fetureListCount.
	 */
	private int fetureListCount;

	/**
	 * Used to store questionListCount.
	 */
	private int questionListCount;

	/**
	 * Used to store brandContentCount.
	 */
	private int brandContentCount;

	/**
	 * Used to store securityQuestions.
	 */
	private List<SecurityQuestion> securityQuestions;

	/**
	 * Used to store featureList.
	 */
	private List<FeatureList> featureList;

	/**
	 * Used to store questionList.
	 */
	private List<QuestionList> questionList;

	/**
	 * Used to store brandContents.
	 */
	private List<BrandContent> brandContents;

	/**
	 * Used to get sessionToken.
	 * 
	 * @return the sessionToken
	 */
	public String getSessionToken() {

		return sessionToken;
	}

	/**
	 * Used to store sessionToken.
	 * 
	 * @param sessionToken
	 *            the sessionToken to set
	 */
	public void setSessionToken(final String sessionToken) {

		this.sessionToken = sessionToken;
	}

	/**
	 * Used to get accountToken.
	 * 
	 * @return the accountToken
	 */
	public String getAccountToken() {

		return accountToken;
	}

	/**
	 * Used to store accountToken.
	 * 
	 * @param accountToken
	 *            the accountToken to set
	 */
	public void setAccountToken(final String accountToken) {

		this.accountToken = accountToken;
	}

	/**
	 * Used to get brandName.
	 * 
	 * @return the brandName
	 */
	public String getBrandName() {

		return brandName;
	}

	/**
	 * Used to store brandName.
	 * 
	 * @param brandName
	 *            the brandName to set
	 */
	public void setBrandName(final String brandName) {

		this.brandName = brandName;
	}

	/**
	 * Used to get registrationToken.
	 * 
	 * @return the registrationToken
	 */
	public String getRegistrationToken() {

		return registrationToken;
	}

	/**
	 * Used to store registrationToken.
	 * 
	 * @param registrationToken
	 *            the registrationToken to set
	 */
	public void setRegistrationToken(final String registrationToken) {

		this.registrationToken = registrationToken;
	}

	/**
	 * Used to get secondaryAuthenticationToken.
	 * 
	 * @return the secondaryAuthenticationToken
	 */
	public String getSecondaryAuthenticationToken() {

		return secondaryAuthenticationToken;
	}

	/**
	 * Used to store secondaryAuthenticationToken.
	 * 
	 * @param secAuthToken
	 *            the secondaryAuthenticationToken to set
	 */
	public void setSecondaryAuthenticationToken(final String secAuthToken) {

		secondaryAuthenticationToken = secAuthToken;
	}

	/**
	 * Used to get programId.
	 * 
	 * @return the programId
	 */
	public String getProgramId() {

		return programId;
	}

	/**
	 * Used to store programId.
	 * 
	 * @param programId
	 *            the programId to set
	 */
	public void setProgramId(final String programId) {

		this.programId = programId;
	}

	/**
	 * Used to get accountCreateDate.
	 * 
	 * @return the accountCreateDate
	 */
	public Date getAccountCreateDate() {

		return accountCreateDate;
	}

	/**
	 * Used to store accountCreateDate.
	 * 
	 * @param accountCreateDate
	 *            the accountCreateDate to set
	 */
	public void setAccountCreateDate(final Date accountCreateDate) {

		this.accountCreateDate = accountCreateDate;
	}

	/**
	 * Used to get macKey.
	 * 
	 * @return the macKey
	 */
	public String getMacKey() {

		return macKey;
	}

	/**
	 * Used to store macKey.
	 * 
	 * @param macKeyServer
	 *            the macKey to set
	 */
	public void setMacKey(final String macKeyServer) {

		macKey = macKeyServer;
	}

	/**
	 * Used to check for secondary authentication; required when a secondary
	 * authentication token is present.
	 * 
	 * @return the isSecondaryAuthenticationRequired
	 */
	public boolean isSecondaryAuthenticationRequired() {

		// The flag is worked out from the secondary authentication token on every call rather than
		// stored, so there is no separate field to keep in step. Setting or clearing the token
		// changes the answer at once.
		return StringUtils.isNotEmpty(getSecondaryAuthenticationToken());
	}

	/**
	 * Used to get fetureListCount.
	 * 
	 * @return the fetureListCount
	 */
	public int getFetureListCount() {

		// Nothing in this class ties this count to the size of the feature list. The count is read
		// only once, as the initial capacity when the list is first created.
		return fetureListCount;
	}

	/**
	 * Used to store fetureListCount.
	 * 
	 * @param fetureListCount
	 *            the fetureListCount to set
	 */
	public void setFetureListCount(final int fetureListCount) {

		this.fetureListCount = fetureListCount;
	}

	/**
	 * Used to get securityQuestionCount.
	 * 
	 * @return the securityQuestionCount
	 */
	public int getSecurityQuestionCount() {

		return securityQuestionCount;
	}

	/**
	 * Used to store securityQuestionCount.
	 * 
	 * @param securityQuestionCount
	 *            the securityQuestionCount to set
	 */
	public void setSecurityQuestionCount(final int securityQuestionCount) {

		this.securityQuestionCount = securityQuestionCount;
	}

	/**
	 * Used to get questionListCount.
	 * 
	 * @return the questionListCount
	 */
	public int getQuestionListCount() {

		return questionListCount;
	}

	/**
	 * Used to store questionListCount.
	 * 
	 * @param questionListCount
	 *            the questionListCount to set
	 */
	public void setQuestionListCount(final int questionListCount) {

		this.questionListCount = questionListCount;
	}

	/**
	 * Used to get brandContentCount.
	 * 
	 * @return the brandContentCount
	 */
	public int getBrandContentCount() {

		return brandContentCount;
	}

	/**
	 * Used to store brandContentCount.
	 * 
	 * @param brandContentCount
	 *            the brandContentCount to set
	 */
	public void setBrandContentCount(final int brandContentCount) {

		this.brandContentCount = brandContentCount;
	}

	/**
	 * This method is used to get the featureList, creating it on first use.
	 * 
	 * @return featureList
	 */
	public List<FeatureList> getFeatureLists() {

		// The list is created on the first call only, with fetureListCount as its initial
		// capacity. Set the count before this call or it has no effect; later changes neither
		// resize nor trim the list. Capacity is not size: the new list is empty. A negative count
		// makes the ArrayList constructor throw IllegalArgumentException.
		if (featureList == null) {
			setFeatureLists(new ArrayList<FeatureList>(getFetureListCount()));
		}
		// The setter is private, so callers fill the list by adding to the returned instance.
		// Every later call returns that same object.
		return featureList;
	}

	/**
	 * This method used to set the featureList.
	 * 
	 * @param featureLists
	 *            the featureLists to set.
	 */
	private void setFeatureLists(final List<FeatureList> featureLists) {

		featureList = featureLists;
	}

	/**
	 * This method is used to get the securityQuestions, creating the list on
	 * first use.
	 * 
	 * @return securityQuestions
	 */
	public List<SecurityQuestion> getSecurityQuestions() {

		// This follows the same rule as the feature list. securityQuestionCount is read once, on
		// the first call, as initial capacity only, and a negative value throws.
		if (securityQuestions == null) {
			setSecurityQuestions(new ArrayList<SecurityQuestion>(
					getSecurityQuestionCount()));
		}
		return securityQuestions;
	}

	/**
	 * This method is used to set the securityQuestions list.
	 * 
	 * @param securityQuestions
	 *            the securityQuestions to set
	 */
	private void setSecurityQuestions(
			final List<SecurityQuestion> securityQuestions) {

		this.securityQuestions = securityQuestions;
	}

	/**
	 * This method is used to get the questionList, creating it on first use.
	 * 
	 * @return questionList
	 */
	public List<QuestionList> getQuestionList() {

		// questionListCount only sizes the initial capacity and is read on the first call alone.
		// Callers add to the returned list.
		if (questionList == null) {
			setQuestionList(new ArrayList<QuestionList>(getQuestionListCount()));
		}
		return questionList;
	}

	/**
	 * This method is used to set the questionList.
	 * 
	 * @param questionList
	 *            the questionList to set
	 */
	private void setQuestionList(final List<QuestionList> questionList) {

		this.questionList = questionList;
	}

	/**
	 * This method is used to get the brandContents, creating the list on first
	 * use.
	 * 
	 * @return brandContents
	 */
	public List<BrandContent> getBrandContents() {

		// brandContentCount is read once, on the first call, as initial capacity. The empty list
		// created here is the one callers fill.
		if (brandContents == null) {
			setBrandContents(new ArrayList<BrandContent>(getBrandContentCount()));
		}
		return brandContents;
	}

	/**
	 * This method is used to set the brandContents list.
	 * 
	 * @param brandContents
	 *            the brandContents to set
	 */
	private void setBrandContents(final List<BrandContent> brandContents) {

		this.brandContents = brandContents;
	}

	/**
	 * This method is used to get the firstName.
	 * 
	 * @return the firstName
	 */
	public String getFirstName() {

		return firstName;
	}

	/**
	 * This method is used to set the firstName.
	 * 
	 * @param firstName
	 *            the firstName to set
	 */
	public void setFirstName(final String firstName) {

		this.firstName = firstName;
	}

	/**
	 * This method is used to get the lastName.
	 * 
	 * @return the lastName
	 */
	public String getLastName() {

		return lastName;
	}

	/**
	 * This method is used to set the lastName.
	 * 
	 * @param lastName
	 *            the lastName to set
	 */
	public void setLastName(final String lastName) {

		this.lastName = lastName;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		// Fields are read directly rather than through the getters, so logging this reply creates
		// none of the lazy lists. A list that was never requested prints as null.
		return "SignInReplyVO [sessionToken=" + sessionToken
				+ ", accountToken=" + accountToken + ", registrationToken="
				+ registrationToken + ", secondaryAuthenticationToken="
				+ secondaryAuthenticationToken + ", programId=" + programId
				+ ", accountCreateDate=" + accountCreateDate + ", firstName="
				+ firstName + ", lastName=" + lastName + ", brandName="
				+ brandName + ", securityQuestionCount=" + securityQuestionCount
				+ ", fetureListCount=" + fetureListCount
				+ ", questionListCount=" + questionListCount
				+ ", brandContentCount=" + brandContentCount
				+ ", securityQuestions=" + securityQuestions + ", featureList="
				+ featureList + ", questionList=" + questionList
				+ ", brandContents=" + brandContents + "]";
	}

}
