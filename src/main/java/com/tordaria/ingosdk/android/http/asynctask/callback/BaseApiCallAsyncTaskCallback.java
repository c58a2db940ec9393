package com.tordaria.ingosdk.android.http.asynctask.callback;

import android.app.Activity;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;

/**
 * Receives the reply of an API call on the main thread: onSuccess for an errorCode of 0, otherwise
 * onFailure, which by default shows the error message in a dialog.
 */
public abstract class BaseApiCallAsyncTaskCallback {

	private final Activity activity;

	public BaseApiCallAsyncTaskCallback(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @return The screen the call was made from
	 */
	public Activity getActivity() {
		return activity;
	}

	/**
	 * Hands the reply to onSuccess or onFailure.
	 */
	public void onResponse(MobileStatusResponse response) {
		if (response.errorCode == 0) {
			onSuccess(response);
		} else {
			onFailure(response);
		}
	}

	protected abstract void onSuccess(MobileStatusResponse response);

	protected void onFailure(MobileStatusResponse response) {
		ShowAttentionDialog.showAttentionDialog(activity, activity.getClass(), response.errorMessage,
				activity.getString(R.string.dialog_attention_dismiss_action), null, null, null);
	}

}
