package com.tordaria.ingosdk.android.listener;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener of a dialog's button: dismisses the dialog, then runs the button's follow-up
 * action, if any.
 */
public class DismissDialogOnClickListener implements View.OnClickListener {

	/**
	 * What a dialog button does after the dialog is dismissed.
	 */
	public interface FollowUpActionListener extends View.OnClickListener {
	}

	private final Dialog dialog;

	private final FollowUpActionListener followUpActionListener;

	public DismissDialogOnClickListener(Dialog dialog, FollowUpActionListener followUpActionListener) {
		this.dialog = dialog;
		this.followUpActionListener = followUpActionListener;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (followUpActionListener != null) {
			followUpActionListener.onClick(v);
		}
	}

}
