package com.obrelia.moneynetwork.activity.navmenu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;

/**
 * Application-wide session timer. Each touch() restarts a 5-minute countdown, and on expiry a
 * dialog forces the user to sign out.
 */
public class ControlApplication extends Application implements View.OnClickListener {

	private static final String TAG = ControlApplication.class.getName();
	private Handler handler;
	private Dialog sessionTimeoutDialog;
	private TextView sessionText;
	private Button sessionTimeoutCloseButton;

	private Activity actContext;

	@Override
	public void onCreate() {

		super.onCreate();

		androidDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		// setup handler for uncaught exception
		Thread.setDefaultUncaughtExceptionHandler(handlerException);

		// Create a Handler that uses a Looper to process MessageQueue objects.
		handler = new Handler() {
			// Handle message from the queue in FIFO order.
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// session timeout message
				case 273: {
					// The dialog is only shown while signed in. Sign out clears this flag, so a
					// late timeout message shows nothing.
					if (Constants.SingInChecking.CHECK_SIGN_IN) {

						// When we received 5 mins break time then we need to
						// sign out.
						showSessionTimeoutDialog(getActContext(), Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT);
					}
					break;
				}
				}
			}
		};
	}

	private Thread.UncaughtExceptionHandler handlerException = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {

			ex.printStackTrace();

			// Ends every activity of the task before the process is killed, when an activity
			// has been set with setActContext.
			if (getActContext() != null) {
				getActContext().finishAffinity();
			}

			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};

	private Thread.UncaughtExceptionHandler androidDefaultUEH;

	/**
	 * The context must be an Activity that is still showing, because a Dialog needs its window.
	 */
	private void showSessionTimeoutDialog(Context context, String errorCode) {
		sessionTimeoutDialog = new Dialog(context);
		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog.setContentView(R.layout.session_timeout);
		// Back cannot dismiss it. The close button is the only way out, and it signs the user out.
		sessionTimeoutDialog.setCancelable(false);

		sessionText = (TextView) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutMessage);

		String stringResourceName = Constants.ErrorCode.ERROR_CODE_PREFIX + errorCode;
		// The text is looked up by name, prefix plus error code. If no string has that name,
		// getIdentifier gives 0 and getString throws.
		int resId = context.getResources().getIdentifier(stringResourceName, "string", context.getPackageName());
		String errorMessage = context.getResources().getString(resId);
		sessionText.setText(errorMessage);

		sessionTimeoutCloseButton = (Button) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutClosebutton);
		sessionTimeoutCloseButton.setOnClickListener(this);
		sessionTimeoutDialog.show();

	}

	// Restarts the 5 minute session timeout
	public void touch() {
		// Remove all the messages before queuing delay by calling stop method
		stop();
		// Delay is 300000 ms, which is 5 × 60 × 1000, so 5 minutes. stop() above keeps only one
		// timeout pending.
		handler.sendEmptyMessageDelayed(273, 300000L);
	}

	/**
	 * Cancels the pending timeout, so no dialog appears until touch() is called again.
	 */
	public void stop() {
		handler.removeMessages(273);
	}

	public void destroy() {
		handler.removeMessages(273);
	}

	private void launchBroadcastSignOut() {

		// Make sure all the data are cleared while sign out.
		ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
		ObjectCache.getInstance().purge(HomeReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInSecondaryAuthenticationReplyVO.TAG);

		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		sendBroadcast(broadcastIntent);
		// Cleared before SignInActivity starts, so no timeout dialog appears while signed out.
		Constants.SingInChecking.CHECK_SIGN_IN = false;
		Intent signInIntent = new Intent(actContext, SignInActivity.class);
		// Starting an activity from the Application context requires FLAG_ACTIVITY_NEW_TASK.
		signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(signInIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sessionTimeoutClosebutton: {
			sessionTimeoutDialog.dismiss();
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			launchBroadcastSignOut();
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * @return the activityContext
	 */
	public Activity getActContext() {
		return actContext;
	}

	/**
	 * @param actContext
	 *            the activityContext to set
	 */
	public void setActContext(Activity actContext) {
		this.actContext = actContext;
	}
}
