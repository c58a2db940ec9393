package com.tordaria.ingosdk.android.manager;

import android.content.Context;
import android.content.res.Resources;

import com.tordaria.ingosdk.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's settings, read from the ingo_config_* resources (res/values/ingosdk_config.xml), which
 * the host app may override with its own values.
 */
public final class IngoBuildConfigs {

	private final Resources resources;

	/**
	 * Texts that replace the SDK's defaults, by key (FUNDING_DESTINATION_NAME, SCREEN_TITLE_*,
	 * BUTTON_CASH_A_CHECK, ...), from the "KEY=text" items of ingo_config_override_strings.
	 */
	private final Map<String, String> overrideStrings = new HashMap<String, String>();

	public IngoBuildConfigs(Context context) {
		this.resources = context.getResources();

		for (String item : resources.getStringArray(R.array.ingo_config_override_strings)) {
			int separator = item.indexOf('=');
			if (separator > 0) {
				overrideStrings.put(item.substring(0, separator), item.substring(separator + 1));
			}
		}
	}

	/**
	 * @return The override text for the key, or null when there is none
	 */
	public String getOverrideString(String key) {
		return overrideStrings.get(key);
	}

	/**
	 * @return Base URL of the SDK's service; a request's method name is appended to it
	 */
	public String getServiceURL() {
		return resources.getString(R.string.ingo_config_service_url);
	}

	/**
	 * @return Base URL of the SDK's REST service, ending in "/"
	 */
	public String getRestURL() {
		return resources.getString(R.string.ingo_config_rest_url);
	}

	public boolean isIngoCameraRequired() {
		return resources.getBoolean(R.bool.ingo_config_camera_required);
	}

	public boolean isRewardsEnabled() {
		return resources.getBoolean(R.bool.ingo_config_rewards_enabled);
	}

	public boolean isCardSelectionEnabled() {
		return resources.getBoolean(R.bool.ingo_config_card_selection_enabled);
	}

	public String getCheckDepositScreenTitle() {
		return resources.getString(R.string.ingo_config_check_deposit_screen_title);
	}

	public String getCheckDepositButtonTitle() {
		return resources.getString(R.string.ingo_config_check_deposit_button_title);
	}

	public String getDialogTitlePermissionDeniedCamera() {
		return resources.getString(R.string.ingo_config_permission_denied_camera_title);
	}

	public String getDialogMessagePermissionDeniedCamera() {
		return resources.getString(R.string.ingo_config_permission_denied_camera_message);
	}

	public String getPermissionExplanationTitle() {
		return resources.getString(R.string.ingo_config_permission_explanation_title);
	}

	public String getPermissionExplanationCamera() {
		return resources.getString(R.string.ingo_config_permission_explanation_camera);
	}

	public String getPermissionExplanationLocation() {
		return resources.getString(R.string.ingo_config_permission_explanation_location);
	}

}
