package com.tordaria.ingosdk.android;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tordaria.ingosdk.android.manager.AnalyticsHelper;
import com.tordaria.ingosdk.android.manager.ImageCaptureExperience;
import com.tordaria.ingosdk.android.manager.IngoBuildConfigs;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.IovationHelper;
import com.tordaria.ingosdk.android.manager.JsonDeserializer;
import com.tordaria.ingosdk.android.manager.JsonSerializer;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.persistent.AppPrefs;

/**
 * Entry point of the SDK: its caller sets it up once, before starting any of its screens.
 */
public final class IngoSdkManager {

	private IngoSdkManager() {}

	/**
	 * Stores the caller's helpers and sets up the SDK's settings and an empty user session.
	 *
	 * @param analyticsHelper Not kept: the SDK reports nothing to it
	 * @param imageCaptureExperience The caller's camera screen, or null to use the SDK's camera
	 * @return True when the device has a camera to photograph checks with
	 */
	public static boolean initIngoSdk(Context context, JsonSerializer jsonSerializer, JsonDeserializer jsonDeserializer,
			AnalyticsHelper analyticsHelper, IovationHelper iovationHelper, ImageCaptureExperience imageCaptureExperience) {
		Context applicationContext = context.getApplicationContext();
		InstanceManager instanceManager = InstanceManager.getInstance();

		instanceManager.storeInstance(JsonSerializer.class, jsonSerializer);
		instanceManager.storeInstance(JsonDeserializer.class, jsonDeserializer);
		instanceManager.storeInstance(IovationHelper.class, iovationHelper);
		instanceManager.storeInstance(ImageCaptureExperience.class, imageCaptureExperience);
		instanceManager.storeInstance(IngoBuildConfigs.class, new IngoBuildConfigs(applicationContext));
		instanceManager.storeInstance(AppPrefs.class, new AppPrefs(applicationContext));
		instanceManager.storeInstance(UserSession.class, new UserSession());

		return applicationContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

}
