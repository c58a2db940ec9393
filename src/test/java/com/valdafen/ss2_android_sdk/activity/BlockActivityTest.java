/*
 * Checks under Robolectric that a verdict of 3 from NavigationHandler opens BlockActivity once.
 * The page must show the configured title, the configured message and the block digest carried in
 * the intent's SSModel. One beacon reporting that digest must reach the test collector, and the
 * contact-us button must start an email chooser addressed to the configured support address.
 */
package com.valdafen.ss2_android_sdk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valdafen.ss2_android_sdk.NavigationHandler;
import com.valdafen.ss2_android_sdk.R;
import com.valdafen.ss2_android_sdk.TestService;
import com.valdafen.ss2_android_sdk.captcha.BlockPage;
import com.valdafen.ss2_android_sdk.service.SSModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class BlockActivityTest {

    @Test
    public void blockVerdictShowsBlockPageWithDigestAndContactUsEmail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The subscriber id set here is the one the collector's posts are read back by below, so
        // the beacon checked belongs to this test.
        TestService.builder(app, "subscriber-1")
                .setBlockPage(new BlockPage.Builder().setTitle("Blocked").setMessage("Unusual activity").build())
                .setSupportEmailId("help@client.example")
                .build();
        // The test only builds this request and hands it to the verdict check; the URL just has to
        // point at the test server.
        Request request = new Request.Builder().url(TestService.server().url() + "api/balance").build();

        new NavigationHandler().checkForMaliciousActivity(3, request, "");
        // getNextStartedActivity takes the oldest started intent off the application's queue, so a
        // later null means nothing else was started.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(BlockActivity.class.getName(), started.getComponent().getClassName());
        // While the block page is up, a further verdict opens no second screen.
        new NavigationHandler().checkForMaliciousActivity(3, request, "");
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        // The digest travels in the REQUEST_DATA extra, and the page, the beacon and the email
        // must all carry this same value.
        SSModel model = started.getParcelableExtra("REQUEST_DATA");
        assertFalse(model._blockDigest.isEmpty());
        // setup() runs the activity through create, start, resume and visible, so its views are
        // filled before they are read.
        BlockActivity activity = Robolectric.buildActivity(BlockActivity.class, started).setup().get();
        assertEquals("Blocked", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("Unusual activity", ((TextView) activity.findViewById(R.id.message)).getText().toString());
        assertEquals(model._blockDigest, ((TextView) activity.findViewById(R.id.block_digest)).getText().toString());
        // Waits for one analytics beacon (event type 60) from this subscriber; showing the page
        // must send call type 14 with the digest.
        JsonObject shown = TestService.awaitPosts(60, "subscriber-1", 1).get(0);
        assertEquals(14, shown.get("_zpsbd8").getAsInt());
        assertEquals(model._blockDigest, shown.get("_blockdigest").getAsString());

        // The chooser is read from the activity's shadow, because the activity, not the
        // application, starts it, wrapping an ACTION_SEND intent.
        activity.findViewById(R.id.contact_us_button).performClick();
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"help@client.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Only containment is checked, so the body may hold more text than the digest.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(model._blockDigest));
    }
}
