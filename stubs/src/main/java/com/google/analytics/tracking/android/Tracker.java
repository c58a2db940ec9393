// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), an outside library
// that is not served. Analytics is not rebuilt: hits are dropped.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

	Tracker() {
	}

	/**
	 * Sends one hit of parameter names (such as "&t", "&cd") and values: dropped here.
	 */
	public void send(Map<String, String> params) {
	}
}
