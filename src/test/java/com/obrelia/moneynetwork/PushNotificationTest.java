/*
 * Checks the push path end to end against the stub server. A returning sign-in queues a
 * registration service start, and running that service must upload the device's registration id
 * under the user in the server's data. A delivered push message must become a notification with
 * the message text, and tapping it must open CoreActivity, which then starts SplashActivity.
 * Robolectric only records service starts, so each test builds and runs GCMIntentService itself.
 */
package com.obrelia.moneynetwork;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonArray;
import com.obrelia.moneynetwork.activity.splash.SplashActivity;
import com.obrelia.moneynetwork.main.CoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushNotificationTest extends AppTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aSignInRegistersTheDeviceAndItsIdReachesTheServer() throws Exception {
		signInReturning();
		// The first service the sign-in started must be the registration; it is only queued, not
		// run.
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		// Runs onStartCommand with flags 0 and start id 1; the upload to the server then happens
		// off the main thread.
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		idleUntil("registration", () -> server.data().getAsJsonObject("pushDevices").has(USER));
		JsonArray devices = server.data().getAsJsonObject("pushDevices").getAsJsonArray(USER);
		// The token the server stored must be the same registration id the registrar keeps on the
		// device.
		assertEquals(GCMRegistrar.getRegistrationId(app), devices.get(0).getAsJsonObject().get("token").getAsString());
	}

	@Test
	public void aPushedMessageBecomesANotificationWhoseTapOpensTheApp() throws Exception {
		// Builds the intent a push delivery would bring: the receive action with the text in the
		// "message" extra.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message",
				"A deposit of $980.00 was made to your card.");
		Robolectric.buildService(GCMIntentService.class, message).create().startCommand(0, 1);
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		// The notification is posted asynchronously, so the test waits until the manager holds
		// exactly one.
		idleUntil("notification", () -> shadowOf(manager).size() == 1);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// The notification carries a RemoteViews layout; applying it inflates real views so the
		// shown text can be read.
		TextView text = notification.contentView.apply(app, null).findViewById(R.id.notificationText);
		assertEquals("A deposit of $980.00 was made to your card.", text.getText().toString());

		// Sending the content PendingIntent starts CoreActivity; next() creates it so its own
		// start of SplashActivity can be checked.
		notification.contentIntent.send();
		next(CoreActivity.class);
		nextIntent(SplashActivity.class);
	}
}
