/*
 * Reply with no fields of its own; its outcome travels only in the inherited result and error
 * code.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

public class CommunicationPreferenceReplyVO extends AbstractReplyVO implements
		Serializable {

	private static final long serialVersionUID = 4532644382640307350L;

	@Override
	public String toString() {
		return "CommunicationPreferenceReplyVO [result=" + result
				+ ", errorCode=" + errorCode + "]";
	}

}
