/*
 * Forwards a balance string to BalanceReplyAssembler.buildBalanceReply to fill a BalanceReplyVO.
 * Nothing here catches exceptions, so any unchecked exception from the assembler reaches the
 * caller.
 */
package com.obrelia.moneynetwork.processor;

import com.obrelia.moneynetwork.assembler.BalanceReplyAssembler;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;

public final class BalanceReplyProcessor {

    private BalanceReplyProcessor () {
        new AssertionError("never initialise!");
    }
    /**
     * Process balance into BalanceReplyVO.
     * @param aBalanceReplyVO -
     * @param balance -
     */
    public static void processBalanceReply(BalanceReplyVO aBalanceReplyVO, String balance) {

        BalanceReplyAssembler.buildBalanceReply(aBalanceReplyVO, balance);
    }
}
