/*
 * Base for activities that report a name, with a factory that creates an activity from its fully
 * qualified class name by reflection.
 */
package com.obrelia.moneynetwork.activity;

import android.app.Activity;

import com.obrelia.moneynetwork.exception.FatalException;
import com.obrelia.moneynetwork.util.StringUtils;

public abstract class AbstractApplicationActivity extends Activity {

	public abstract String getActivityName();

	public static final AbstractApplicationActivity getAnyActivity(String activityClassName) throws FatalException {
		AbstractApplicationActivity anAbstractApplicationActivity = null;

		// When StringUtils.isNotEmpty rejects the name, nothing is created and null is returned.
		if (StringUtils.isNotEmpty(activityClassName)) {
			try {
				// The class is loaded and initialized through this class's loader and built with
				// its no-argument constructor; each of the three reflection failures is rethrown
				// as a FatalException that carries the original message.
				anAbstractApplicationActivity = (AbstractApplicationActivity) Class.forName(activityClassName, true, AbstractApplicationActivity.class.getClassLoader()).newInstance();
			} catch (final IllegalAccessException iae) {
				throw new FatalException("fatal exception occurred!\n exception message [" + iae.getMessage() + "]");
			} catch (final InstantiationException ie) {
				throw new FatalException("fatal exception occurred!\n exception message [" + ie.getMessage() + "]");
			} catch (final ClassNotFoundException cnfe) {
				throw new FatalException("fatal exception occurred!\n exception message [" + cnfe.getMessage() + "]");
			}
		}
		return anAbstractApplicationActivity;
	}
}
