/*
 * Drives CaptchaSolverActivity under Robolectric through a checkbox captcha and a text captcha,
 * each answered wrongly and then correctly. A helper configures the SDK with one captcha option
 * per subscriber id, raises a verdict of 2 through NavigationHandler, builds the started activity
 * and taps through to the captcha. A second helper collects the call types of the beacons sent for
 * that subscriber. A wrong answer must show an error and keep the screen open, a right one must
 * finish it, and the beacons must cover shown, failed and solved.
 */
package com.valdafen.ss2_android_sdk.activity.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valdafen.ss2_android_sdk.NavigationHandler;
import com.valdafen.ss2_android_sdk.R;
import com.valdafen.ss2_android_sdk.TestService;
import com.valdafen.ss2_android_sdk.captcha.CaptchaImageView;
import com.valdafen.ss2_android_sdk.captcha.CaptchaOption;
import com.valdafen.ss2_android_sdk.captcha.SimpleCaptcha;
import com.valdafen.ss2_android_sdk.captcha.TextCaptcha;
import com.valdafen.ss2_android_sdk.core.ValdaFen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class CaptchaSolverActivityTest {

    /**
     * Robolectric's application, whose shadow records the activity the verdict starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the captcha screen as a captcha verdict does, and taps through to the captcha. */
    private CaptchaSolverActivity open(String subscriberId, CaptchaOption option) throws Exception {
        // Each test uses its own subscriber id, which is also what analytics reads posts by,
        // keeping the two tests' beacons apart.
        TestService.builder(app, subscriberId).setCaptchaOption(option).build();
        Request request = new Request.Builder().url(TestService.server().url() + "api/balance").build();
        new NavigationHandler().checkForMaliciousActivity(2, request, "");
        CaptchaSolverActivity activity = Robolectric.buildActivity(CaptchaSolverActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Taps through the first page so the captcha's own views are the ones showing.
        activity.findViewById(R.id.show_next).performClick();
        return activity;
    }

    /** Call types of the analytics beacons (et 60) the collector got: shown 4, failed 8, solved 5. */
    private Set<Integer> analytics(String subscriberId) throws Exception {
        Set<Integer> callTypes = new TreeSet<>();
        // Waits until three beacons have arrived; the TreeSet drops order and repeats, so the
        // tests compare against {4, 5, 8} whatever order they came in.
        for (JsonObject post : TestService.awaitPosts(60, subscriberId, 3)) {
            callTypes.add(post.get("_zpsbd8").getAsInt());
        }
        return callTypes;
    }

    @Test
    public void simpleCaptchaLeftUntickedThenSolved() throws Exception {
        CaptchaSolverActivity activity = open("captcha-simple", new SimpleCaptcha.Builder().build());
        // This unticked press is the failed attempt whose beacon (8) the final check expects.
        activity.findViewById(R.id.btnAction).performClick();
        assertEquals(app.getString(R.string.ssqCheckBoxNotChecked),
                ((TextView) activity.findViewById(R.id.empty_checkbox)).getText().toString());
        assertFalse(activity.isFinishing());

        ((CheckBox) activity.findViewById(R.id.captchaBox)).setChecked(true);
        activity.findViewById(R.id.btnAction).performClick();
        assertTrue(activity.isFinishing());
        // Solving also clears the SDK's flag that a captcha or block screen is up.
        assertFalse(ValdaFen.getInstance().isInCaptchaOrBlockScreen());
        assertEquals(Set.of(4, 5, 8), analytics("captcha-simple"));
    }

    @Test
    public void textCaptchaMistypedThenSolved() throws Exception {
        CaptchaSolverActivity activity = open("captcha-text", new TextCaptcha.Builder().build());
        CaptchaImageView image = activity.findViewById(R.id.captcha_image_view);
        EditText input = activity.findViewById(R.id.captchaInput);
        // Appending one character makes the answer differ from the image's code, whatever that
        // code is.
        input.setText(image.getCaptchaCode() + "x");
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals(app.getString(R.string.ssqCaptchaMismatch),
                ((TextView) activity.findViewById(R.id.error_message)).getText().toString());
        assertFalse(activity.isFinishing());

        // The lower-cased code must still pass, so the check cannot depend on the case of the
        // shown code.
        input.setText(image.getCaptchaCode().toLowerCase());
        activity.findViewById(R.id.submitButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Set.of(4, 5, 8), analytics("captcha-text"));
    }
}
