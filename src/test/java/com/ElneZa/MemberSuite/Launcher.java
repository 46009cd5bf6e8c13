package com.ElneZa.MemberSuite;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The run command (mvn test -Dtest=Launcher): the host's part only. Starts the stand-in server,
 * launches SplashActivity, lets the splash timer run, follows the started activities to
 * HomeScreen, prints each screen and writes a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTest {
    private int shots;

    @Test
    public void run() throws Exception {
        // The user allows notifications when the splash asks (API 33 and later).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen);
        advance(3500);
        while (!(screen instanceof HomeScreen)) {
            Activity from = screen;
            waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next == null) throw new AssertionError("no screen followed " + from.getClass().getSimpleName());
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            waitFor(() -> false, 1500);
            show(screen);
        }
        advance(2000);
        waitFor(() -> false, 3000);
        show(screen);
    }

    private void show(Activity screen) throws Exception {
        System.out.println("screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, (++shots) + "-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + png.getPath());
    }
}
