package com.ElneZa.MemberSuite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ElneZa.MemberSuite.utility.Constants;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Base of the Robolectric tests: the stand-in server up, and the app pointed at it. */
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        Constants.WsMainURL = server.getMainUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper and the app's background requests run until the condition holds (at most 20 s). */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 20000);
    }

    /** As waitFor, for at most ms; waitFor(() -> false, ms) lets the app work for ms. */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Runs the main looper's delayed work up to ms from now (the splash timer, for example). */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }
}
