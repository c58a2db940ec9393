/*
 * Receives Google Cloud Messaging callbacks for the sender id in Constants.GCM and turns them into
 * status-bar notifications that open CoreActivity. A new registration id is passed to
 * GCMServerRegistration for sending to the server. Incoming messages and deleted-message counts
 * each take a fresh id from getNotificationId, which keeps a rolling counter in shared
 * preferences, and then go to generateNotification. Errors are only logged.
 */
package com.obrelia.moneynetwork;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.obrelia.moneynetwork.main.CoreActivity;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		// The sender id given to the library is the GCM project this service registers with and
		// accepts messages from.
		super(Constants.GCM.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.d(TAG, "Device registered: regId = " + registrationId);
		// A new GCMServerRegistration is bound to this callback's context; it sends the id only
		// when a signed-in user and a network connection are available.
		GCMServerRegistration gcmObj = new GCMServerRegistration(context);
		gcmObj.serverRegistration(registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d(TAG, "Device unregistered");
		if (!GCMRegistrar.isRegisteredOnServer(context)) {
			Log.d(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.d(TAG, "Received message");
		// The default text is kept only when the intent has no extras; with extras but no payload
		// key, getString yields null text.
		String msg = "Message from MML";
		Bundle extras = intent.getExtras();
		Log.d("Extras", "" + extras);

		if (extras != null) {
			msg = extras.getString(Constants.PushNotification.PUSH_NOTIFICATION_PAYLOAD_KEY);
		}

		// Each message takes a new id, so it is posted as its own notification instead of
		// replacing the previous one.
		int id = this.getNotificationId(context);
		generateNotification(context, msg, id);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.d(TAG, "Received deleted messages notification");
		String message = "server deleted " + total + " pending messages!";
		// The text is broadcast to any listening UI as well as posted as a notification.
		displayMessage(context, message);
		int id = this.getNotificationId(context);
		generateNotification(context, message, id);
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.d(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.d(TAG, "Received recoverable error: " + errorId);
		// Delegates to the library so its default retry decision is kept.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Create a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, String message, int notificationId) {
		int icon = R.drawable.ic_launcher_;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);

		Intent notificationIntent = new Intent(context, CoreActivity.class);
		
		// A custom layout shows the launcher icon and the message text in place of the standard
		// notification content.
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification);
	    contentView.setImageViewResource(R.id.noticationImage, R.drawable.ic_launcher_);
	    System.out.println("messagemessagemessage"+message);
	    contentView.setTextViewText(R.id.notificationText, message); 
	    notification.contentView = contentView;
		
		// SINGLE_TOP with CLEAR_TOP reuses a running CoreActivity and removes the activities above
		// it rather than stacking a new copy.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The notification id doubles as the request code, so each notification keeps its own
		// pending intent.
		PendingIntent intent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = intent;
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * Notifies UI to display a message.
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		Intent intent = new Intent(Constants.GCM.DISPLAY_MESSAGE_ACTION);
		intent.putExtra(Constants.GCM.GCM_EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
	
	private int getNotificationId(Context context) {
		SharedPreferences notificationSettings = context.getSharedPreferences(Constants.Preferences.NOTIFICATION_PREF, Context.MODE_PRIVATE);
		// The stored id defaults to 0, so the first call ever returns 1.
		int notificationId = notificationSettings.getInt(Constants.Preferences.NOTIFICATION_ID, 0);
		notificationId = notificationId + 1;
		
		// Wraps the counter, e.g. a stored 10000 becomes 10001 and then 0, so ids stay within 0 to
		// 10000.
		if (notificationId > 10000) {
			notificationId = 0;
		}
		
		SharedPreferences.Editor pushEditor = notificationSettings.edit();
		pushEditor.putInt(Constants.Preferences.NOTIFICATION_ID, notificationId);
		// commit writes synchronously, so the new value is saved before the id is used.
		pushEditor.commit();
		
		return notificationId;
	}
}
