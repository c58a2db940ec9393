package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.util.time.DateUtils;
import com.obrelia.moneynetwork.vo.TransactionType;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.LatestTransactionReplyVO;
import com.obrelia.moneynetwork.vo.reply.PendingAuthorisationReplyVO;
import com.obrelia.moneynetwork.vo.reply.PendingDepositReplyVO;

import java.text.ParseException;

/**
 * This is an assembler class to set Home Reply Vo.
 * 
 * 
 */
public final class HomeReplyAssembler {

	/**
	 * never initialize HomeReplyAssembler
	 */
	private HomeReplyAssembler() {
		new AssertionError("never initialise!");
	}

	/**
	 * Assembler to assemble HomeReply with Error Code 
	 * @param aHomeReplyVO
	 * @param errorCode
	 */
	public static void assembleHomeReply(final HomeReplyVO aHomeReplyVO, final String errorCode) {

		// Only the error code is set. No transaction entries are added, and the counts and lists
		// keep whatever they already hold.
		aHomeReplyVO.setErrorCode(errorCode);
	}
	
	/**
	 * Assembler to assemble HomeReply with Error Code 
	 * @param aBalanceReplyVO
	 * @param errorCode
	 */
	public static void assembleHomeBalanceReply(final BalanceReplyVO aBalanceReplyVO, final String errorCode) {

		aBalanceReplyVO.setErrorCode(errorCode);
	}

	/**
	 * Assembler to assemble HomeReply with PendingAuthorisationList with 0 entry
	 * @param aHomeReplyVO
	 * @param pendAuthResult
	 * @param errorCode
	 */
	public static void assemblePendingAuthorisationReply(final HomeReplyVO aHomeReplyVO,
			final char pendAuthResult, final String errorCode) {

		// The count is zeroed, but one placeholder entry is still added below. It goes only into
		// the all-transactions list, not the pending authorisation list, so the count and that
		// list stay consistent at zero.
		aHomeReplyVO.setPendingAuthorisationCount(0);
		
		/*
		 * This explicit object for errorCode handling. If we have error, then only one PendingAuthorisation will be send to the front end 
		 */
		

		final PendingAuthorisationReplyVO errPendAuthRplyVO = new PendingAuthorisationReplyVO(
				TransactionType.PEND_AUTH.getCode(),
				'_');
		// Result and error code come from the caller. The location is set to empty strings so the
		// placeholder still carries city and state values.
		errPendAuthRplyVO.setResult(pendAuthResult);
		errPendAuthRplyVO.setErrorCode(errorCode);
		errPendAuthRplyVO.setLocationInfo("",
				"");
		aHomeReplyVO.getAllTransactions().add(errPendAuthRplyVO);

	}

	/**
	 * Assembler to assemble HomeReply with PendingAuthorisationList with single entry
	 * @param aHomeReplyVO
	 * @param pendAuthResult
	 * @param description
	 * @param amount
	 * @param transactionTypeId
	 * @param transactionMarker
	 * @param city
	 * @param state
	 * @param transactionDateX
	 * @param transactionDateY
	 * @param transactionDateUTC
	 * @param transactionDateLocal
	 * @throws ParseException
	 */
	public static void assemblePendingAuthorisationReply(
			final HomeReplyVO aHomeReplyVO, final char pendAuthResult,
			final String description, final String amount,
			final String transactionTypeId, final String transactionMarker,
			final String city, final String state,
			final String transactionDateX, final String transactionDateY,
			final String transactionDateUTC, final String transactionDateLocal)
			throws ParseException {
		
		// Both dates are parsed strictly with DATE_PATTERN inside the constructor call. A mismatch
		// throws ParseException before anything is added, which leaves the reply unchanged. The
		// marker is upper-cased before it becomes a char, and the id and running balance are
		// passed as empty strings.
		PendingAuthorisationReplyVO pendAuthRplyVO = new PendingAuthorisationReplyVO(
				TransactionType.PEND_AUTH.getCode(),
				"", description, amount, transactionTypeId,
				CharUtils.toChar(StringUtils.upperCase(transactionMarker)),
				DateUtils.parseDateStrictly(transactionDateX,
						Constants.Common.DATE_PATTERN),
				DateUtils.parseDateStrictly(transactionDateY,
						Constants.Common.DATE_PATTERN), transactionDateUTC,
				transactionDateLocal, "");
		pendAuthRplyVO.setLocationInfo(city, state);
		pendAuthRplyVO.setResult(pendAuthResult);

		if (pendAuthRplyVO != null) {
			// The same object is added to both the typed list and the all-transactions list, so
			// later changes to it show in both. The pending authorisation count is not updated
			// here.
			aHomeReplyVO.getPendingAuthorisationList().add(
					pendAuthRplyVO);
			aHomeReplyVO.getAllTransactions().add(pendAuthRplyVO);
		}
	}

	/**
	 * Assembler to assemble HomeReply with PendingDepositList with 0 entry
	 * @param aHomeReplyVO
	 * @param pendDepResult
	 * @param errorCode
	 */
	public static void assembleHomePendingDepositReply(
			final HomeReplyVO aHomeReplyVO, final char pendDepResult,
			final String errorCode) {

		
		// The count is zeroed while one placeholder is still sent. It goes only into the
		// all-transactions list, so the pending deposit list stays empty and matches the count.
		aHomeReplyVO.setPendingDepositCount(0);
		
		/*
		 * This explicit object for errorCode handling. If we have error, then only one Deposit will be send to the front end 
		 */

		final PendingDepositReplyVO errPendDepRplyVO = new PendingDepositReplyVO(
				TransactionType.PEND_DPST.getCode(),
				'_');
		errPendDepRplyVO.setResult(pendDepResult);
		errPendDepRplyVO.setErrorCode(errorCode);
		errPendDepRplyVO.setLocationInfo("", "");
		aHomeReplyVO.getAllTransactions().add(errPendDepRplyVO);

	}

	/**
	 * Assembler to assemble HomeReply with PendingDepositList with single entry
	 * 
	 * @param aHomeReplyVO
	 * @param pendDepResult
	 * @param description
	 * @param amount
	 * @param transactionTypeId
	 * @param transactionMarker
	 * @param city
	 * @param state
	 * @param transactionDateX
	 * @param transactionDateY
	 * @param transactionDateUTC
	 * @param transactionDateLocal
	 * @throws ParseException
	 */
	public static void assemblePendingDepositReply(
			final HomeReplyVO aHomeReplyVO, final char pendDepResult,
			final String description, final String amount,
			final String transactionTypeId, final String transactionMarker,
			final String city, final String state,
			final String transactionDateX, final String transactionDateY,
			final String transactionDateUTC, final String transactionDateLocal)
			throws ParseException {



		// As with pending authorisations, a date that does not match DATE_PATTERN throws before
		// the reply is touched. The id and running balance are passed as empty strings.
		PendingDepositReplyVO pendDepRplyVO = new PendingDepositReplyVO(
				TransactionType.PEND_DPST.getCode(), "",
				description, amount, transactionTypeId, CharUtils
						.toChar(StringUtils.upperCase(transactionMarker)),
				DateUtils.parseDateStrictly(transactionDateX,
						Constants.Common.DATE_PATTERN),
				DateUtils.parseDateStrictly(transactionDateY,
						Constants.Common.DATE_PATTERN), transactionDateUTC,
				transactionDateLocal, "");

		pendDepRplyVO.setLocationInfo(city, state);
		pendDepRplyVO.setResult(pendDepResult);

		if (pendDepRplyVO != null) {
			// One instance is shared by both lists. The pending deposit count is left as it was.
			aHomeReplyVO.getPendingDepositList().add(pendDepRplyVO);
			aHomeReplyVO.getAllTransactions().add(pendDepRplyVO);
		}
	}

	/**
	 * Assembler to assemble HomeReply with LatestTransactionList with 0
	 * entry
	 * 
	 * @param aHomeReplyVO
	 * @param ltstTranRslt
	 * @param errorCode
	 */
	public static void assembleLatestTransactionReply(
			final HomeReplyVO aHomeReplyVO, final char ltstTranRslt,
			final String errorCode) {

		
		// The count is zeroed and the placeholder is added only to the all-transactions list, so
		// the latest transaction list stays empty.
		aHomeReplyVO.setLatestTransactionCount(0);

		/*
		 * This explicit object for errorCode handling. If we have error, then only one LatestTransaction will be send to the front end 
		 */
		final LatestTransactionReplyVO errLtstTranRplyVO = new LatestTransactionReplyVO(
				TransactionType.LTST_TRAN.getCode(),
				'_');
		errLtstTranRplyVO.setResult(ltstTranRslt);
		errLtstTranRplyVO.setErrorCode(errorCode);
		errLtstTranRplyVO.setLocationInfo("",
				"");
		aHomeReplyVO.getAllTransactions().add(errLtstTranRplyVO);
	}
	
	/**
	 * Assembler to assemble HomeReply with LatestTransactionList with single
	 * entry
	 * 
	 * @param aHomeReplyVO
	 * @param ltstTranRslt
	 * @param transactionId
	 * @param description
	 * @param amount
	 * @param transactionTypeId
	 * @param transactionMarker
	 * @param city
	 * @param state
	 * @param transactionDateX
	 * @param transactionDateY
	 * @param transactionDateUTC
	 * @param transactionDateLocal
	 * @param runBalanceAmount
	 * @throws ParseException
	 */
	public static void assembleLatestTransactionReply(
			final HomeReplyVO aHomeReplyVO, final char ltstTranRslt,
			final String transactionId, final String description,
			final String amount, final String transactionTypeId,
			final String transactionMarker, final String city,
			final String state, final String transactionDateX,
			final String transactionDateY, final String transactionDateUTC,
			final String transactionDateLocal, final String runBalanceAmount)
			throws ParseException {

		// Unlike the pending entries, this one carries the caller's transaction id and running
		// balance. Strict date parsing still runs before any list is changed.
		LatestTransactionReplyVO ltstTranRplyVO = new LatestTransactionReplyVO(
				TransactionType.LTST_TRAN.getCode(), transactionId,
				description, amount, transactionTypeId, CharUtils
						.toChar(StringUtils.upperCase(transactionMarker)),
				DateUtils.parseDateStrictly(transactionDateX,
						Constants.Common.DATE_PATTERN),
				DateUtils.parseDateStrictly(transactionDateY,
						Constants.Common.DATE_PATTERN), transactionDateUTC,
				transactionDateLocal, runBalanceAmount);
		ltstTranRplyVO.setLocationInfo(city, state);
		ltstTranRplyVO.setResult(ltstTranRslt);

		if (ltstTranRplyVO != null) {
			// One instance is shared by both lists. The latest transaction count is not updated
			// here.
			aHomeReplyVO.getLatestTransactionList().add(ltstTranRplyVO);
			aHomeReplyVO.getAllTransactions().add(ltstTranRplyVO);
		}
	}

}
