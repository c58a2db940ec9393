package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class holds the statement group response: pending deposits, pending
 * authorisations and latest transactions.
 */
public class StatementGroupReplyVO extends AbstractReplyVO implements
		Serializable {

	/**
	 * StatementGroupReplyVO serial version UID.
	 */
	private static final long serialVersionUID = 5308148170066576362L;

	/**
	 * StatementGroupReplyVO pending deposit information.
	 */

	private int pendingDepositCount;

	/**
	 * StatementGroupReplyVO pending authorisation information.
	 */

	private int pendingAuthorisationCount;

	/**
	 * StatementGroupReplyVO latest transaction information.
	 */

	private int latestTransactionCount;

	/**
	 * StatementGroupReplyVO pending authorisation information.
	 */

	private List<PendingAuthorisationReplyVO> pendingAuthorisationList;

	/**
	 * StatementGroupReplyVO pending deposit information.
	 */

	private List<PendingDepositReplyVO> pendingDepositList;

	/**
	 * StatementGroupReplyVO latest transaction information.
	 */

	private List<LatestTransactionReplyVO> latestTransactionList;

	/**
	 * Used to inform about pendingDepositCount.
	 * 
	 * @return the pendingDepositCount.
	 */
	public int getPendingDepositCount() {

		// Nothing keeps the three counts equal to the sizes of their lists. Each count is read
		// once, as initial capacity, when its list is first requested.
		return pendingDepositCount;
	}

	/**
	 * Used to set pendingDepositCount.
	 * 
	 * @param pendingDepositCount
	 *            - is set to pendingDepositCount.
	 */
	public void setPendingDepositCount(final int pendingDepositCount) {

		this.pendingDepositCount = pendingDepositCount;
	}

	/**
	 * Used to inform about pendingAuthorisationCount.
	 * 
	 * @return the pendingAuthorisationCount.
	 */
	public int getPendingAuthorisationCount() {

		return pendingAuthorisationCount;
	}

	/**
	 * Used to set pendingAuthorisationCount.
	 * 
	 * @param pendingAuthorisationCount
	 *            - is set to pendingAuthorisationCount.
	 */
	public void setPendingAuthorisationCount(final int pendingAuthorisationCount) {

		this.pendingAuthorisationCount = pendingAuthorisationCount;
	}

	/**
	 * Used to inform about latestTransactionCount.
	 * 
	 * @return the latestTransactionCount.
	 */
	public int getLatestTransactionCount() {

		return latestTransactionCount;
	}

	/**
	 * Used to set latestTransactionCount.
	 * 
	 * @param latestTransactionCount
	 *            - is set to latestTransactionCount.
	 */
	public void setLatestTransactionCount(final int latestTransactionCount) {

		this.latestTransactionCount = latestTransactionCount;
	}

	/**
	 * This method is used to get the pendingDepositList, creating it on first
	 * use.
	 * 
	 * @return pendingDepositList
	 */
	public List<PendingDepositReplyVO> getPendingDepositList() {

		// The list is created on the first call only, using pendingDepositCount as initial
		// capacity. Set the count before this call to have any effect. Later changes do not resize
		// the list, and a negative count makes the ArrayList constructor throw
		// IllegalArgumentException.
		if (pendingDepositList == null) {
			setPendingDepositList(new ArrayList<PendingDepositReplyVO>(
					pendingDepositCount));
		}
		// The setter is private, so callers add deposits to this returned instance. The same
		// object comes back on every call.
		return pendingDepositList;
	}

	/**
	 * This method used to set the pendingDepositList.
	 * 
	 * @param pendDepositList
	 *            the pendingDepositList to set.
	 */
	private void setPendingDepositList(
			final List<PendingDepositReplyVO> pendDepositList) {

		pendingDepositList = pendDepositList;
	}

	/**
	 * This method is used to get the pendingAuthorisationList, creating it on
	 * first use.
	 * 
	 * @return pendingAuthorisationList
	 */
	public List<PendingAuthorisationReplyVO> getPendingAuthorisationList() {

		// This follows the same rule as deposits: pendingAuthorisationCount is read once, as
		// initial capacity, and must be set beforehand to matter.
		if (pendingAuthorisationList == null) {
			setPendingAuthorisationList(new ArrayList<PendingAuthorisationReplyVO>(
					pendingAuthorisationCount));
		}
		return pendingAuthorisationList;
	}

	/**
	 * This method used to set the pendingAuthorisationList.
	 * 
	 * @param pendAuthList
	 *            the pendingAuthorisationList to set.
	 */
	private void setPendingAuthorisationList(
			final List<PendingAuthorisationReplyVO> pendAuthList) {

		pendingAuthorisationList = pendAuthList;
	}

	/**
	 * This method is used to get the latestTransactionList, creating it on
	 * first use.
	 * 
	 * @return latestTransactionList
	 */
	public List<LatestTransactionReplyVO> getLatestTransactionList() {

		// latestTransactionCount sizes the initial capacity on the first call only. The list
		// starts empty.
		if (latestTransactionList == null) {
			setLatestTransactionList(new ArrayList<LatestTransactionReplyVO>(
					latestTransactionCount));
		}
		return latestTransactionList;
	}

	/**
	 * This method used to set the latestTransactionList.
	 * 
	 * @param latestTranList
	 *            the latestTransactionList to set.
	 */
	private void setLatestTransactionList(
			final List<LatestTransactionReplyVO> latestTranList) {

		latestTransactionList = latestTranList;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		// Fields are read directly, so printing does not create the lists. Lists never requested
		// print as null.
		return "StatementGroupReplyVO [pendingDepositCount="
				+ pendingDepositCount + ", pendingAuthorisationCount="
				+ pendingAuthorisationCount + ", latestTransactionCount="
				+ latestTransactionCount + ", pendingDepositList="
				+ pendingDepositList + ", pendingAuthorisationList="
				+ pendingAuthorisationList + ", latestTransactionList="
				+ latestTransactionList + "]";
	}

}
