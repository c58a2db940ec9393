package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;

/**
 * The BalanceReplyAssembler provides static helper methods for moving the contents of the parsed XML
 * elements into the BalanceReplyVO.
 */
public final class BalanceReplyAssembler {
	
    /**
     * Solely a static helper class so never initialise.
     */
    private BalanceReplyAssembler() {
        // The constructor is private, so no instance can be made from outside this class.
        new AssertionError("never initialise!");
    }
    
    /**
     * The BalanceReplyAssembler inserts the details into the balance reply 
     * for a Error response.
     * 
     * @param aBalanceReplyVO {@link BalanceReplyVO}.
     * @param errorCode variable used to populate the BalanceReplyVO error field.
     */
    public static void assembleBalanceReply(BalanceReplyVO aBalanceReplyVO,
            final String errorCode) {
        // Only the error code is set. The quick balance keeps its current value.
        aBalanceReplyVO.setErrorCode(errorCode);
    }
    
    /**
     * The BalanceReplyAssembler inserts the details into the balance reply for a successful response.
     * 
     * @param aBalanceReplyVO {@link BalanceReplyVO}.
     * @param quickBalanceAmount A String representing the quick balance.
     */
    public static void buildBalanceReply(BalanceReplyVO aBalanceReplyVO,
    		String quickBalanceAmount) {
    	
    	// The quick balance is stored as the string received, with no parsing or formatting.
    	aBalanceReplyVO.setQuickBalance(quickBalanceAmount);
    		
    }
}
