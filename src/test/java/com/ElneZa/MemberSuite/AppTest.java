package com.ElneZa.MemberSuite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ElneZa.MemberSuite.repositories.SessionRepository;
import com.ElneZa.MemberSuite.utility.Constants;

import org.junit.After;
import org.junit.Before;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Base of the Robolectric tests: the stand-in server up, and the app's service settings pointed at it. */
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        Constants.WsMainURL = server.getMainUrl();
        MosaicApplication.ApiBaseUrl = server.getApiUrl();
        SessionRepository.BaseUrl = server.getApiUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper and the app's background requests run until the condition holds (at most 20 s). */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 20000);
    }

    /**
     * As waitFor, for at most ms; waitFor(() -> false, ms) lets the app work for ms. The main
     * looper is idled while no request thread runs the app's code (they share its database
     * handles), or when one has run for over a second; once the condition holds, the request
     * threads are let end (settle).
     */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms, busySince = 0;
        while (System.currentTimeMillis() < end) {
            boolean busy = appBusy();
            if (!busy) busySince = 0;
            else if (busySince == 0) busySince = System.currentTimeMillis();
            if (!busy || System.currentTimeMillis() - busySince > 1000) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.getAsBoolean()) {
                    settle();
                    return true;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Waits (at most 5 s) until no other thread runs the app's code (threads that wait do not count). */
    public static void settle() {
        long end = System.currentTimeMillis() + 5000;
        while (appBusy() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static boolean appBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = e.getKey().getState();
            if (e.getKey() == Thread.currentThread() || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) continue;
            for (StackTraceElement frame : e.getValue())
                if (frame.getClassName().startsWith("com.ElneZa.MemberSuite.")) return true;
        }
        return false;
    }

    /** Runs the main looper's delayed work up to ms from now (the splash timer, for example). */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }
}
