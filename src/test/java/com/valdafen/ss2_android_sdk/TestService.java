package com.valdafen.ss2_android_sdk;

import android.app.Application;

import com.google.gson.JsonObject;
import com.valdafen.ss2_android_sdk.core.ValdaFen;
import com.valdafen.stub.ValdaFenStubServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The tests' one replacement service (ShieldService keeps its first endpoint for the process) and
 * the caller's settings pointing at it.
 */
public final class TestService {

    /** The service's settings: requests a visitor may send within a minute, captchas it may fail. */
    public static final int REQUESTS = 3;
    public static final int FAILURES = 1;

    private static ValdaFenStubServer server;

    public static synchronized ValdaFenStubServer server() throws IOException {
        if (server == null) {
            server = new ValdaFenStubServer(0, REQUESTS, 60, FAILURES);
        }
        return server;
    }

    public static ValdaFen.Builder builder(Application app, String subscriberId) throws IOException {
        return new ValdaFen.Builder(app)
                .setSubscriberID(subscriberId)
                .setValdaFenServiceUrl(server().url())
                .setClientHostName("127.0.0.1");
    }

    /**
     * Waits up to 10 s until the collector holds at least count payloads with this et from this
     * subscriber, and returns them.
     */
    public static List<JsonObject> awaitPosts(int et, String subscriberId, int count) throws Exception {
        List<JsonObject> posts = new ArrayList<>();
        for (int i = 0; i < 200 && posts.size() < count; i++) {
            Thread.sleep(50);
            posts.clear();
            for (JsonObject post : server().received(et)) {
                if (subscriberId.equals(post.get("_zpsbd1").getAsString())) {
                    posts.add(post);
                }
            }
        }
        if (posts.size() < count) {
            throw new AssertionError(posts.size() + " of " + count + " posts with et " + et);
        }
        return posts;
    }
}
