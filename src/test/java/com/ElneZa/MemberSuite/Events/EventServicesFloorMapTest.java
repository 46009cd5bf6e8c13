package com.ElneZa.MemberSuite.Events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ElneZa.MemberSuite.Databases.FloorMapDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.parser.FloorMapParser;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Floor map: the hall plan with the booths; a tap on a booth opens its exhibitor. */
@RunWith(RobolectricTestRunner.class)
public class EventServicesFloorMapTest extends EventServicesTest {

    private FloorMap openMap() {
        chooseEvent(EVENT);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        String meeting = CommonFunctions.getMeetingParam(EVENT);
        post("GetData", "GetExhibitors", "TO_DELETE=0", meeting, ClientMappingProxyClass.getExhibitorDB(home));
        post("GetData", "GetMap", "", meeting, new FloorMapParser(home));
        post("GetData", "GetMapCoordinates", "", meeting, new FloorMapDB(home));
        FloorMapParser maps = new FloorMapParser(home);
        Intent intent = new Intent(home, FloorMap.class).putExtra("Map", maps.GetList().get(0)).putExtra("showExhStatus", true);
        maps.close();
        FloorMap screen = Robolectric.buildActivity(FloorMap.class, intent).setup().get();
        advance(700);
        waitFor(() -> false, 1000);
        return screen;
    }

    private static void tap(FloorMapView map, float imageX, float imageY) {
        float x = imageX * map.mScaleFactor, y = imageY * map.mScaleFactor;
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapOnABoothOpensItsExhibitor() {
        FloorMap screen = openMap();
        FloorMapView map = (FloorMapView) ((ViewGroup) screen.findViewById(R.id.frmentView)).getChildAt(0);
        tap(map, 70, 60);

        Intent popup = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoadFragmentPopup.class.getName(), popup.getComponent().getClassName());
        assertEquals("101", popup.getStringExtra("Obj"));
        LoadFragmentPopup booth = Robolectric.buildActivity(LoadFragmentPopup.class, popup).setup().get();
        waitFor(() -> texts(booth.getWindow().getDecorView()).contains("Acme Pipes Inc."), 3000);
        assertTrue(texts(booth.getWindow().getDecorView()).contains("Acme Pipes Inc."));
    }

    @Test
    public void tapBesideTheBoothsOpensNothing() {
        FloorMap screen = openMap();
        FloorMapView map = (FloorMapView) ((ViewGroup) screen.findViewById(R.id.frmentView)).getChildAt(0);
        tap(map, 130, 300);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
