package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.vo.AlertCenterVO;
import com.obrelia.moneynetwork.vo.reply.AlertCenterReplyVO;

import java.text.ParseException;

/**
 * The AlertCenterReplyAssembler provides static helper methods for moving the contents of the parsed XML elements into
 * the AlertCenterReplyVO.
 */
public class AlertCenterReplyAssembler {

    /**
     * solely a static helper class so never initialise.
     */
    private AlertCenterReplyAssembler() {
        // The constructor is private, so no instance can be made from outside this class.
        new AssertionError("never initialise!");
    }

    /**
     * Error response
     * 
     * @param anAlertsCenterReplyVO {@link AlertCenterReplyVO}.
     * @param errorCode variable used to populate the AlertCenterReplyVO error field
     */
    public static void assembleAlertCenterReply(AlertCenterReplyVO anAlertsCenterReplyVO, final String errorCode) {
        // Only the error code is set. The alert count and list are left as they were.
        anAlertsCenterReplyVO.setErrorCode(errorCode);
    }

    /**
     * Updates AlertCenter Success Response.
     * 
     * @param anAlertsCenterReplyVO variable used for AlertCenterReplyVO
     * @param anAlertCenterVO variable used for AlertCenterVO
     */
    public static void assembleAlertCenterReply(AlertCenterReplyVO anAlertsCenterReplyVO,
        AlertCenterVO[] anAlertCenterVO) throws ParseException {
        // A null or empty array leaves the reply untouched: the count is not set and the list does
        // not change.
        if(anAlertCenterVO != null && anAlertCenterVO.length != 0) {
            // The count is the array length, e.g. 3 alerts give 3. The alerts are appended after
            // any entries already in the list.
            anAlertsCenterReplyVO.setAlertsCount(anAlertCenterVO.length);
            for (int i = 0; i < anAlertCenterVO.length; i++) {
                anAlertsCenterReplyVO.getAlertsList().add(anAlertCenterVO[i]);
            }
        }
    }
}
