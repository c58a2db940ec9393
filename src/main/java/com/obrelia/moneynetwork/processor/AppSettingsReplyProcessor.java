/*
 * Passes the two app settings strings, viewAll and viewBalance, to AppSettingsReplyAssembler to
 * fill an AppSettingsReplyVO, and logs any ParseException instead of throwing it.
 */
package com.obrelia.moneynetwork.processor;

import android.util.Log;

import com.obrelia.moneynetwork.assembler.AppSettingsReplyAssembler;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.vo.reply.AppSettingsReplyVO;

import java.text.ParseException;

public class AppSettingsReplyProcessor {

    /** A tag which play role in debugging. */
    public static final String TAG = AppSettingsReplyProcessor.class.getCanonicalName();

    private AppSettingsReplyProcessor () {
        new AssertionError("never initialise!");
    }

    public static void processAppSettingsReply(AppSettingsReplyVO anAppSettingsReplyVO, String viewAll,
                                               String viewBalance)
            throws JSONException {

        try {
            // No check or conversion is applied here; the strings reach the assembler exactly as
            // they were received.
            AppSettingsReplyAssembler.assembleAppSettingsReply(anAppSettingsReplyVO, viewAll, viewBalance);
        } catch (ParseException pe) {
            // The failure is only logged, so the caller cannot tell whether the VO was filled.
            Log.e(TAG, pe.getMessage());
        }
    }


}
