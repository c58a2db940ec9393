/*
 * Reply with no fields of its own; only the inherited result and error code carry its outcome.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

public class AppSettingsSetReplyVO extends AbstractReplyVO implements
		Serializable {

	private static final long serialVersionUID = -4895470812122429271L;

	@Override
	public String toString() {
		return "AppSettingsSetReplyVO [result=" + result + ", errorCode="
				+ errorCode + "]";
	}

}
