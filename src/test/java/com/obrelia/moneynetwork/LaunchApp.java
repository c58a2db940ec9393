package com.obrelia.moneynetwork;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.obrelia.moneynetwork.activity.login.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/**
 * The README's start command, not a test (surefire's default includes leave it out): starts the
 * app's server replacement (stubs/, on 127.0.0.1:8765), launches the app from its manifest under
 * Robolectric and prints each screen it reaches. With -Dlaunch.user and -Dlaunch.password it signs
 * that user in on the sign-in screen; with -Dlaunch.dob (yyyy-MM-dd) it answers the date-of-birth
 * dialog when the sign-in asks for it.
 * <p>
 * mvn -B test -Dtest=LaunchApp [-Dlaunch.user=jsmith01 -Dlaunch.password=Summer2013]
 * [-Dlaunch.user=mgarcia7 -Dlaunch.password=Autumn2014 -Dlaunch.dob=1980-04-12]
 */
public class LaunchApp extends AppTestSupport {

	@Test
	public void run() throws Exception {
		launch();
		Intent screen = reached(false);
		String user = System.getProperty("launch.user");
		if (user != null) {
			if (!screen.getComponent().getClassName().equals(SignInActivity.class.getName())) {
				Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class),
						screen).setup().get().findViewById(R.id.singinButton).performClick();
				screen = reached(false);
			}
			submit(Robolectric.buildActivity(SignInActivity.class, screen).setup().get(), user,
					System.getProperty("launch.password"));
			String dob = System.getProperty("launch.dob");
			if (reached(dob != null) == null) {
				LocalDate date = LocalDate.parse(dob);
				DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
				dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				System.out.println("LaunchApp: answered the date-of-birth dialog with " + dob);
				reached(false);
			}
		}
	}

	/**
	 * The next screen the app starts; null if, with orDateOfBirth, the date-of-birth dialog shows first.
	 */
	private static Intent reached(boolean orDateOfBirth) {
		Intent[] started = new Intent[1];
		idleUntil("a screen", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				|| orDateOfBirth && ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		if (started[0] == null) {
			return null;
		}
		System.out.println("LaunchApp: the app shows " + started[0].getComponent().getClassName());
		return started[0];
	}
}
