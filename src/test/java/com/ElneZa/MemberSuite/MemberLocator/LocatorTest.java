package com.ElneZa.MemberSuite.MemberLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.SeekBar;

import com.ElneZa.MemberSuite.Locator;
import com.ElneZa.MemberSuite.LocatorDetail;
import com.ElneZa.MemberSuite.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.TreeSet;

/** The members-nearby locator (menu MEMBER_LOCATOR): the device's position, the radius search, the map. */
@RunWith(RobolectricTestRunner.class)
public class LocatorTest extends LocatorModuleTest {

    @Test
    public void currentLocationShowsTheMembersWithinTheRadiusOnTheMap() {
        ShadowGeocoder.setIsPresent(false); // no geocoding service: the members' own coordinates place them
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Locator locator = (Locator) openFromMenu("Members Nearby");
        ((SeekBar) locator.getView().findViewById(R.id.seekbarradius)).setProgress(20);
        locator.getView().findViewById(R.id.LLCurrentLocation).performClick();
        Location riverside = new Location(LocationManager.GPS_PROVIDER);
        riverside.setLatitude(47.30);
        riverside.setLongitude(-122.23);
        riverside.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(riverside);

        // Riverside's three members are within 20 miles; Seattle (21) and Portland are not.
        GoogleMap[] map = new GoogleMap[1];
        assertTrue(until(() -> {
            SupportMapFragment f = fragment(SupportMapFragment.class);
            if (f != null && map[0] == null) f.getMapAsync(m -> map[0] = m);
            return map[0] != null && titles(map[0]).size() >= 3;
        }));
        assertEquals("[Jane Doe, Lucy Brown, Sam Lee]", titles(map[0]).toString());

        // The info window of a member's marker opens the member's details.
        for (Marker m : map[0].getMarkers()) if ("Sam Lee".equals(m.getTitle())) map[0].performInfoWindowClick(m);
        assertTrue(until(() -> fragment(LocatorDetail.class) != null));
        assertTrue(until(() -> shows("sam.lee@rpa.example")));
    }

    @Test
    public void findWithoutZipOrCityAsksForThemAndSearchesNothing() {
        Locator locator = (Locator) openFromMenu("Members Nearby");
        locator.getView().findViewById(R.id.llFind).performClick();
        waitFor(() -> false, 300);
        assertEquals("Enter a ZIP code, or a state and a city.", ShadowToast.getTextOfLatestToast());
        assertFalse(server.getRequests().toString().contains("GetMbrsInRadius"));
    }

    private static Set<String> titles(GoogleMap map) {
        Set<String> names = new TreeSet<>();
        for (Marker m : map.getMarkers()) if (m.getSnippet() != null && !m.getSnippet().isEmpty()) names.add(m.getTitle());
        return names;
    }
}
