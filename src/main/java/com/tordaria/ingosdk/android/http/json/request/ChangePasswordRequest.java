package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

/**
 * ChangePassword request
 * 
 *
 */
public final class ChangePasswordRequest extends BaseRequest {

	/**
	 * The customer's old password.
	 */
	public String oldPassword;

	/**
	 * Customer's new password.
	 */
	public String newPassword1;

	/**
	 * Customer's new password. Used to make sure it wasn't mistyped.
	 */
	public String newPassword2;

	/**
	 * Progress text shown during the password change.
	 */
	@Override
	public String getProgressMessage(Context context) {
		return context.getString(R.string.json_request_change_password);
	}
	
	@Override
	public String getMethodName() {
		// Overrides no response class, so BaseRequest decides how the reply is parsed.
		return "ChangePassword";
	}
	
}
