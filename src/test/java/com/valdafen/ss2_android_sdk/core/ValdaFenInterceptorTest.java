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
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ValdaFenInterceptorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ValdaFenStubServer server;
    private OkHttpClient client;

    @Rule
    public final TestName test = new TestName();

    @Before
    public void setUp() throws Exception {
        server = TestService.server();
        TestService.builder(app, test.getMethodName()).build();
        client = new OkHttpClient.Builder()
                .addInterceptor(new ValdaFenInterceptor())
                .cookieJar(CookieManager.provideCookieJar())
                .build();
        // Each test is a new visitor: the app host's __uzma cookie is dropped.
        HttpUrl url = HttpUrl.get(server.url());
        client.cookieJar().saveFromResponse(url, List.of(Cookie.parse(url, "__uzma=; Max-Age=0")));
    }

    /** The request runs on its own thread, as the interceptor holds it during a captcha. */
    private Future<Response> call(String path) {
        Request request = new Request.Builder().url(server.url() + path).build();
        return Executors.newSingleThreadExecutor().submit(() -> client.newCall(request).execute());
    }

    /** Sends the requests the host lets a visitor send, each passed, then one more. */
    private Future<Response> overTheLimit(String path) throws Exception {
        for (int i = 0; i < TestService.REQUESTS; i++) {
            assertEquals("GET /api/accounts", call("api/accounts").get(10, TimeUnit.SECONDS).body().string());
        }
        return call(path);
    }

    /** The captcha screen the last request's verdict opened, showing its checkbox. */
    private CaptchaSolverActivity captchaScreen() throws Exception {
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(50);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(CaptchaSolverActivity.class.getName(), started.getComponent().getClassName());
        CaptchaSolverActivity activity = Robolectric.buildActivity(CaptchaSolverActivity.class, started).setup().get();
        activity.findViewById(R.id.show_next).performClick();
        return activity;
    }

    private static void solve(CaptchaSolverActivity activity) {
        ((CheckBox) activity.findViewById(R.id.captchaBox)).setChecked(true);
        activity.findViewById(R.id.btnAction).performClick();
    }

    @Test
    public void tooManyRequestsGetACaptchaThatHoldsTheRequestUntilSolvedThenResendsIt() throws Exception {
        Future<Response> call = overTheLimit("api/balance");
        CaptchaSolverActivity activity = captchaScreen();
        assertFalse(call.isDone());
        solve(activity);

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

        // A captcha verdict within 2 s of a solve opens no screen; the request is re-sent at once,
        // and with no new solve the host keeps to its verdict.
        ValdaFen.getInstance().setLastCaptchaSolveTime(System.currentTimeMillis());
        Response resent = overTheLimit("api/accounts").get(10, TimeUnit.SECONDS);
        assertEquals("true", resent.request().header("zpsrt"));
        assertEquals("2", resent.header("uzmcrn"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void requestsWithoutTheSdksHeadersAndVisitorsPastTheCaptchaFailuresAreBlocked() throws Exception {
        Request bare = new Request.Builder().url(server.url() + "api/accounts").build();
        assertEquals("3", new OkHttpClient().newCall(bare).execute().header("uzmcrn"));

        Future<Response> call = overTheLimit("api/balance");
        CaptchaSolverActivity activity = captchaScreen();
        for (int i = 0; i <= TestService.FAILURES; i++) {
            activity.findViewById(R.id.btnAction).performClick();
        }
        // The shown beacon and the failures.
        TestService.awaitPosts(60, test.getMethodName(), TestService.FAILURES + 2);
        solve(activity);
        assertEquals("3", call.get(10, TimeUnit.SECONDS).header("uzmcrn"));

        // A block verdict opens the block page and hands the response back unheld.
        Response blocked = call("api/transfer").get(10, TimeUnit.SECONDS);
        assertNull(blocked.request().header("zpsrt"));
        assertEquals(BlockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
