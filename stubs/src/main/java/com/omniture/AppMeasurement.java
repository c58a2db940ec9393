// Stand-in for Omniture AppMeasurement (com.omniture), an outside library that is not served.
// Measurement is not rebuilt: track() sends nothing.
package com.omniture;

import android.app.Application;

public class AppMeasurement {

	public String pageName;
	public String channel;
	public String events;
	public String prop1;
	public String eVar9;
	public String eVar12;

	public AppMeasurement(Application application) {
	}

	/**
	 * Sends the variables set as one page view: dropped here.
	 */
	public void track() {
	}
}
