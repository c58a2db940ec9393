package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.util.time.DateUtils;
import com.obrelia.moneynetwork.vo.TransactionType;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.FilteredTransactionReplyVO;

import java.text.ParseException;

/**
 * The FilterActivityAssembler provides static helper methods for moving the contents of the parsed XML elements
 * into the FilterActivityReplyVO. It utilises the utility methods to ensure that null and empty String values do
 * not have runtime exceptions when operated on.
 */
public final class FilterActivityAssembler {

	/**
	 * solely a static helper class so never initialise.
	 */
	private FilterActivityAssembler() {
		// The constructor is private, so no instance can be made from outside this class.
		new AssertionError("never initialise!");
	}

	/**
	 * Assemble's an FilteredTransactionReplyVO for a error condition response
	 * 
	 * @param filterTranRplyVO FilterActivityReplyVO.
	 * @param fltrTranRplyRslt  variable used to populate the FilteredTransactionReplyVO result field
	 * @param errorCode variable used to populate the FilteredTransactionReplyVO error field
	 */
	public static void assembleFilterActivityReply(final FilterActivityReplyVO filterTranRplyVO,
			final char fltrTranRplyRslt, final String errorCode) {
		// The error code is recorded twice: on the reply itself and on the error entry. The error
		// entry is also added to the filtered list, so that list is not empty after an error.
		filterTranRplyVO.setFilteredTransactionCount(0);
		filterTranRplyVO.setErrorCode(errorCode);
		// Filtered entries carry the latest-transaction type code, both here and on the success
		// path.
		final FilteredTransactionReplyVO errFltrTrnRplyVO = new FilteredTransactionReplyVO(TransactionType.LTST_TRAN.getCode(),
				'_');
		errFltrTrnRplyVO.setResult(fltrTranRplyRslt);
		errFltrTrnRplyVO.setErrorCode(errorCode);
		errFltrTrnRplyVO.setLocationInfo("", "");
		if(errFltrTrnRplyVO != null){
			filterTranRplyVO.getFilteredTransactions().add(errFltrTrnRplyVO);
		}
	}

	/**
	 * Assemble's an FilteredTransactionReplyVO and populates it with values and then adds it to the list of
	 * filtered transactions held by the passed in filterTranRplyVO
	 * 
	 * @param filterTranRplyVO FilterActivityReplyVO.
	 * @param fltrTranRplyRslt variable used to populate the FilteredTransactionReplyVO result field
	 * @param transactionId variable used to populate the FilteredTransactionReplyVO transactionId field
	 * @param description variable used to populate the FilteredTransactionReplyVO Description field
	 * @param amount variable used to populate the FilteredTransactionReplyVO acountAmount field
	 * @param transactionTypeId variable used to populate the FilteredTransactionReplyVO transactionTypeCode field
	 * @param transactionMarker variable used to populate the FilteredTransactionReplyVO transactionDateType field
	 * @param city variable used to populate the FilteredTransactionReplyVO City field
	 * @param state variable used to populate the FilteredTransactionReplyVO State field
	 * @param transactionDateX variable used to populate the FilteredTransactionReplyVO TransactionDateX field
	 * @param transactionDateY variable used to populate the FilteredTransactionReplyVO TransactionDateY field
	 * @param transactionDateUTC variable used to populate the FilteredTransactionReplyVO TransactionDateUTC field
	 * @param transactionDateLocal variable used to populate the FilteredTransactionReplyVO TransactionDateLocal field
	 * @param runBalanceAmount variable used to populate the FilteredTransactionReplyVO runningBalanceAmount field
	 * @throws ParseException if a problem occurs parsing a date
	 */
	public static void assembleFilterActivityReply(final FilterActivityReplyVO filterTranRplyVO, final char fltrTranRplyRslt,
			final String transactionId, final String description, final String amount, final String transactionTypeId,
			final String transactionMarker, final String city, final String state, final String transactionDateX,
			final String transactionDateY, final String transactionDateUTC, final String transactionDateLocal,
			final String runBalanceAmount)	throws ParseException {
			// The marker is upper-cased before it becomes a char. Both dates must match
			// DATE_PATTERN exactly, or ParseException is thrown and the list does not change.
			FilteredTransactionReplyVO fltrdTranRplyVO = new FilteredTransactionReplyVO(TransactionType.LTST_TRAN.getCode(),transactionId,
				description, amount, transactionTypeId, CharUtils.toChar(StringUtils.upperCase(transactionMarker)),
				DateUtils.parseDateStrictly(transactionDateX, Constants.Common.DATE_PATTERN),
				DateUtils.parseDateStrictly(transactionDateY,Constants.Common.DATE_PATTERN), transactionDateUTC,
				transactionDateLocal,runBalanceAmount
				);
			fltrdTranRplyVO.setLocationInfo(city, state);
			fltrdTranRplyVO.setResult(fltrTranRplyRslt);
			if (fltrdTranRplyVO != null) {
				// Entries go only into the filtered transactions list. The count is not changed on
				// this path.
				filterTranRplyVO.getFilteredTransactions().add(fltrdTranRplyVO);
			}
	}

}
