package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

/**
 * Holds the marketing message fetched from the marketing content URL: a title, a description and
 * the URL of the full message.
 */
public class MarketingReplyVO extends AbstractReplyVO implements Serializable {

	private static final long serialVersionUID = -2967345081542286613L;

	public static final String TAG = MarketingReplyVO.class.getCanonicalName();

	private String title;

	private String desc;

	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "MarketingReplyVO [title=" + title + ", desc=" + desc + ", url=" + url
				+ ", result=" + result + ", errorCode=" + errorCode + "]";
	}
}
