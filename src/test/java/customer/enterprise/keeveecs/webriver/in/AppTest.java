/*
 * Base class for the Robolectric tests. The first @Before of the JVM starts one BackendServer,
 * keeps it in a static field and publishes its base URL as the backend.url system property. Later
 * tests reuse that server, but each test clears the requests it has recorded. After each test,
 * DBHelper's singleton is cleared by reflection so that the next test's application opens its own
 * database. Helpers store a user, step the main looper until a condition holds, look up recorded
 * requests by their status field, and simulate returning from location settings or following an
 * activity start.
 */
package customer.enterprise.keeveecs.webriver.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import customer.enterprise.keeveecs.webriver.in.database.DBHelper;
import customer.enterprise.keeveecs.webriver.in.database.DatabaseManager;
import customer.enterprise.keeveecs.webriver.in.retrofitmodel.Login;

/**
 * Base of the tests: the stand-in backend on 127.0.0.1 (one per JVM, the app pointed at it through
 * the backend.url property), a fresh database for each test, and waits that drive the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Seed users of stubs/backend/seed.json. */
    protected static final String RIDER = "{login_id:'101',email_id:'asha@example.com',name:'Asha Rao',phone_number:'9876543210',login_type:'2',gender:'F',dob:'1990-04-12'}";
    /**
     * Like RIDER, these use single quotes and unquoted names, which Gson's default lenient parsing
     * in logIn accepts; login_id picks the backend's seed user.
     */
    protected static final String CORPORATE = "{login_id:'102',email_id:'ravi@example.com',name:'Ravi Kumar',phone_number:'9876543211',login_type:'2',gender:'M',dob:'1985-09-30'}";
    protected static final String NO_TRIPS = "{login_id:'103',email_id:'meera@example.com',name:'Meera Das',phone_number:'9876543212',login_type:'2',gender:'F',dob:'1995-01-20'}";

    /**
     * Static so it outlives each test instance; it stays null until the first startBackend runs.
     */
    protected static BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Only the first test of the JVM starts the server and sets the property; every later test
        // sees the same server and URL.
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("backend.url", backend.baseUrl());
        }
        // Clearing the log makes lastRequest and the request counts in tests see only this test's
        // traffic; qrAttendance's count of 2 depends on this.
        backend.requests().clear();
    }

    @After
    public void forgetDatabase() throws Exception {
        // DBHelper keeps one instance; each test has a new application and data folder.
        Field instance = DBHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // The field is static, so the target object passed is null; the next DBHelper.getInstance
        // then builds a helper for the new application.
        instance.set(null, null);
    }

    protected DatabaseManager db() {
        // A new manager on every call, but over the one DBHelper of the current application, so
        // all calls in a test see the same tables.
        return new DatabaseManager(DBHelper.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** Stores a user as a login does. */
    protected void logIn(String userJson) {
        // Fails the test at once if the insert reports false, rather than later on a screen that
        // finds no user.
        assertTrue(db().insertUser(new Gson().fromJson(userJson, Login.class)));
    }

    /** Runs the main looper, and the clock, until the condition holds or 10 s of real time pass. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, independent of the looper's simulated clock, which
        // idleFor pushes forward.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out waiting for " + what);
            // Each pass moves the looper clock 50 ms and runs every task that has come due, so
            // delayed posts and timeouts progress. The 5 ms sleep gives background threads, such
            // as AsyncTask workers, real time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the backend to have handled a request with this status, and returns its fields. */
    protected static Map<String, String> awaitRequest(String status) {
        waitUntil("a " + status + " request", () -> lastRequest(status) != null);
        // Scans again after the wait, returning the latest matching request, which may be newer
        // than the one that ended the wait.
        return lastRequest(status);
    }

    protected static Map<String, String> lastRequest(String status) {
        // Every match overwrites found, so the last matching request in the log wins. It stays
        // null when no request has this status.
        Map<String, String> found = null;
        for (Map<String, String> request : backend.requests())
            if (status.equals(request.get("status")))
                found = request;
        return found;
    }

    /**
     * Leaves the activity for the system location settings that it opened, which give no result,
     * and comes back to it with location turned on or left off.
     */
    protected static void returnFromLocationSettings(ActivityController<?> controller, boolean locationOn) {
        // getNextStartedActivity consumes the intent, so a later call sees the next start rather
        // than this one.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
        // The activity is stopped before the provider changes and restarted after, so its
        // onRestart and onResume see the new GPS state.
        controller.pause().stop();
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
        controller.restart().resume();
        // Runs whatever the resumed activity posted, such as dialogs or location requests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that this one started, started the way the system would. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails when nothing was started or when another activity was started; a null intent is
        // reported as "got null".
        if (next == null || !expected.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + expected.getName() + " to start, got " + next);
        // Building from the started intent carries its extras over, and setup drives the new
        // activity through create, start and resume.
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
