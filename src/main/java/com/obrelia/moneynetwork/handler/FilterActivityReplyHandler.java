/*
 * Fills a FilterActivityReplyVO from a filtered activity reply. The result char is computed first,
 * the method returns early if no VO was given, and the char is then stored. An error result calls
 * FilterActivityAssembler only while no filtered count is set. Success records the record and
 * available counts, then hands the data array to FilterActivityProcessor.
 */
package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.FilterActivityAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.processor.FilterActivityProcessor;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;

public final class FilterActivityReplyHandler {
	public final static String TAG = FilterActivityReplyHandler.class
			.getCanonicalName();

	private FilterActivityReplyHandler() {
		new AssertionError("never initialise!");
	}

	/**
	 * Handle Filter Activity Reply
	 * 
	 * @param fltrTranRplyJSON
	 * @param filterTranRplyVO
	 * @throws JSONException
	 */
	public static void handleFilterActivityReply(JSONObject fltrTranRplyJSON,
			FilterActivityReplyVO filterTranRplyVO) throws JSONException {

		// An absent Result uses the NOK default, and the text is uppercased before it becomes a
		// char.
		char fltrTranRplyRslt = CharUtils.toChar(StringUtils.upperCase(JSONUtils.getFromJSON( //
				fltrTranRplyJSON, //
				Constants.FilterActivityReply.KEY_RESULT, //
				Constants.Common.NOK) //
		));

		// Result is parsed before this check, so a reply with no VO is still read, but nothing is
		// written.
		if (filterTranRplyVO == null) {
			return;
		}
		filterTranRplyVO.setResult(fltrTranRplyRslt);

		// On 'N' the assembler runs only while the filtered count is 0 or less. With a count above
		// zero, the values already on the VO stay as they are and only the result changes.
		if ('N' == fltrTranRplyRslt) {
			// {"result":"NOK","errorCode":"ERR002"}
			/*
			 * In case transaction count has not been set yet, and still the
			 * result is "NOK", set values accordingly...
			 */
			if (filterTranRplyVO.getFilteredTransactionCount() <= 0) {
				FilterActivityAssembler
						.assembleFilterActivityReply(
								filterTranRplyVO,
								fltrTranRplyRslt,
								JSONUtils.getFromJSON(fltrTranRplyJSON,
										Constants.FilterActivityReply.KEY_ERROR_CODE, ""));
			}
		} else {
			// {"data":"...","result":"OK","recordCount":XX,"AvailableCount"ZZ}
			/*
			 * Set recordCount and AvailableCount..
			 */
			filterTranRplyVO.setFilteredTransactionCount(Integer.valueOf(JSONUtils //
					.getFromJSON( //
							fltrTranRplyJSON, //
							Constants.TransactionReply.KEY_RECORD_COUNT, //
							String.valueOf(0))));
			// Integer.valueOf parses each count, so a missing recordCount or AvailableCount
			// becomes 0, and text that is not a decimal integer throws NumberFormatException. Both
			// counts are on the VO before FilterActivityProcessor receives it with the data array
			// and the result char.
			filterTranRplyVO.setFilteredAvailableCount(Integer.valueOf(JSONUtils //
					.getFromJSON( //
							fltrTranRplyJSON, //
							Constants.TransactionReply.KEY_AVAILABLE_COUNT, //
							String.valueOf(0))));

			/*
			 * Process the result data..
			 */
			FilterActivityProcessor.processFilterActivityReply(JSONUtils //
					.getArrayFromJSON(fltrTranRplyJSON,
							Constants.FilterActivityReply.KEY_DATA), //
					filterTranRplyVO, //
					fltrTranRplyRslt//
			);
		}
	}

}
