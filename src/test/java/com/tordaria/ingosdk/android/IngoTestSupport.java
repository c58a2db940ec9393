package com.tordaria.ingosdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pridalia.moneynetwork.manager.IngoGoogleAnalyticsHelper;
import com.pridalia.moneynetwork.manager.IngoJsonDeserializer;
import com.pridalia.moneynetwork.manager.IngoJsonSerializer;
import com.tordaria.ingosdk.android.http.asynctask.ApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.AuthenticateCustomerRequest;
import com.tordaria.ingosdk.android.http.json.request.CreateTransactionRequest;
import com.tordaria.ingosdk.android.http.json.request.GetRegisteredCardsRequest;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.ui.activity.AutomaticCameraActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the SDK's caller in tests, against the replacement service (IngoStubServer): sets the SDK
 * up, signs in through its requests and task, and lets its tasks and screens run.
 */
public final class IngoTestSupport {

	public static final String PASSWORD = "Check#2024";

	private IngoTestSupport() {}

	/**
	 * IngoSdkManager.initIngoSdk as the caller does, on a device with a camera whose user allowed it.
	 */
	public static boolean init() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		return IngoSdkManager.initIngoSdk(app, new IngoJsonSerializer(), new IngoJsonDeserializer(), new IngoGoogleAnalyticsHelper(), null, null);
	}

	/**
	 * Sends the request through the SDK's task from a screen of the caller.
	 *
	 * @return The reply handed to onSuccess or onFailure
	 */
	public static MobileStatusResponse call(BaseRequest request) {
		final MobileStatusResponse[] reply = new MobileStatusResponse[1];
		new ApiCallAsyncTask(new BaseApiCallAsyncTaskCallback(Robolectric.buildActivity(Activity.class).setup().get()) {
			@Override
			protected void onSuccess(MobileStatusResponse response) {
				reply[0] = response;
			}

			@Override
			protected void onFailure(MobileStatusResponse response) {
				reply[0] = response;
			}
		}, request).execute();
		await(() -> reply[0] != null);
		return reply[0];
	}

	/**
	 * Signs the customer in, loads the cards and creates the transaction the deposit screens need.
	 */
	public static void signInForDeposit(String email) {
		AuthenticateCustomerRequest auth = new AuthenticateCustomerRequest();
		auth.email = email;
		auth.password = PASSWORD;
		assertEquals(0, call(auth).errorCode);
		assertEquals(0, call(new GetRegisteredCardsRequest()).errorCode);
		assertEquals(0, call(new CreateTransactionRequest()).errorCode);
	}

	/**
	 * Runs the main looper, a second of clock at a time, until done.
	 */
	public static void await(BooleanSupplier done) {
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Waits until the screen starts the activity, and takes its intent.
	 */
	public static Intent started(Activity screen, Class<?> activity) {
		ShadowActivity shadow = shadowOf(screen);
		await(() -> shadow.peekNextStartedActivity() != null
				&& activity.getName().equals(shadow.peekNextStartedActivity().getComponent().getClassName()));
		return shadow.getNextStartedActivity();
	}

	/**
	 * After a tap on a capture tile: Dexter finds the camera allowed, the camera stand-in takes the
	 * picture and its result goes back to the screen.
	 */
	public static void takePicture(Activity screen) {
		Intent camera = started(screen, AutomaticCameraActivity.class);
		Activity shot = Robolectric.buildActivity(AutomaticCameraActivity.class, camera).setup().get();
		await(shot::isFinishing);
		shadowOf(screen).receiveResult(camera, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
	}

	/**
	 * Waits for the screen's dialog fragment and presses one of its buttons.
	 *
	 * @return The dialog's message
	 */
	public static String answer(FragmentActivity screen, String tag, boolean positive) {
		await(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
		AlertDialog dialog = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}
}
