/*
 * Base class for the Robolectric UI tests: before each test it starts a StubServer and takes the
 * test Application. waitFor drives the paused main looper in steps while the server and the HTTP
 * worker threads run in real time, until a condition holds or the step limit is reached. click
 * performs a click and drains the looper. login sends HttpManager's real login request with type
 * "qq" and stores the returned token in preferences, so that later screens behave as for a
 * signed-in user.
 */
package com.garrarex.zyao.view.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.common.net.entity.SubjectPost;
import com.common.net.listener.HttpOnNextListener;
import com.common.net.subscribers.ProgressSubscriber;
import com.common.util.SPUtils;
import com.garrarex.zyao.http.HttpManager;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Starts the server stand-in and runs the app's main looper while the server and worker threads answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Each test gets the instance returned by its own start call.
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 300 rounds. Each round advances the main looper by 500 ms, running delayed
        // posts that fall due, then sleeps 20 ms of real time so other threads can progress. For
        // example, a condition that never holds stops after 300 rounds: 150 s of looper time and
        // at least 6 s of wall time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        // Checking again after the loop makes a timeout fail the test instead of returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }

    protected static void click(View view) {
        view.performClick();
        // Idling runs whatever the click posted to the main looper, so its effects are visible
        // when click returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in at the server as the app does and stores the token, as LoginActivity would. */
    protected String login(String openid) throws InterruptedException {
        Map<String, Object> map = new HashMap<>();
        map.put("openid", openid);
        map.put("type", "qq");
        // A one-element array, so the anonymous listener can hand the token back to this method.
        String[] token = new String[1];
        HttpManager.getInstance().userLogin(new SubjectPost<>(new ProgressSubscriber<>(new Listener() {
            @Override
            public void onNext(Object o) {
                token[0] = ((JsonObject) o).get("token").getAsString();
            }
        }, app, false, false, ""), map));
        // Waits until onNext has run, and fails the test at waitFor's limit if no token arrives.
        waitFor(() -> token[0] != null);
        SPUtils.put(app, "token", token[0]);
        return token[0];
    }

    /**
     * A no-op listener that records only the failure value, so tests can wait for fail to become
     * non-null; tests override onNext where they need the result.
     */
    static class Listener implements HttpOnNextListener<Object> {
        Object fail;

        @Override
        public void onStart() {
        }

        @Override
        public void onNext(Object o) {
        }

        @Override
        public void onFail(Object ex) {
            fail = ex;
        }

        @Override
        public void onComplete() {
        }
    }
}
