package com.obrelia.moneynetwork.processor;

import android.util.Log;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.HomeReplyAssembler;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;

import java.text.ParseException;

/**
 * 
 * Utility class, providing processing functions from JSON-specific data structures to the internal VO.
 * This class processes the home balance, pending authorisation and transactions-related JSON messages into more
 * appropriate VO structures.
 * The internal VO is used by the assembler layer to parse out into the more view-centric domain objects, for view
 * layers to make use of.
 * 
 *
 */
public final class HomeReplyProcessor
{

  /**
   * Constructor.
   * Private constructor, as this is a utility class and no instances are required.
   */
  private HomeReplyProcessor()
  {
    new AssertionError( "never initialise!" );
  }

  /** DEBUG TAG. */
  public static final String TAG = HomeReplyProcessor.class.getCanonicalName();

  /**
   * Functional operation.
   * Function to process home balance Reply in Internal VO.
   * 
   * @param aBalanceReplyVO to store the processed data
   * @param aStrQuickBalance the StrQuickBalance held
   */
  public static void processHomeBalanceReply(final BalanceReplyVO aBalanceReplyVO, final String aStrQuickBalance ) {
    // assemble the quick balance
    aBalanceReplyVO.setQuickBalance( aStrQuickBalance );
  }

  /**
   * Functional operation.
   * Function to process pending authorisation reply in Internal VO.
   * 
   * @param aPendAuthJSONArray the pendAuthRply JSONArray
   * @param aHomeReplyVO the aHomeReplyVO
   * @param aPendAuthRslt the aPendAuthRslt
   * 
   * @throws JSONException for JSON issues
   */
  public static void processPendingAuthorisationReply( final JSONArray aPendAuthJSONArray,
                                                      final HomeReplyVO aHomeReplyVO,
                                                      final char aPendAuthRslt )
      throws JSONException
  {
    // ensure there is a pending authorisation array to process
    if(aPendAuthJSONArray != null && aPendAuthJSONArray.length() != 0) {
      String description = "";
      String amount = "";
      String transactionTypeId = "";
      String transactionCategory = Constants.Common.MISSING;
      String city = "";
      String state = "";
      String authorisationDateX = Constants.Common.SAMPLE_DATE;
      String transactionDateY = Constants.Common.SAMPLE_DATE;
      String pendingAuthUTC = "";
      String pendingAuthLocal = "";
      JSONObject pendAuthJSON = null;
      for (int i=0;i<aPendAuthJSONArray.length();i++) {
        pendAuthJSON = aPendAuthJSONArray.getJSONObject( i );
        // ensure the pending authorisation details JSON object exists
        if (pendAuthJSON != null) {
          try {
            description = JSONUtils.getFromJSON( pendAuthJSON, Constants.TransactionReply.KEY_DESCRIPTION, "");
            amount = JSONUtils.getFromJSON( pendAuthJSON, Constants.TransactionReply.KEY_AMOUNT, "");
            transactionTypeId = JSONUtils.getFromJSON( pendAuthJSON, Constants.TransactionReply.KEY_TRANSACTION_TYPE_ID, "");
            transactionCategory = JSONUtils.getFromJSON( pendAuthJSON, Constants.TransactionReply.KEY_TRANSACTION_CATEGORY, Constants.Common.MISSING);
            city = JSONUtils.getFromJSON( pendAuthJSON, Constants.TransactionReply.KEY_CITY, "");
            state = JSONUtils.getFromJSON( pendAuthJSON, Constants.TransactionReply.KEY_STATE, "");
            authorisationDateX = JSONUtils.getFromJSON( pendAuthJSON, Constants.TransactionReply.PendingAuthorisationReply.KEY_AUTHORISATION_TRANSACTION_DATE_X, Constants.Common.SAMPLE_DATE);
            transactionDateY = JSONUtils.getFromJSON( pendAuthJSON, Constants.TransactionReply.KEY_TRANSACTION_DATE_Y, Constants.Common.SAMPLE_DATE);
            pendingAuthUTC = JSONUtils.getFromJSON( pendAuthJSON, Constants.TransactionReply.KEY_PENDING_AUTH_DATE_UTC, "");
            pendingAuthLocal = JSONUtils.getFromJSON( pendAuthJSON, Constants.TransactionReply.KEY_PENDING_AUTH_DATE_LOCAL, "");
            HomeReplyAssembler.assemblePendingAuthorisationReply( aHomeReplyVO, aPendAuthRslt, description, amount, transactionTypeId, transactionCategory,
                city, state, authorisationDateX, transactionDateY, pendingAuthUTC, pendingAuthLocal);
          }
          catch (ParseException pe) {
            Log.e(TAG, pe.getMessage());
          }
        }
      }
    }
  }

  /**
   * Functional operation.
   * Function to process pending deposit reply in Internal VO.
   * 
   * @param aPendDepJSONArray the pendDepRply JSONArray
   * @param aHomeReplyVO the aHomeReplyVO
   * @param aPendDepRslt the aPendDepRslt
   * 
   * @throws JSONException for JSON issues
   */
  public static void processHomePendingDepositReply( final JSONArray aPendDepJSONArray,
                                                     final HomeReplyVO aHomeReplyVO,
                                                     final char aPendDepRslt )
      throws JSONException
  {
    // ensure there is a pending deposit array to process
    if(aPendDepJSONArray != null && aPendDepJSONArray.length() != 0) {
      String description = "";
      String amount = "";
      String transactionTypeId = "";
      String transactionCategory = "";
      String city = "";
      String state = "";
      String transactionDateX = Constants.Common.SAMPLE_DATE;
      String transactionDateY = Constants.Common.SAMPLE_DATE;
      String pendingDepUTC = "";
      String pendingDepLocal = "";
      JSONObject pendDepJSON = null;
      for (int i=0;i<aPendDepJSONArray.length();i++) {
        pendDepJSON = aPendDepJSONArray.getJSONObject( i );
        // ensure the home pending deposit details JSON object exists
        if (pendDepJSON != null) {
          try {
            description = JSONUtils.getFromJSON( pendDepJSON, Constants.TransactionReply.KEY_DESCRIPTION, "");
            amount = JSONUtils.getFromJSON( pendDepJSON, Constants.TransactionReply.KEY_AMOUNT, "");
            transactionTypeId = JSONUtils.getFromJSON( pendDepJSON, Constants.TransactionReply.KEY_TRANSACTION_TYPE_ID, "");
            transactionCategory = JSONUtils.getFromJSON( pendDepJSON, Constants.TransactionReply.KEY_TRANSACTION_CATEGORY, Constants.Common.MISSING);
            city = JSONUtils.getFromJSON( pendDepJSON, Constants.TransactionReply.KEY_CITY, "");
            state = JSONUtils.getFromJSON( pendDepJSON, Constants.TransactionReply.KEY_STATE, "");
            transactionDateX = JSONUtils.getFromJSON( pendDepJSON, Constants.TransactionReply.KEY_TRANSACTION_DATE_X, Constants.Common.SAMPLE_DATE);
            transactionDateY = JSONUtils.getFromJSON( pendDepJSON, Constants.TransactionReply.KEY_TRANSACTION_DATE_Y, Constants.Common.SAMPLE_DATE);
            pendingDepUTC = JSONUtils.getFromJSON( pendDepJSON, Constants.TransactionReply.KEY_PENDING_DEPOSIT_DATE_UTC, "");
            pendingDepLocal = JSONUtils.getFromJSON( pendDepJSON, Constants.TransactionReply.KEY_PENDING_DEPOSIT_DATE_LOCAL, "");
            HomeReplyAssembler.assemblePendingDepositReply( aHomeReplyVO, aPendDepRslt, description, amount, transactionTypeId, transactionCategory,
                city, state, transactionDateX, transactionDateY, pendingDepUTC, pendingDepLocal);
          }
          catch (ParseException pe) {
            Log.e(TAG, pe.getMessage());
          }
        }
      }
    }
  }

  /**
   * Functional operation.
   * Function to process latest transaction reply in Internal VO.
   * 
   * @param aTransactionJSONArray the transactionRply JSONArray
   * @param aHomeReplyVO the aHomeReplyVO
   * @param aTranRslt the aTranRslt
   * @throws JSONException when JSON encountered exceptional conditions
   */
  public static void processLatestTransactionReply( final JSONArray aTransactionJSONArray,
                                                    final HomeReplyVO aHomeReplyVO,
                                                    final char aTranRslt )
      throws JSONException
  {
    // ensure there is a transactions array to process
    if(aTransactionJSONArray != null && aTransactionJSONArray.length() != 0) {
      String transactionId = "";
      String description = "";
      String amount = "";
      String transactionTypeId = "";
      String transactionCategory = "";
      String city = "";
      String state = "";
      String latestTransactionDateX = Constants.Common.SAMPLE_DATE;
      String transactionDateX = Constants.Common.SAMPLE_DATE;
      String latestTransactionUTC = "";
      String latestTransactionLocal = "";
      String runBalance = "";
      JSONObject transactionJSON = null;
      for (int i=0;i<aTransactionJSONArray.length();i++) {
        transactionJSON = aTransactionJSONArray.getJSONObject( i );
        // ensure the transaction details JSON object exists
        if (transactionJSON != null) {
          try {
            transactionId = JSONUtils.getFromJSON( transactionJSON, Constants.TransactionReply.KEY_TRANSACTION_ID, "");
            description = JSONUtils.getFromJSON( transactionJSON, Constants.TransactionReply.KEY_DESCRIPTION, "");
            amount = JSONUtils.getFromJSON( transactionJSON, Constants.TransactionReply.KEY_AMOUNT, "");
            transactionTypeId = JSONUtils.getFromJSON( transactionJSON, Constants.TransactionReply.KEY_TRANSACTION_TYPE_ID, "");
            transactionCategory = JSONUtils.getFromJSON( transactionJSON, Constants.TransactionReply.KEY_TRANSACTION_CATEGORY, Constants.Common.MISSING);
            city = JSONUtils.getFromJSON( transactionJSON, Constants.TransactionReply.KEY_CITY, "");
            state = JSONUtils.getFromJSON( transactionJSON, Constants.TransactionReply.KEY_STATE, "");
            latestTransactionDateX = JSONUtils.getFromJSON( transactionJSON, Constants.TransactionReply.LatestTransactionReply.KEY_LATEST_TRANSACTION_DATE_X, Constants.Common.SAMPLE_DATE);
            transactionDateX = JSONUtils.getFromJSON( transactionJSON, Constants.TransactionReply.KEY_TRANSACTION_DATE_X, Constants.Common.SAMPLE_DATE);
            latestTransactionUTC = JSONUtils.getFromJSON( transactionJSON, Constants.TransactionReply.KEY_LATEST_TRANSACTION_DATE_UTC, "");
            latestTransactionLocal = JSONUtils.getFromJSON( transactionJSON, Constants.TransactionReply.KEY_LATEST_TRANSACTION_DATE_LOCAL, "");
            runBalance = JSONUtils.getFromJSON( transactionJSON, Constants.TransactionReply.KEY_RUNNING_BALANCE, "");
            HomeReplyAssembler.assembleLatestTransactionReply( aHomeReplyVO, aTranRslt, transactionId, description, amount, transactionTypeId,
                transactionCategory, city, state, latestTransactionDateX, transactionDateX, latestTransactionUTC, latestTransactionLocal, runBalance);
          }
          catch (ParseException pe) {
            Log.e(TAG, pe.getMessage());
          }
        }
      }
    }
  }

}
