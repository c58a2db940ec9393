// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android), an outside library
// that is not served. Analytics is not rebuilt: there are no queued hits to dispatch.
package com.google.analytics.tracking.android;

public class GAServiceManager {

	private static final GAServiceManager INSTANCE = new GAServiceManager();

	private GAServiceManager() {
	}

	public static GAServiceManager getInstance() {
		return INSTANCE;
	}

	public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
	}

	public void dispatchLocalHits() {
	}
}
