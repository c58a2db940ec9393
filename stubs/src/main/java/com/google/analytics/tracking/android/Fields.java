// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), an outside library
// that is not served: names of hit parameters.
package com.google.analytics.tracking.android;

public class Fields {

	private Fields() {
	}

	/**
	 * @return the parameter name of the custom dimension with the given index
	 */
	public static String customDimension(int index) {
		return "&cd" + index;
	}
}
