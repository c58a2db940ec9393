package com.obrelia.moneynetwork.parser;

import android.util.Log;

import com.obrelia.moneynetwork.builder.Builder;
import com.obrelia.moneynetwork.handler.InitialReplyHandler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.InitialReplyVO;

import java.io.UnsupportedEncodingException;

/**
 * Parse the JSON string and populate the InitialReplyVO.
 * 
 */
public class InitialReplyParser implements Builder<InitialReplyVO> {

	public static final String TAG = InitialReplyParser.class.getCanonicalName();
	
	private final transient String initialResponse;
	
	/**
	 * Create the initial reply response.
	 * 
	 * @param anInitialResponse the initial reply response.
	 */
	public InitialReplyParser(final String anInitialResponse) {
		this.initialResponse = anInitialResponse;
	}
	
	/**
	 * The build method which takes the string input from initial reply service and create a
	 * InitialReplyVO.
	 * {@inheritDoc}
	 */
	@Override
	public InitialReplyVO build() {
		// The VO is created first so it is returned on every path, including empty input.
		final InitialReplyVO anInitialReplyVO = new InitialReplyVO();
		// Check if anInitialResponse is not empty.
		if (StringUtils.isNotEmpty(initialResponse)) {
			JSONObject initialReplyJSON;
			try {
				// Build the JSON object for reply response.
     			initialReplyJSON = new JSONObject(initialResponse);
				// Handle the JSON object if not null.
				if (initialReplyJSON != null) {
					// Besides JSONException, the handler can throw UnsupportedEncodingException.
					// Both leave fields set so far in the VO.
					InitialReplyHandler.handleInitialReply(initialReplyJSON , anInitialReplyVO);
				}
			} catch (JSONException je) {
				// catching JSON exception.
				Log.e(TAG, je.getMessage());
			}
			catch (UnsupportedEncodingException uee) {
				// Encoding errors are logged the same way as parse errors, so the caller gets the
				// VO with no exception.
				Log.e(TAG, uee.getMessage());
			}
		}
		return anInitialReplyVO;
	}
}
