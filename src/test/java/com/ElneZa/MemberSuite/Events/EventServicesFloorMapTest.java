package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Floor map: the hall plan (its image decoded and drawn) with the booths; a tap on a booth opens its exhibitor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventServicesFloorMapTest extends EventServicesTest {
    private FloorMap screen;

    private FloorMapView openMap() {
        HomeScreen home = openEvent();
        openTile(home, "Floor Map");
        screen = Robolectric.buildActivity(FloorMap.class, shadowOf(home).getNextStartedActivity()).setup().get();
        advance(700);
        waitFor(() -> false, 1000);
        return (FloorMapView) ((ViewGroup) screen.findViewById(R.id.frmentView)).getChildAt(0);
    }

    private static void tap(FloorMapView map, float imageX, float imageY) {
        float x = imageX * map.mScaleFactor, y = imageY * map.mScaleFactor;
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapOnABoothOpensItsExhibitor() {
        FloorMapView map = openMap();
        Bitmap drawn = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(drawn));
        assertNotEquals(0, drawn.getPixel(map.getWidth() - 2, 2));   // the plan's image, beside the booths

        tap(map, 70, 60);
        Intent popup = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoadFragmentPopup.class.getName(), popup.getComponent().getClassName());
        assertEquals("101", popup.getStringExtra("Obj"));
        LoadFragmentPopup booth = Robolectric.buildActivity(LoadFragmentPopup.class, popup).setup().get();
        assertTrue(readableOnHeader(screen, R.id.txtHeader, R.id.imgCancel) && readableOnHeader(booth, R.id.back, R.id.txtHeader));
        assertTrue(waitFor(() -> texts(booth.getWindow().getDecorView()).contains("Acme Pipes Inc."), 3000));
    }

    @Test
    public void tapBesideTheBoothsOpensNothing() {
        FloorMapView map = openMap();
        tap(map, 130, 300);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
