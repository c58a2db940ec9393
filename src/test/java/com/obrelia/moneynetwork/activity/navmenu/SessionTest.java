/*
 * Tests the side menu, sign-out and the idle session timeout against the stub MediationServer.
 * session copies the token of the cached SignInReplyVO into a request object while signed in.
 * idleUntilSignedOutAtServer waits until the server refuses that token. The sign-out test holds
 * the sign-out request in a custom AsyncTask executor so it can check the client side first and
 * release the request after the screen is destroyed. The timeout test moves the main looper's
 * clock forward and uses a touch to show that activity restarts the idle period.
 */
package com.obrelia.moneynetwork.activity.navmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.obrelia.moneynetwork.AppTestSupport;
import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.alerts.AlertCenterActivity;
import com.obrelia.moneynetwork.activity.home.QuickViewActivity;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.profile.AccountProfileActivity;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.stub.MediationServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Side menu, sign out, idle session timeout.
 */
public class SessionTest extends AppTestSupport {

	@Test
	public void menuFollowsTheFeatureListAndLeadsThroughSignInToTheTappedScreen() throws Exception {
		// Dropping "ATMS" from featureList before the sign-in screen hides menuATM while
		// menuNotification stays visible.
		server.user(USER).getAsJsonArray("featureList").remove(new JsonPrimitive("ATMS"));
		SignInActivity signIn = returningUserSignIn();
		assertEquals(View.GONE, signIn.findViewById(R.id.menuATM).getVisibility());
		assertEquals(View.VISIBLE, signIn.findViewById(R.id.menuNotification).getVisibility());

		// A menu item tapped while signed out is remembered, and a successful sign-in opens
		// AlertCenterActivity instead of the quick view.
		signIn.findViewById(R.id.menuAlerts).performClick();
		submit(signIn, USER, PASSWORD);
		nextIntent(AlertCenterActivity.class);
	}

	@Test
	public void signOutEndsTheSessionClosesScreensAndShowsSignIn() throws Exception {
		submit(returningUserSignIn(), USER, PASSWORD);
		// Built from the started intent through a controller so the test can pause, stop and
		// destroy the screen itself later.
		ActivityController<QuickViewActivity> screen = Robolectric.buildActivity(QuickViewActivity.class,
				nextIntent(QuickViewActivity.class)).setup();
		QuickViewActivity quickView = screen.get();
		// Taken before sign-out, because sign-out clears the cached SignInReplyVO the token comes
		// from.
		JsonObject session = session();
		List<Runnable> held = new ArrayList<Runnable>();
		// Collects AsyncTask work instead of running it, so the sign-out request is held while the
		// client-side results are checked.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		quickView.findViewById(R.id.menuSignOut).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.logout_ok_button).performClick();

		nextIntent(SignInActivity.class);
		assertNull(ObjectCache.getInstance().fetch(SignInReplyVO.TAG));
		assertTrue(quickView.isFinishing());
		// The screen is gone before the server's reply is let through: the reply changes nothing.
		screen.pause().stop().destroy();
		// Restores the normal executor, then runs the first held task on its own thread and joins
		// it, so the request completes before the server is checked.
		ShadowPausedAsyncTask.overrideExecutor(null);
		Thread request = new Thread(held.get(0));
		request.start();
		request.join();
		idleUntilSignedOutAtServer(session);
		// No activity is started after the late reply, so the destroyed screen's reply opens
		// nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aScreensLockDialogSignsOutAtTheServer() throws Exception {
		QuickViewActivity quickView = signInReturning();
		JsonObject session = session();
		quickView.findViewById(R.id.menuAccountProfile).performClick();
		// Signs out from AccountProfileActivity's logout confirmation; the quick view behind it
		// must still end up finishing.
		next(AccountProfileActivity.class).findViewById(R.id.logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.logout_ok_button).performClick();

		nextIntent(SignInActivity.class);
		idleUntilSignedOutAtServer(session);
		assertTrue(quickView.isFinishing());
	}

	/**
	 * Must be called while signed in; after sign-out the cache fetch returns null and the cast
	 * value has no token to read.
	 */
	private static JsonObject session() {
		JsonObject session = new JsonObject();
		session.addProperty(Constants.PrincipalRequest.KEY_SESSION_TOKEN,
				((SignInReplyVO) ObjectCache.getInstance().fetch(SignInReplyVO.TAG)).getSessionToken());
		return session;
	}

	private void idleUntilSignedOutAtServer(JsonObject session) {
		// The condition holds once signedInUser throws Refusal for the token, which means the
		// server has ended that session.
		idleUntil("the sign-out at the server", () -> {
			try {
				server.signedInUser(session);
				return false;
			} catch (MediationServer.Refusal expired) {
				return true;
			}
		});
	}

	@Test
	public void idleSessionTimesOutUnlessTouchedAndItsDialogSignsOut() throws Exception {
		QuickViewActivity quickView = signInReturning();
		ControlApplication application = (ControlApplication) RuntimeEnvironment.getApplication();
		// The application's tracked screen must be the quick view, so the timeout dialog is shown
		// on that screen.
		assertSame(quickView, application.getActContext());
		Dialog before = ShadowDialog.getLatestDialog();
		// After 4 idle minutes a touch restarts the period, and 4 more minutes bring no new
		// dialog. Two further minutes make 6 since the touch, and the timeout dialog appears, so
		// the limit lies between 4 and 6 minutes without input.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
		quickView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
		assertSame(before, ShadowDialog.getLatestDialog());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		Dialog timeout = ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_code_1001),
				((TextView) timeout.findViewById(R.id.sessionTimeoutMessage)).getText().toString());
		// Closing the dialog opens SignInActivity and clears CHECK_SIGN_IN; the looper must idle
		// before the quick view reports that it is finishing.
		timeout.findViewById(R.id.sessionTimeoutClosebutton).performClick();
		nextIntent(SignInActivity.class);
		assertFalse(Constants.SingInChecking.CHECK_SIGN_IN);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(quickView.isFinishing());
	}
}
