/*
 * Checks that ValdaFen, built with tracking intervals of 30 and 10 and with attestation enabled,
 * posts device data, tracked events and an attestation result to the stub collector as the
 * engine's clock advances. Time moves only when the test idles the shadow of the engine handler's
 * looper, and each post is fetched by its et code: 61 for device data, 62 for events, 63 for
 * attestation. The device post's m52 field is compared with the CPU model read from the host's
 * /proc/cpuinfo.
 */
package com.valdafen.ss2_android_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.google.gson.JsonObject;
import com.valdafen.ss2_android_sdk.core.ValdaFen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DataCollectionTest {

    @Test
    public void deviceDataEventsAndAttestationReachTheCollectorOnTheirIntervals() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestService.builder(app, "collection")
                .setTrackingInterval(30, 10)
                .setAttestationConfig(true, false, 3600)
                .build();
        // The engine's timers run on its handler's looper, so that looper is the one idled here,
        // not the main looper.
        ShadowLooper engine = shadowOf(ShieldEngine.getInstance().getHandler().getLooper());
        engine.idle();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Building the activity registers it as the SDK's current activity, and the events post
        // later reports it by class name.
        assertSame(activity, ValdaFen.getInstance().getActivity());
        ValdaFen.trackEvents("login", "Home");

        // Device data at 3 s, then every 10 s; events from 18 s.
        engine.idleFor(Duration.ofSeconds(3));
        JsonObject device = TestService.awaitPosts(61, "collection", 1).get(0).getAsJsonObject("mdata");
        String cpuModel = "";
        // The last model name line wins, with runs of whitespace collapsed to single spaces.
        for (String line : Files.readAllLines(Paths.get("/proc/cpuinfo"))) {
            if (line.startsWith("model name")) {
                cpuModel = line.split(":")[1].trim().replaceAll("\\s+", " ");
            }
        }
        assertEquals(cpuModel, device.get("m52").getAsString());
        // 3 s plus 10 s reaches the second device data post.
        engine.idleFor(Duration.ofSeconds(10));
        TestService.awaitPosts(61, "collection", 2);
        // 13 s plus 5 s brings the clock to 18 s, when the first events post is due.
        engine.idleFor(Duration.ofSeconds(5));
        JsonObject events = TestService.awaitPosts(62, "collection", 1).get(0);
        assertEquals("login", events.getAsJsonArray("events").get(0).getAsJsonObject().get("e1").getAsString());
        assertEquals(activity.getClass().getName(), events.get("_zpsbd4").getAsString());

        // Play Integrity can't be reached here: its error code is what gets posted.
        JsonObject attestation = TestService.awaitPosts(63, "collection", 1).get(0);
        assertEquals(Constants.ATTESTATION_CONFIG.NO_RETRY_TOKEN, attestation.get("zpsj").getAsString());
        // A negative zpsk marks the attestation as failed.
        assertTrue(attestation.get("zpsk").getAsInt() < 0);
    }
}
