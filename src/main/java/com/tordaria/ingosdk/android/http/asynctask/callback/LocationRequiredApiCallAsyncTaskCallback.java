package com.tordaria.ingosdk.android.http.asynctask.callback;

import android.app.Activity;
import android.view.View;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;

/**
 * Callback of a call the server only accepts with the device's location. When the server answers
 * that the location is missing, the default onFailure offers to try again, which runs
 * onLocationErrorRetry.
 */
public abstract class LocationRequiredApiCallAsyncTaskCallback extends BaseApiCallAsyncTaskCallback {

	/**
	 * The server's error code for a request without the location it needs.
	 */
	public static final int ERROR_CODE_LOCATION_REQUIRED = -1338;

	public LocationRequiredApiCallAsyncTaskCallback(Activity activity) {
		super(activity);
	}

	/**
	 * Sends the call again, once the user chose to try again.
	 */
	protected abstract void onLocationErrorRetry();

	@Override
	protected void onFailure(MobileStatusResponse response) {
		if (response.errorCode != ERROR_CODE_LOCATION_REQUIRED) {
			super.onFailure(response);
			return;
		}

		Activity activity = getActivity();
		ShowAttentionDialog.showAttentionDialog(activity, activity.getClass(), response.errorMessage,
				activity.getString(R.string.dialog_attention_retry_action),
				new DismissDialogOnClickListener.FollowUpActionListener() {
					@Override
					public void onClick(View v) {
						onLocationErrorRetry();
					}
				},
				activity.getString(R.string.cancel), null);
	}

}
