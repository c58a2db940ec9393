package com.valdafen.ss2_android_sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.valdafen.ss2_android_sdk.R;
import com.valdafen.ss2_android_sdk.TestService;
import com.valdafen.ss2_android_sdk.activity.BlockActivity;
import com.valdafen.ss2_android_sdk.activity.view.CaptchaSolverActivity;
import com.valdafen.stub.ValdaFenStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ValdaFenInterceptorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ValdaFenStubServer server;
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        server = TestService.server();
        TestService.builder(app, "interceptor").build();
        client = new OkHttpClient.Builder()
                .addInterceptor(new ValdaFenInterceptor())
                .cookieJar(CookieManager.provideCookieJar())
                .build();
    }

    /** The request runs on its own thread, as the interceptor holds it during a captcha. */
    private Future<Response> call(String path) {
        Request request = new Request.Builder().url(server.url() + path).build();
        return Executors.newSingleThreadExecutor().submit(() -> client.newCall(request).execute());
    }

    @Test
    public void captchaVerdictHoldsTheRequestUntilSolvedThenResendsIt() throws Exception {
        server.setVerdict(2);
        Future<Response> call = call("api/balance");
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(50);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(CaptchaSolverActivity.class.getName(), started.getComponent().getClassName());
        CaptchaSolverActivity activity = Robolectric.buildActivity(CaptchaSolverActivity.class, started).setup().get();
        assertFalse(call.isDone());

        activity.findViewById(R.id.show_next).performClick();
        ((CheckBox) activity.findViewById(R.id.captchaBox)).setChecked(true);
        activity.findViewById(R.id.btnAction).performClick();

        Response response = call.get(10, TimeUnit.SECONDS);
        assertEquals("GET /api/balance", response.body().string());
        Request sent = response.request();
        assertEquals("true", sent.header("zpsrt"));
        assertEquals("And 5.1.6", sent.header("zpst"));
        assertNotNull(sent.header("zpset61"));
        assertNotNull(sent.header("__uzmaj"));
        // The app host counts a visitor's requests by the cookies each one carries back.
        String visits = "0";
        for (Cookie cookie : Cookie.parseAll(sent.url(), response.headers())) {
            visits = cookie.name().equals("__uzmc") ? cookie.value() : visits;
        }
        assertTrue(Integer.parseInt(visits) > 1);
    }

    @Test
    public void passRecentlySolvedAndBlockVerdicts() throws Exception {
        server.setVerdict(0);
        Response passed = call("api/accounts").get(10, TimeUnit.SECONDS);
        assertEquals("GET /api/accounts", passed.body().string());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A captcha verdict within 2 s of a solve opens no screen; the request is re-sent at once.
        ValdaFen.getInstance().setLastCaptchaSolveTime(System.currentTimeMillis());
        server.setVerdict(2);
        Response resent = call("api/accounts").get(10, TimeUnit.SECONDS);
        assertEquals("true", resent.request().header("zpsrt"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // A block verdict opens the block page and hands the response back unheld.
        server.setVerdict(3);
        Response blocked = call("api/transfer").get(10, TimeUnit.SECONDS);
        assertNull(blocked.request().header("zpsrt"));
        assertEquals(BlockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
