package com.ElneZa.MemberSuite;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ElneZa.MemberSuite.repositories.SessionRepository;
import com.ElneZa.MemberSuite.utility.Constants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Base of the Robolectric tests: the stand-in server up, and the app's service settings pointed at it. */
public abstract class AppTest {
    protected StubServer server;
    private java.io.File dataCopy;   // the last copy useDataCopy made in this test

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        pointSettingsAtServer();
    }

    private void pointSettingsAtServer() {
        Constants.WsMainURL = server.getMainUrl();
        MosaicApplication.ApiBaseUrl = server.getApiUrl();
        SessionRepository.BaseUrl = server.getApiUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Before the app starts: the server again, on a copy of its records whose file (such as
     * "GetHomeNew.txt") change rewrites, and the settings pointed at it. The calls of a test add
     * up: each copies the records the one before left.
     */
    protected void useDataCopy(String file, java.util.function.UnaryOperator<String> change) throws Exception {
        java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("stubdata");
        dir.toFile().deleteOnExit();
        for (java.io.File f : (dataCopy != null ? dataCopy : StubServer.defaultDataDir()).listFiles()) {
            java.nio.file.Path copy = java.nio.file.Files.copy(f.toPath(), dir.resolve(f.getName()));
            copy.toFile().deleteOnExit();
        }
        java.nio.file.Path changed = dir.resolve(file);
        java.nio.file.Files.write(changed, change.apply(new String(java.nio.file.Files.readAllBytes(changed), "UTF-8")).getBytes("UTF-8"));
        dataCopy = dir.toFile();
        server.stop();
        server = StubServer.start(dataCopy);
        pointSettingsAtServer();
    }

    /** A colour's perceived brightness, 0 (black) to 255 (white). */
    protected static int brightness(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    /** The activity's header texts (ids) read on each colour of the gradient its header has, or on their own box. */
    protected static boolean readableOnHeader(Activity activity, int... ids) {
        for (int id : ids)
            for (int colour : activity.findViewById(id).getBackground() instanceof ColorDrawable ? new int[]{((ColorDrawable) activity.findViewById(id).getBackground()).getColor()}
                    : ((GradientDrawable) activity.findViewById(R.id.LLHeader).getBackground()).getColors())
                if (Math.abs(brightness(((TextView) activity.findViewById(id)).getCurrentTextColor()) - brightness(colour)) <= 80) return false;
        return true;
    }

    /** Lets the main looper and the app's background requests run until the condition holds (at most 20 s). */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 20000);
    }

    /**
     * As waitFor, for at most ms; waitFor(() -> false, ms) lets the app work for ms. The main
     * looper's due tasks run one at a time while no request thread runs the app's code (they write
     * the database the screens read), all at once when one has run for over a second; once the condition
     * holds, the request threads are let end (settle) and the rest of the due tasks run.
     */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms, busySince = 0;
        while (System.currentTimeMillis() < end) {
            boolean busy = appBusy();
            if (!busy) busySince = 0;
            else if (busySince == 0) busySince = System.currentTimeMillis();
            if (!busy || System.currentTimeMillis() - busySince > 1000) {
                if (busy) shadowOf(Looper.getMainLooper()).idle();
                else runDueTasks(SystemClock.uptimeMillis(), false);
                if (condition.getAsBoolean()) {
                    settle();
                    runDueTasks(SystemClock.uptimeMillis(), true);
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

    /**
     * The start as a user sees it: the splash, its timer, then the main window it opens (with the
     * intent it starts it with). A test opens the modules from there with clickTab and openFromMore.
     */
    protected HomeScreen startHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(3500);
        if (!waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null))
            throw new AssertionError("the splash opened no screen");
        Intent next = shadowOf(splash).getNextStartedActivity();
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, next).setup().get();
        waitFor(() -> false, 300);
        return home;
    }

    /** Clicks the bottom tab with the title ("Home", "Events", "More", ...). */
    protected static void clickTab(HomeScreen home, String title) {
        click(home.findViewById(R.id.llBottomNav), title);
        waitFor(() -> false, 300);
    }

    /** Clicks the "More" tab, then its row with the title, and returns the screen then on top of the tab. */
    protected static androidx.fragment.app.Fragment openFromMore(HomeScreen home, String title) {
        clickTab(home, "More");
        click(home.findViewById(R.id.LLTabList), title);
        waitFor(() -> false, 300);
        return home.mTabStacker.getCurrentTopFragment();
    }

    /**
     * From the Events tab: the card of the event with the title, its splash, then its dashboard
     * once the event's sync has ended.
     */
    protected static void openEventCard(HomeScreen home, String title) {
        clickTab(home, "Events");
        waitFor(() -> findText(home.mTabStacker.getCurrentTopFragment().getView(), title) != null);
        click(home.mTabStacker.getCurrentTopFragment().getView(), title);
        org.robolectric.shadows.ShadowActivity.IntentForResult splash = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).getNextStartedActivity();   // the same start, in the list of all starts
        Robolectric.buildActivity(com.ElneZa.MemberSuite.Events.EventSplashLoad.class, splash.intent).setup();
        shadowOf(home).receiveResult(splash.intent, android.app.Activity.RESULT_OK, null);
        waitFor(() -> !((com.ElneZa.MemberSuite.utility.BaseEventDetailFragment) home.mTabStacker.getCurrentTopFragment()).isSyncRunning);
    }

    /**
     * Clicks the event dashboard's tile with the title (scrolling the tile pages as a user does)
     * and returns the screen then on top.
     */
    protected static androidx.fragment.app.Fragment openTile(HomeScreen home, String title) {
        ViewGroup[] pages = new ViewGroup[1];
        // The tiles bind once the event's data is read; the pages are looked up again each time.
        waitFor(() -> {
            pages[0] = home.mTabStacker.getCurrentTopFragment().getView().findViewById(R.id.view_pager);
            if (findText(pages[0], title) != null) return true;
            for (int i = 0; i < pages[0].getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView grid = pages[0].getChildAt(i).findViewById(R.id.rvEventMore);
                if (grid != null) grid.scrollBy(0, grid.getHeight() / 2);
            }
            androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) pages[0];
            if (pager.getAdapter() != null) pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount());
            advance(100);
            return false;
        }, 10000);
        click(pages[0], title);
        advance(200);   // a list binds its first tab 100 ms after its view is made
        waitFor(() -> false, 300);
        return home.mTabStacker.getCurrentTopFragment();
    }

    /** Clicks the shown text under root equal to text (or the nearest clickable view around it), once it shows. */
    protected static void click(View root, String text) {
        TextView[] found = new TextView[1];
        waitFor(() -> (found[0] = findText(root, text)) != null, 5000);   // a list may still be binding
        View v = found[0];
        if (v == null) throw new AssertionError("no \"" + text + "\" shown");
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null) throw new AssertionError("\"" + text + "\" is not clickable");
        v.performClick();
    }

    /** The shown text view (not a text field) under root whose text is text, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && !(root instanceof EditText) && root.isShown() && text.contentEquals(((TextView) root).getText()))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Runs the main looper's delayed work up to ms from now (the splash timer, for example). */
    public static void advance(long ms) {
        long target = SystemClock.uptimeMillis() + ms;
        runDueTasks(target, true);
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, target - SystemClock.uptimeMillis())));
    }

    /**
     * Runs the main looper's tasks due by the time until, one at a time (moving the clock to each),
     * as long as no request thread runs the app's code: they write the database the screens read,
     * so a screen binds what a request stored, not half of it. With wait, each task waits for such threads to end (settle);
     * without, the tasks stop there.
     */
    private static void runDueTasks(long until, boolean wait) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (Duration next; !(next = main.getNextScheduledTaskTime()).isZero() && next.toMillis() <= until; main.runOneTask()) {
            if (wait) settle();
            else if (appBusy()) return;
            if (next.toMillis() > SystemClock.uptimeMillis()) ShadowSystemClock.advanceBy(Duration.ofMillis(next.toMillis() - SystemClock.uptimeMillis()));
        }
    }
}
