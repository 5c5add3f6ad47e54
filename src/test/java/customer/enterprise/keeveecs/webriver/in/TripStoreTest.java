/*
 * Checks how trips are cached locally. TripAsync is run in its four modes, corporate or user and
 * online or offline, where an online run stores the given list and an offline run reads back what
 * was stored. createTrip replaces the whole stored set with each list it gets. The trips are built
 * from JSON with Gson, so their fields come through the same deserialisation as a reply. 'N' marks
 * a user's normal trip and 'C' a corporate one.
 */
package customer.enterprise.keeveecs.webriver.in;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import customer.enterprise.keeveecs.webriver.in.activity.WelcomeActivity;
import customer.enterprise.keeveecs.webriver.in.async.TripAsync;
import customer.enterprise.keeveecs.webriver.in.interfaces.OnTripFetchListener;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.Trip;

/** How trips are kept: TripAsync's four modes over DatabaseManager.createTrip and its reads. */
public class TripStoreTest extends AppTest {

    /**
     * A marker object that no listener result can equal, null included, so the wait also ends when
     * the listener receives null.
     */
    private static final Object NOTHING = new Object();
    /**
     * Two 'N' trips and one 'C' trip sharing one start day; T101 starts before T102, which fixes
     * their order in the reads below.
     */
    private static final Trip T101 = trip("T101", "N", "2030-01-01 08:00:00", "MG Road to Electronic City");
    private static final Trip T102 = trip("T102", "N", "2030-01-01 18:00:00", "Electronic City to Whitefield");
    private static final Trip T201 = trip("T201", "C", "2030-01-01 09:00:00", "HSR Layout to Tech Park");

    private Activity activity;

    /**
     * Gson's fromJson parses leniently, so the single quotes and unquoted keys are accepted.
     * base_info packs vendor, vehicle number and seat count, separated by pipes.
     */
    private static Trip trip(String trackId, String kind, String start, String description) {
        return new Gson().fromJson(String.format("{track_id:'%s',trip_type_indicator:'%s',route_start_date_time:'%s',"
                + "route_description:'%s',base_info:'City Cabs|9876500011|4'}", trackId, kind, start, description), Trip.class);
    }

    /** Runs TripAsync as the home screens do and returns what its listener got. */
    private Object fetch(List<Trip> trips, int mode) {
        Object[] result = {NOTHING};
        // The listener is typed on Object, so this one helper can receive a single Trip in the
        // corporate modes and a list in the user modes.
        new TripAsync(activity, trips, mode, (OnTripFetchListener<Object>) r -> result[0] = r).execute();
        // Each call waits for its result, so the next mode reads what the previous one stored.
        waitUntil("the trips of mode " + mode, () -> result[0] != NOTHING);
        return result[0];
    }

    @SuppressWarnings("unchecked")
    private static String ids(Object trips) {
        StringBuilder ids = new StringBuilder();
        // Unchecked cast: the user modes hand back a List of Trip.
        for (Trip trip : (List<Trip>) trips)
            ids.append(trip.getTrackId()).append(' ');
        return ids.toString();
    }

    @Test
    public void tripAsyncStoresOnlineAndReadsCacheOffline() {
        // An activity only serves as TripAsync's context here; the runs do not depend on who is
        // logged in.
        activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // 1, corporate online: stores the list, returns the 'C' trip
        assertEquals("T201", ((Trip) fetch(asList(T101, T201), TripAsync.CORPORATE_TRIP)).getTrackId());
        // 3, corporate offline: no list, only the cache is read
        assertEquals("T201", ((Trip) fetch(null, TripAsync.CORPORATE_TRIP_NO_NETWORK)).getTrackId());
        // 2, user online: stores the list (T201 is no longer in it), returns the 'N' trips by start
        assertEquals("T101 T102 ", ids(fetch(asList(T102, T101), TripAsync.USER_TRIP)));
        // 4, user offline: the cached trips
        assertEquals("T101 T102 ", ids(fetch(null, TripAsync.USER_TRIP_NO_NETWORK)));
        // 3 with no corporate trip cached: null, no crash
        assertNull(fetch(null, TripAsync.CORPORATE_TRIP_NO_NETWORK));
        // The progress dialog that TripAsync shows has been dismissed after the last run.
        assertFalse("progress dismissed", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void createTripReplacesChangedTripsAndDropsOthers() {
        // T101 and T102 are stored, and then a list holding only a changed T101 replaces them.
        db().createTrip(asList(T101, T102));
        db().createTrip(asList(trip("T101", "N", "2030-01-01 08:30:00", "MG Road to Koramangala")));
        List<Trip> stored = db().getUserNormalTrips();
        // Only T101 is left, with the new description and start time from the second call.
        assertEquals("T101 ", ids(stored));
        assertEquals("MG Road to Koramangala", stored.get(0).getRouteDescription());
        assertEquals("2030-01-01 08:30:00", stored.get(0).getRouteStartDateTime());

        // An empty list clears every stored trip.
        db().createTrip(new ArrayList<>());
        assertTrue(db().getUserNormalTrips().isEmpty());
    }
}
