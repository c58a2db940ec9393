/*
 * Reads an initial reply into an InitialReplyVO. The result char is stored first, and an 'N'
 * result hands the ErrorCode to InitialReplyAssembler. Otherwise InitialReplyProcessor gets the
 * whole reply. The startup encryption and MAC keys are then copied onto the VO, and the
 * error-message array with its cache time goes to the processor's error handler.
 */
package com.obrelia.moneynetwork.handler;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.assembler.InitialReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.processor.InitialReplyProcessor;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.reply.InitialReplyVO;

import java.io.UnsupportedEncodingException;

/**
 * InitialReplyHandler
 *
 */
public final class InitialReplyHandler {

    /**
     * Constructor
     */
    private InitialReplyHandler() {
        new AssertionError("never initialise!");
    }

    /**
     * Handle Initial Reply
     * @param initialReplyJSON
     * @param anInitialReplyVO
     * @throws JSONException
     * @throws UnsupportedEncodingException
     */
    public static void handleInitialReply(JSONObject initialReplyJSON, final InitialReplyVO anInitialReplyVO)
            throws JSONException, UnsupportedEncodingException {
        // A missing Result uses the NOK default, and the value is uppercased before it is reduced
        // to a char.
        char initialRplyRslt =
            CharUtils.toChar(StringUtils.upperCase(JSONUtils.getFromJSON(initialReplyJSON,
                Constants.InitialReply.KEY_RESULT, Constants.Common.NOK)));
        anInitialReplyVO.setResult(initialRplyRslt);
        // Only 'N' is an error, and any other char takes the success branch. That branch also
        // looks up the error-message array and cache time with the ErrorReply keys, and the time
        // defaults to an empty string.
        if ('N' == initialRplyRslt) {
            // {"Result":"NOK"}
            InitialReplyAssembler.assembleInitialReply(anInitialReplyVO, JSONUtils.getFromJSON(initialReplyJSON,
                Constants.InitialReply.KEY_ERROR_CODE, ""));
        } else {
            // {"Result":"OK","StartupEncryption":"<StartupEncryption-Key>",
            // "StartupMacKey":"<macKey>","ServerAppVersion":"<flat-or-silver-version>",
            // "IsCertManaged":"<T-or-F>","CheckSum":"<checksum-value>"}
            InitialReplyProcessor.processInitialReply(initialReplyJSON, anInitialReplyVO);
            // These two setters run after processInitialReply, so they take precedence over
            // anything it wrote to the same fields. A missing key gives an empty string.
            anInitialReplyVO.setStartupEncryptKey(JSONUtils.getFromJSON(initialReplyJSON,
                Constants.InitialReply.KEY_STARTUP_ENCRYPTION, ""));
            anInitialReplyVO.setStartupMacKey(JSONUtils.getFromJSON(initialReplyJSON,
                Constants.InitialReply.KEY_STARTUP_MACKEY, ""));
            // Get the array of Error Messages...
            InitialReplyProcessor.processErrorReply(anInitialReplyVO, JSONUtils.getArrayFromJSON(initialReplyJSON,
                Constants.ErrorReply.KEY_ERROR_MESSAGE), JSONUtils.getFromJSON(initialReplyJSON,
                Constants.ErrorReply.KEY_ERROR_CACHE_TIME, ""));
        }

    }
}
