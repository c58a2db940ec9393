package com.tordaria.ingosdk.android.manager;

/**
 * The partner's look on the SDK's screens. Images are named by drawable resource name; a null or
 * empty indicator image keeps the SDK's own drawable.
 */
public final class IngoBranding {

	private static final IngoBranding instance = new IngoBranding();

	private IngoBranding() {}

	public static IngoBranding getInstance() {
		return instance;
	}

	/**
	 * @return Background colour of the content area, as "#RRGGBB"
	 */
	public String getContentBackgroundColor() {
		return "#FFFFFF";
	}

	/**
	 * @return Drawable name of the content background image; empty when there is none
	 */
	public String getContentBackgroundImage() {
		return "";
	}

	/**
	 * @return Drawable name of the partner logo
	 */
	public String getPartnerLogo() {
		return "ingo_partner_logo";
	}

	public String getSuccessSelectedIndicatorImage() {
		return null;
	}

	public String getFailureIndicatorImageSmall() {
		return null;
	}

	public String getTransactionHistoryPendingImage() {
		return null;
	}

	public String getTransactionHistorySuccessImage() {
		return null;
	}

}
