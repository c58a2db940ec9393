package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.util.time.DateUtils;
import com.obrelia.moneynetwork.vo.TransactionType;
import com.obrelia.moneynetwork.vo.reply.ActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.LatestTransactionReplyVO;
import com.obrelia.moneynetwork.vo.reply.PendingAuthorisationReplyVO;
import com.obrelia.moneynetwork.vo.reply.PendingDepositReplyVO;

import java.text.ParseException;

/**
 * The ActivityReplyAssembler provides static helper methods for moving the contents of the parsed XML elements into the
 * ActivityReplyVO. It utilises the utility methods to ensure that null and empty String values do not have runtime
 * exceptions when operated on.
 */
public final class ActivityReplyAssembler {

    /**
     * solely a static helper class so never initialise.
     */
    private ActivityReplyAssembler() {
        // The constructor is private, so no instance can be made from outside this class.
        new AssertionError("never initialise!");
    }

    /**
     * Assemble's an PendingAuthorisationReplyVO for a error condition response
     * 
     * @param anActivityReplyVO {@link ActivityReplyVO}.
     * @param pendAuthResult  variable used to populate the PendingAuthorisationReplyVO result field
     * @param errorCode variable used to populate the PendingAuthorisationReplyVO error field
     */
    public static void assemblePendingAuthorisationReply(final ActivityReplyVO anActivityReplyVO,
            final char pendAuthResult, final String errorCode) {
        // Error path. The count is reset to zero, and the error entry goes only into the
        // all-transactions list, not the pending authorisation list.
        anActivityReplyVO.setPendingAuthorisationCount(0);
        final PendingAuthorisationReplyVO errPendAuthRplyVO = new PendingAuthorisationReplyVO(
                TransactionType.PEND_AUTH.getCode(), '_');
        errPendAuthRplyVO.setResult(pendAuthResult);
        errPendAuthRplyVO.setErrorCode(errorCode);
        // City and state are set to empty strings, so an error entry carries empty location
        // values.
        errPendAuthRplyVO.setLocationInfo("", "");
        anActivityReplyVO.getAllTransactions().add(errPendAuthRplyVO);
    }

    /**
     * Assemble's an PendingAuthorisationReplyVO and populates it with values and then adds it to the list of
     * PendingAuthorisationReplyVO held by the passed in activityResponseVO
     * 
     * @param anActivityReplyVO {@link ActivityReplyVO}.
     * @param pendAuthResult variable used to populate the PendingAuthorisationReplyVO result field
     * @param description variable used to populate the PendingAuthorisationReplyVO Description field
     * @param amount variable used to populate the PendingAuthorisationReplyVO acountAmount field
     * @param transactionTypeId variable used to populate the PendingAuthorisationReplyVO transactionTypeCode field
     * @param transactionMarker variable used to populate the PendingAuthorisationReplyVO transactionDateType field
     * @param city variable used to populate the PendingAuthorisationReplyVO City field
     * @param state variable used to populate the PendingAuthorisationReplyVO State field
     * @param transactionDateX variable used to populate the PendingAuthorisationReplyVO TransactionDateX field
     * @param transactionDateY variable used to populate the PendingAuthorisationReplyVO TransactionDateY field
     * @param transactionDateUTC variable used to populate the PendingAuthorisationReplyVO TransactionDateUTC field
     * @param transactionDateLocal variable used to populate the PendingAuthorisationReplyVO TransactionDateLocal field
     * @throws ParseException if a problem occurs parsing a date
     */
    public static void assemblePendingAuthorisationReply(final ActivityReplyVO anActivityReplyVO,
            final char pendAuthResult,  final String description, final String amount, final String transactionTypeId,
            final String transactionMarker, final String city, final String state, final String transactionDateX,
            final String transactionDateY, final String transactionDateUTC, final String transactionDateLocal)
            throws ParseException {

        // The marker is upper-cased before it becomes a char, so "p" and "P" give the same value.
        // Both dates are parsed strictly against DATE_PATTERN. A date that does not match throws
        // ParseException before anything is added to either list. The transaction id and running
        // balance are always empty here.
        PendingAuthorisationReplyVO aPendAuthRplyVO = new PendingAuthorisationReplyVO(TransactionType.PEND_AUTH
                .getCode(), "", description, amount, transactionTypeId, CharUtils.toChar(StringUtils
                .upperCase(transactionMarker)), DateUtils.parseDateStrictly(transactionDateX, Constants.Common.DATE_PATTERN),
                DateUtils.parseDateStrictly(transactionDateY, Constants.Common.DATE_PATTERN),
                transactionDateUTC, transactionDateLocal, ""
        );
        aPendAuthRplyVO.setLocationInfo(city, state);
        aPendAuthRplyVO.setResult(pendAuthResult);
        if (aPendAuthRplyVO != null) {
            // A successful entry is added to both the pending authorisation list and the combined
            // list, in the order the calls arrive.
            anActivityReplyVO.getPendingAuthorisationList().add(aPendAuthRplyVO);
            anActivityReplyVO.getAllTransactions().add(aPendAuthRplyVO);
        }
    }

    /**
     * Assemble's an PendingDepositReplyVo for a error condition response
     * 
     * @param anActivityReplyVO {@link ActivityReplyVO}.
     * @param pendDepositResult  variable used to populate the PendingDepositReplyVo result field
     * @param errorCode variable used to populate the PendingDepositReplyVo error field
     */
    public static void assemblePendingDepositReply(final ActivityReplyVO anActivityReplyVO,
            final char pendDepositResult, final String errorCode) {
        // Error path. The count is reset to zero, and the error entry goes only into the
        // all-transactions list, not the pending deposit list.
        anActivityReplyVO.setPendingDepositCount(0);
        final PendingDepositReplyVO errPendDepRplyVO = new PendingDepositReplyVO(TransactionType.PEND_DPST.getCode(),
                '_');
        errPendDepRplyVO.setResult(pendDepositResult);
        errPendDepRplyVO.setErrorCode(errorCode);
        // City and state are set to empty strings, so an error entry carries empty location
        // values.
        errPendDepRplyVO.setLocationInfo("", "");
        anActivityReplyVO.getAllTransactions().add(errPendDepRplyVO);
    }

    /**
     * Assemble's an PendingDepositReplyVO and populates it with values and then adds it to the list of
     * PendingDepositReplyVO held by the passed in activityResponseVO
     * 
     * @param anActivityReplyVO {@link ActivityReplyVO}.
     * @param pendDepositResult variable used to populate the PendingDepositReplyVo result field
     * @param description variable used to populate the PendingDepositReplyVo Description field
     * @param amount variable used to populate the PendingDepositReplyVo acountAmount field
     * @param transactionTypeId variable used to populate the PendingDepositReplyVo transactionTypeCode field
     * @param transactionMarker variable used to populate the PendingDepositReplyVo transactionDateType field
     * @param city variable used to populate the PendingDepositReplyVo City field
     * @param state variable used to populate the PendingDepositReplyVo State field
     * @param transactionDateX variable used to populate the PendingDepositReplyVo TransactionDateX field
     * @param transactionDateY variable used to populate the PendingDepositReplyVo TransactionDateY field
     * @param transactionDateUTC variable used to populate the PendingDepositReplyVo TransactionDateUTC field
     * @param transactionDateLocal variable used to populate the PendingDepositReplyVo TransactionDateLocal field
     * @throws ParseException if a problem occurs parsing a date
     */
    public static void assemblePendingDepositReply(final ActivityReplyVO anActivityReplyVO,
            final char pendDepositResult, final String description, final String amount, final String transactionTypeId, final String transactionMarker,
            final String city, final String state, final String transactionDateX,
            final String transactionDateY, final String transactionDateUTC, final String transactionDateLocal)
            throws ParseException {

        // The marker is upper-cased before it becomes a char. Both dates must match DATE_PATTERN
        // exactly, or ParseException is thrown and neither list changes. The transaction id and
        // running balance are always empty here.
        PendingDepositReplyVO aPendDepRplyVO = new PendingDepositReplyVO(TransactionType.PEND_DPST.getCode(), "",
                description, amount, transactionTypeId, CharUtils.toChar(StringUtils
                        .upperCase(transactionMarker)), DateUtils.parseDateStrictly(transactionDateX, Constants.Common.DATE_PATTERN),
                DateUtils.parseDateStrictly(transactionDateY, Constants.Common.DATE_PATTERN),
                transactionDateUTC, transactionDateLocal, ""
        );
        aPendDepRplyVO.setLocationInfo(city, state);
        aPendDepRplyVO.setResult(pendDepositResult);
        if (aPendDepRplyVO != null) {
            // A successful entry is added to both the pending deposit list and the combined list.
            anActivityReplyVO.getPendingDepositList().add(aPendDepRplyVO);
            anActivityReplyVO.getAllTransactions().add(aPendDepRplyVO);
        }
    }

    /**
     * Assemble's an LatestTransactionReplyVO for a error condition response
     * 
     * @param anActivityReplyVO {@link ActivityReplyVO}.
     * @param latestTranResult  variable used to populate the LatestTransactionReplyVO result field
     * @param errorCode variable used to populate the LatestTransactionReplyVO error field
     */
    public static void assembleLatestTransactionReply(final ActivityReplyVO anActivityReplyVO,
            final char latestTranResult, final String errorCode) {
        // Error path. The count is reset to zero, and the error entry goes only into the
        // all-transactions list. Entries added by earlier calls stay in the lists.
        anActivityReplyVO.setLatestTransactionCount(0);
        final LatestTransactionReplyVO errTranRplyVO = new LatestTransactionReplyVO(TransactionType.LTST_TRAN.getCode(),
                '_');
        errTranRplyVO.setResult(latestTranResult);
        errTranRplyVO.setErrorCode(errorCode);
        // City and state are set to empty strings, so an error entry carries empty location
        // values.
        errTranRplyVO.setLocationInfo("", "");
        anActivityReplyVO.getAllTransactions().add(errTranRplyVO);
    }

    /**
     * Assemble's an LatestTransactionReplyVO and populates it with values and then adds it to the list of
     * LatestTransactionReplyVO held by the passed in activityResponseVO
     * 
     * @param anActivityReplyVO {@link ActivityReplyVO}.
     * @param latestTranResult variable used to populate the LatestTransactionReplyVO result field
     * @param transactionId variable used to populate the LatestTransactionReplyVO transactionId field
     * @param description variable used to populate the LatestTransactionReplyVO Description field
     * @param amount variable used to populate the LatestTransactionReplyVO acountAmount field
     * @param transactionTypeId variable used to populate the LatestTransactionReplyVO transactionTypeCode field
     * @param transactionMarker variable used to populate the LatestTransactionReplyVO transactionDateType field
     * @param city variable used to populate the LatestTransactionReplyVO City field
     * @param state variable used to populate the LatestTransactionReplyVO State field
     * @param transactionDateX variable used to populate the LatestTransactionReplyVO TransactionDateX field
     * @param transactionDateY variable used to populate the LatestTransactionReplyVO TransactionDateY field
     * @param transactionDateUTC variable used to populate the LatestTransactionReplyVO TransactionDateUTC field
     * @param transactionDateLocal variable used to populate the LatestTransactionReplyVO TransactionDateLocal field
     * @param runBalanceAmount variable used to populate the LatestTransactionReplyVO runningBalanceAmount field
     * @throws ParseException if a problem occurs parsing a date
     */
    public static void assembleLatestTransactionReply(final ActivityReplyVO anActivityReplyVO,
            final char latestTranResult, final String transactionId, final String description, final String amount,
            final String transactionTypeId, final String transactionMarker,
            final String city, final String state, final String transactionDateX,
            final String transactionDateY, final String transactionDateUTC, final String transactionDateLocal,
            final String runBalanceAmount) throws ParseException {

        // Unlike the pending variants, this one passes on the caller's transaction id and running
        // balance. The marker is upper-cased, and both dates are parsed strictly, so a bad date
        // throws and nothing is added.
        LatestTransactionReplyVO latestTranRplyVO = new LatestTransactionReplyVO(TransactionType.LTST_TRAN.getCode(),
                transactionId, description, amount, transactionTypeId,
                CharUtils.toChar(StringUtils.upperCase(transactionMarker)),
                DateUtils.parseDateStrictly(transactionDateX, Constants.Common.DATE_PATTERN),
                DateUtils.parseDateStrictly(transactionDateY, Constants.Common.DATE_PATTERN),
                transactionDateUTC, transactionDateLocal, runBalanceAmount
        );
        latestTranRplyVO.setLocationInfo(city, state);
        latestTranRplyVO.setResult(latestTranResult);
        if (latestTranRplyVO != null) {
            // A successful entry is added to both the latest transaction list and the combined
            // list.
            anActivityReplyVO.getLatestTransactionList().add(latestTranRplyVO);
            anActivityReplyVO.getAllTransactions().add(latestTranRplyVO);
        }
    }

}
