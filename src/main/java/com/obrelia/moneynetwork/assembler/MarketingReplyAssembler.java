package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.vo.reply.MarketingReplyVO;

/**
 * An assembler class for assembling MarketingReply
 * 
 * 
 */
public class MarketingReplyAssembler {

	/**
	 * never initialize MarketingReplyAssembler
	 */
	private MarketingReplyAssembler() {
		new AssertionError("never initialise!");
	}

	/**
	 * @param aMarketingReplyVO
	 * @param title
	 * @param desc
	 * @param url
	 */
	public static void assembleMarketingReply(
			final MarketingReplyVO aMarketingReplyVO, final String title, final String desc,
			final String url) {
		// Title, description and URL are copied as given, with no checks or defaults.
		aMarketingReplyVO.setTitle(title);
		aMarketingReplyVO.setDesc(desc);
		aMarketingReplyVO.setUrl(url);
	}
}
