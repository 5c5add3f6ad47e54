/*
 * Checks where the splash screen sends the user and when it fetches the contact-us subject table.
 * With no one logged in, it goes to the welcome screen without any request. For a logged-in user
 * it goes to the drawer, and it fetches the subjects only while the stored flag is 1. A successful
 * fetch stores the subjects and moves the flag to 2, so later launches skip the fetch. A failed
 * fetch shows an error, leaves the flag at 1 and keeps the splash open.
 */
package customer.enterprise.keeveecs.webriver.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import customer.enterprise.keeveecs.webriver.in.activity.SplashScreen;
import customer.enterprise.keeveecs.webriver.in.activity.WelcomeActivity;
import customer.enterprise.keeveecs.webriver.in.navdrawer.NavigationDrawerActivity;
import customer.enterprise.keeveecs.webriver.in.session.PrefManager;

/** The launcher routes by login state and the subject-table flag. */
public class StartTest extends AppTest {

    /** Waits for the screen to start its next activity (the splash posts it after 1000 ms) and names it. */
    static String nextScreen(Activity from) {
        // The wait polls with peekNextStartedActivity, which leaves the intent in place;
        // getNextStartedActivity then takes it off so later checks start clean.
        waitUntil("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static SplashScreen launch() {
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    private static PrefManager prefs() {
        // A new PrefManager over the application on each call, so the test holds no copy of the
        // flag between reads.
        return new PrefManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void splashRoutesLoggedOutFreshAndReturningUsers() {
        SplashScreen splash = launch();
        assertEquals(WelcomeActivity.class.getName(), nextScreen(splash));
        // No one is logged in, so no subject table is requested.
        assertNull(lastRequest("ws_contactus_subject_table"));

        logIn(RIDER);
        // Flag 1 is the state in which a logged-in launch fetches the subject table.
        prefs().setTableFetched(1);
        splash = launch();
        assertEquals(NavigationDrawerActivity.class.getName(), nextScreen(splash));
        assertNotNull(lastRequest("ws_contactus_subject_table"));
        assertFalse(db().getSubjects().isEmpty());
        // A successful fetch moves the flag from 1 to 2.
        assertEquals(2, prefs().getTableFetched());

        backend.requests().clear(); // a returning user (flag now 2) is not fetched again
        splash = launch();
        assertEquals(NavigationDrawerActivity.class.getName(), nextScreen(splash));
        assertNull(lastRequest("ws_contactus_subject_table"));
    }

    /** A failed subject fetch (here: no network) shows the error, opens nothing and keeps the flag at 1. */
    @Test
    public void failedSubjectFetchStaysOnSplash() {
        logIn(RIDER);
        prefs().setTableFetched(1);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the subject fetch fail before any request leaves.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreen splash = launch();
        waitUntil("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Could not reach the server", ShadowToast.getTextOfLatestToast());
        // Idling two seconds runs past the splash's 1000 ms delay, so a next screen would have
        // been started by now if one had been posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // The flag stays at 1, so the next launch will try the fetch again.
        assertEquals(1, prefs().getTableFetched());
    }
}
