/*
 * Opens the vehicle-tracking map for trip T101 and checks what the activity draws from the
 * backend's reply. It draws markers for the vehicle, origin and destination, and for the user when
 * that position is usable. It also draws a route polyline, whose ends and colour depend on whether
 * the user's position could be read. The helpers get the map only through getMapAsync and read
 * marker titles and route points across all markers and polylines. The tests also cover a refresh
 * from the menu, which must redraw rather than add, and a refused track id, which shows an error
 * toast and leaves the map empty.
 */
package customer.enterprise.keeveecs.webriver.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import customer.enterprise.keeveecs.webriver.in.activity.TrackProductMapActivity;
import customer.enterprise.keeveecs.webriver.in.navdrawer.NavigationDrawerActivity;

/** Following the vehicle of the current trip (T101 of the seed) on the map. */
public class TrackProductMapTest extends AppTest {

    /**
     * The vehicle position in the backend's reply for T101; the route checks compare against it
     * exactly.
     */
    private static final LatLng VEHICLE = new LatLng(12.9301, 77.6244);
    /**
     * The trip's origin, which becomes the route's first point when the user's position is
     * unusable.
     */
    private static final LatLng ORIGIN = new LatLng(12.9756, 77.6050);
    /**
     * The trip's destination, the route's last point in that same case.
     */
    private static final LatLng DESTINATION = new LatLng(12.8452, 77.6602);

    /**
     * getMapAsync hands over the map through a callback, possibly later, so the lambda writes it
     * into a one-slot array and the wait polls until that slot is filled.
     */
    private static GoogleMap map(TrackProductMapActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil("the map", () -> map[0] != null);
        return map[0];
    }

    /**
     * Marker titles in the map's order as one string, so a whole set can be compared at once;
     * markers without a title show up as empty entries.
     */
    private static String titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers())
            titles.add(marker.getTitle());
        return titles.toString();
    }

    /**
     * The points of every polyline, joined in the order the map returns the lines.
     */
    private static List<LatLng> route(GoogleMap map) {
        List<LatLng> points = new ArrayList<>();
        for (Polyline line : map.getPolylines())
            points.addAll(line.getPoints());
        return points;
    }

    @Test
    public void mapShowsVehicleRouteAndRefreshes() {
        logIn(RIDER);
        NavigationDrawerActivity home = UserTripTest.openHome().get();
        // The map button needs a location fix; tapWithFix supplies one, so the activity starts
        // with the phone's reported position.
        UserTripTest.tapWithFix(home, R.id.btnMap);
        TrackProductMapActivity activity = startNext(home, TrackProductMapActivity.class);

        Map<String, String> asked = awaitRequest("product_track_by_user");
        assertEquals("T101", asked.get("track_id"));
        // The request sends the position from that fix as the user's current latitude.
        assertEquals(String.valueOf(UserTripTest.LAT), asked.get("user_current_latitude"));
        GoogleMap map = map(activity);
        waitUntil("the route", () -> !map.getPolylines().isEmpty());
        // Only the format is checked: one decimal place in km, such as 12.3 km, and hours and
        // minutes, such as 0 h 25 min.
        assertTrue(UserTripTest.text(activity.getWindow().getDecorView(), R.id.txtRemainingDistance).matches("\\d+\\.\\d km"));
        assertTrue(UserTripTest.text(activity.getWindow().getDecorView(), R.id.txtRemainingTime).matches("\\d+ h \\d+ min"));
        // Two untitled markers come first, then the four titled ones in this fixed order.
        String markers = "[, , Vehicle's current location, Origin, Destination, Your location]";
        assertEquals(markers, titles(map));
        // with both positions known, the route runs from the vehicle to the user, in green
        List<LatLng> route = route(map);
        // With the user's position known, the route starts at the vehicle and ends at the user.
        assertEquals(VEHICLE, route.get(0));
        assertEquals(new LatLng(UserTripTest.LAT, UserTripTest.LNG), route.get(route.size() - 1));
        assertEquals(Color.GREEN, map.getPolylines().get(0).getColor());
        // A camera update was recorded, so the view was moved onto what was drawn.
        assertNotNull(map.getLastCameraUpdate());

        // refresh from the menu: asked again and redrawn, not piled on the old markers
        Polyline old = map.getPolylines().get(0);
        // Clearing the recorded requests makes awaitRequest see only the one the refresh sends.
        backend.requests().clear();
        shadowOf(activity).clickMenuItem(R.id.menuRefresh);
        assertEquals("T101", awaitRequest("product_track_by_user").get("track_id"));
        waitUntil("the new route", () -> !map.getPolylines().isEmpty() && map.getPolylines().get(0) != old);
        // The same six titles, not twelve, show that the old markers were removed before
        // redrawing.
        assertEquals(markers, titles(map));
    }

    /**
     * The user's position is echoed by the backend, so a "null" or empty one from the intent is a
     * missing coordinate: no marker for it, and the route goes through all the trip's points. The
     * close-with-no_navigational_information branch (no usable point at all) is not reachable:
     * the backend always sends the trip's origin, destination and vehicle.
     */
    @Test
    public void unusableCoordinatesAreLeftOutAndRefusedTrackShowsMessage() {
        logIn(RIDER);
        // The literal string null and the empty string are both treated as a missing latitude. The
        // longitude is valid, yet one unusable coordinate is enough to leave the user's marker
        // out.
        for (String missing : new String[]{"null", ""}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackProductMapActivity.class)
                    .putExtra("track_id", "T101")
                    .putExtra("user_current_latitude", missing)
                    .putExtra("user_current_longitude", String.valueOf(UserTripTest.LNG));
            TrackProductMapActivity activity = Robolectric.buildActivity(TrackProductMapActivity.class, intent).setup().get();
            GoogleMap map = map(activity);
            waitUntil("the route", () -> !map.getPolylines().isEmpty());
            // Only five titles: the user's marker is left out.
            assertEquals("[, , Vehicle's current location, Origin, Destination]", titles(map));
            List<LatLng> route = route(map);
            // Without the user, the route runs from origin through the vehicle to the destination.
            assertEquals(ORIGIN, route.get(0));
            assertTrue(route.contains(VEHICLE));
            assertEquals(DESTINATION, route.get(route.size() - 1));
            // Blue instead of the green drawn when the route ends at the user.
            assertEquals(Color.BLUE, map.getPolylines().get(0).getColor());
            assertFalse(activity.isFinishing());
        }

        // T999 is a track id the backend refuses.
        Intent refused = new Intent(RuntimeEnvironment.getApplication(), TrackProductMapActivity.class)
                .putExtra("track_id", "T999")
                .putExtra("user_current_latitude", String.valueOf(UserTripTest.LAT))
                .putExtra("user_current_longitude", String.valueOf(UserTripTest.LNG));
        TrackProductMapActivity activity = Robolectric.buildActivity(TrackProductMapActivity.class, refused).setup().get();
        // R.string.null_pointer is the text expected in the toast for a refused track.
        String invalid = activity.getString(R.string.null_pointer);
        waitUntil("the error message", () -> invalid.equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal nothing is drawn, and the activity stays open.
        assertTrue(map(activity).getMarkers().isEmpty());
        assertFalse(activity.isFinishing());
    }
}
