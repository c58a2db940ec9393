package com.tordaria.ingosdk.android.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the SDK's shared objects, each under the class it is looked up by: the helpers the caller
 * handed in, the build configs and the user session.
 */
public final class InstanceManager {

	private static final InstanceManager instance = new InstanceManager();

	private final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

	private InstanceManager() {}

	public static InstanceManager getInstance() {
		return instance;
	}

	/**
	 * Stores the object under the given class. A null object removes the entry.
	 */
	public synchronized void storeInstance(Class<?> type, Object object) {
		if (object == null) {
			instances.remove(type);
		} else {
			instances.put(type, object);
		}
	}

	/**
	 * @return The object stored under the class, or null when there is none
	 */
	public synchronized Object retrieveInstance(Class<?> type) {
		return instances.get(type);
	}

	public static IngoBuildConfigs getBuildConfigs() {
		return (IngoBuildConfigs) instance.retrieveInstance(IngoBuildConfigs.class);
	}

	public static UserSession getUserSession() {
		return (UserSession) instance.retrieveInstance(UserSession.class);
	}

}
