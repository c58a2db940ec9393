package com.obrelia.moneynetwork.vo.reply;

import com.obrelia.moneynetwork.vo.UserCommunicationPreference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class holds the attributes and its business behavior, which represents
 * single UserProfileReplyVO operation for data set, which has to be initialized
 * for user profile response.
 */
public class UserProfileReplyVO extends AbstractReplyVO implements Serializable {

	/**
	 * UserProfileReplyVO serial version UID.
	 */
	private static final long serialVersionUID = 6554847870197099008L;

	/**
	 * Used to store prefCount.
	 */
	private int prefCount;

	/**
	 * Used to store email id.
	 */
	private String emailId;

	/**
	 * Used to store userCommunicationPreferences.
	 */
	private List<UserCommunicationPreference> userCommunicationPreferences;

	/**
	 * Used to get prefCount.
	 * 
	 * @return the prefCount
	 */
	public int getPrefCount() {

		return prefCount;
	}

	/**
	 * Used to store prefCount.
	 * 
	 * @param prefCount
	 *            the prefCount to set
	 */
	public void setPrefCount(final int prefCount) {

		this.prefCount = prefCount;
	}

	/**
	 * Used to get emailId.
	 * 
	 * @return the emailId
	 */
	public String getEmailId() {

		return emailId;
	}

	/**
	 * Used to store emailId.
	 * 
	 * @param emailId
	 *            the emailId to set
	 */
	public void setEmailId(final String emailId) {

		this.emailId = emailId;
	}

	/**
	 * This method is used to get the userCommunicationPreferences, creating the
	 * list on first use.
	 * 
	 * @return userCommunicationPreferences
	 */
	public List<UserCommunicationPreference> getUserCommunicationPreferences() {

		// The list is created on the first call only, with prefCount as initial capacity. Set
		// prefCount before this call for it to matter; later changes do not resize the list, and a
		// negative value throws IllegalArgumentException. The setter is private, so callers add to
		// the returned list.
		if (userCommunicationPreferences == null) {
			setUserCommunicationPreference(new ArrayList<UserCommunicationPreference>(
					getPrefCount()));
		}
		return userCommunicationPreferences;
	}

	/**
	 * This method used to set the userCommunicationPreferences list.
	 * 
	 * @param userCommunicationPreferences
	 *            the userCommunicationPreferences to set.
	 */
	private void setUserCommunicationPreference(
			final List<UserCommunicationPreference> userCommunicationPreferences) {

		this.userCommunicationPreferences = userCommunicationPreferences;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		// The preference list is read directly, so it prints as null if never requested, and
		// printing does not create it.
		return "UserProfileReplyVO [emailId=" + emailId + ", prefCount="
				+ prefCount + ", userCommunicationPreferences="
				+ userCommunicationPreferences + ", result=" + result
				+ ", errorCode=" + errorCode + "]";
	}

}
