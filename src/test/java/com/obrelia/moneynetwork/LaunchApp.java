package com.obrelia.moneynetwork;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obrelia.moneynetwork.activity.login.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, not a test (surefire's default includes leave it out): starts the
 * app's server replacement (stubs/, on 127.0.0.1:8765), launches the app from its manifest under
 * Robolectric and prints each screen it reaches. With -Dlaunch.user and -Dlaunch.password it signs
 * that user in on the sign-in screen.
 * <p>
 * mvn -B test -Dtest=LaunchApp [-Dlaunch.user=jsmith01 -Dlaunch.password=Summer2013]
 */
public class LaunchApp extends AppTestSupport {

	@Test
	public void run() throws Exception {
		launch();
		Intent screen = reached();
		String user = System.getProperty("launch.user");
		if (user != null) {
			if (!screen.getComponent().getClassName().equals(SignInActivity.class.getName())) {
				Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class),
						screen).setup().get().findViewById(R.id.singinButton).performClick();
				screen = reached();
			}
			submit(Robolectric.buildActivity(SignInActivity.class, screen).setup().get(), user,
					System.getProperty("launch.password"));
			reached();
		}
	}

	private static Intent reached() {
		Intent[] started = new Intent[1];
		idleUntil("a screen", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		System.out.println("LaunchApp: the app shows " + started[0].getComponent().getClassName());
		return started[0];
	}
}
