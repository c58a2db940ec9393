package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

/**
 * One reply per alert type. Nothing is created on demand: each getter returns null until its
 * setter, or a direct write to the public field, stores a value.
 */
public class AlertReplyVO extends AbstractReplyVO implements Serializable {

	/**
	 * Fixed so serialized forms stay compatible. Changing it makes previously serialized instances
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 4327319847661451246L;

	/**
	 * Fully qualified class name, computed once when the class loads.
	 */
	public static final String TAG = AlertReplyVO.class.getCanonicalName();

	/**
	 * Holds the daily balance response.
	 */
	public DailyBalanceAlertReplyVO aDailyBalanceAlertReplyVO;

	/**
	 * Holds the purchase alert Response
	 */
	public PurchaseAlertReplyVO aPurchaseAlertReplyVO;

	/**
	 * Holds the Deposit alert response
	 */
	public DepositAlertReplyVO aDepositAlertReplyVO;

	/**
	 * Holds the Pending Deposit alert response
	 */
	public PendingDepositAlertReplyVO aPendingDepositAlertReplyVO;

	/**
	 * Holds the ATM Withdraw alert Response
	 */
	public ATMWithdrawAlertReplyVO anAtmWithdrawAlertReplyVO;

	/**
	 * Holds the purchase over alert Response
	 */
	public PurchaseOverAlertReplyVO aPurchaseOverAlertReplyVO;
	/**
	 * Holds the balance under alert reply VO
	 */
	public BalanceUnderAlertReplyVO aBalanceUnderReplyVO;

	/**
	 * @return the Daily Balance alert response
	 */
	public DailyBalanceAlertReplyVO getaDailyBalanceAlertReplyVO() {
		// May be null, so check it before reading the nested alert fields.
		return aDailyBalanceAlertReplyVO;
	}

	/**
	 * @param aDailyBalanceAlertReplyVO
	 *            sets the aDailyBalanceAlertReplyVO response
	 */
	public void setaDailyBalanceAlertReplyVO(
			DailyBalanceAlertReplyVO aDailyBalanceAlertReplyVO) {
		this.aDailyBalanceAlertReplyVO = aDailyBalanceAlertReplyVO;
	}

	/**
	 * @return the aDepositAlertReplyVO
	 */
	public DepositAlertReplyVO getaDepositAlertReplyVO() {
		return aDepositAlertReplyVO;
	}

	/**
	 * @return the purchaseAlertReplyVO
	 */
	public PurchaseAlertReplyVO getaPurchaseAlertReplyVO() {
		return aPurchaseAlertReplyVO;
	}

	/**
	 * @param purchaseAlertReplyVO
	 *            the purchaseAlertReplyVO to set
	 */
	public void setaPurchaseAlertReplyVO(
			PurchaseAlertReplyVO purchaseAlertReplyVO) {
		// Accepts null, which clears this alert type's reply.
		this.aPurchaseAlertReplyVO = purchaseAlertReplyVO;
	}

	/**
	 * @return the aPendingDepositAlertReplyVO
	 */
	public PendingDepositAlertReplyVO getaPendingDepositAlertReplyVO() {
		return aPendingDepositAlertReplyVO;
	}

	/**
	 * @return the anAtmWithdrawAlertReplyVO
	 */
	public ATMWithdrawAlertReplyVO getAnAtmWithdrawAlertReplyVO() {
		// Accessor names keep the field's a/an prefix, so renaming a field does not rename its
		// getter or setter.
		return anAtmWithdrawAlertReplyVO;
	}

	/**
	 * @return the aPurchaseOverAlertReplyVO
	 */
	public PurchaseOverAlertReplyVO getaPurchaseOverAlertReplyVO() {
		return aPurchaseOverAlertReplyVO;
	}

	/**
	 * @return the aBalanceUnderReplyVO
	 */
	public BalanceUnderAlertReplyVO getaBalanceUnderReplyVO() {
		return aBalanceUnderReplyVO;
	}

	/**
	 * @param aDepositAlertReplyVO
	 *            the aDepositAlertReplyVO to set
	 */
	public void setaDepositAlertReplyVO(
			DepositAlertReplyVO aDepositAlertReplyVO) {
		this.aDepositAlertReplyVO = aDepositAlertReplyVO;
	}

	/**
	 * @param aPendingDepositAlertReplyVO
	 *            the aPendingDepositAlertReplyVO to set
	 */
	public void setaPendingDepositAlertReplyVO(
			PendingDepositAlertReplyVO aPendingDepositAlertReplyVO) {
		this.aPendingDepositAlertReplyVO = aPendingDepositAlertReplyVO;
	}

	/**
	 * @param anAtmWithdrawAlertReplyVO
	 *            the anAtmWithdrawAlertReplyVO to set
	 */
	public void setAnAtmWithdrawAlertReplyVO(
			ATMWithdrawAlertReplyVO anAtmWithdrawAlertReplyVO) {
		this.anAtmWithdrawAlertReplyVO = anAtmWithdrawAlertReplyVO;
	}

	/**
	 * @param aPurchaseOverAlertReplyVO
	 *            the aPurchaseOverAlertReplyVO to set
	 */
	public void setaPurchaseOverAlertReplyVO(
			PurchaseOverAlertReplyVO aPurchaseOverAlertReplyVO) {
		this.aPurchaseOverAlertReplyVO = aPurchaseOverAlertReplyVO;
	}

	/**
	 * @param aBalanceUnderReplyVO
	 *            the aBalanceUnderReplyVO to set
	 */
	public void setaBalanceUnderReplyVO(
			BalanceUnderAlertReplyVO aBalanceUnderReplyVO) {
		this.aBalanceUnderReplyVO = aBalanceUnderReplyVO;
	}

	/**
	 * Only alert members are printed, and null members print as "null". The base result and
	 * errorCode are not included.
	 */
	@Override
	public String toString() {
		return "AlertReplyVO [aDailyBalanceAlertReplyVO="
				+ aDailyBalanceAlertReplyVO + ", aDepositAlertReplyVO="
				+ aDepositAlertReplyVO + ", aPendingDepositAlertReplyVO="
				+ aPendingDepositAlertReplyVO + ", anAtmWithdrawAlertReplyVO="
				+ anAtmWithdrawAlertReplyVO + ", aPurchaseOverAlertReplyVO="
				+ aPurchaseOverAlertReplyVO + ", aBalanceUnderReplyVO="
				+ aBalanceUnderReplyVO + "]";
	}

}
