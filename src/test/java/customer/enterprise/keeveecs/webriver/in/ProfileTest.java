/*
 * Opens the drawer's settings item and checks which profile the screen shows in three cases.
 * Online, it shows the server's record and writes the new phone number back to local storage.
 * Offline, it shows the stored profile, toasts and sends no request. When the server does not know
 * the login id, it shows the server's message in a dialog and leaves the stored name alone. Each
 * test edits the rider's seed text before logging in so that the stored values and the server's
 * values differ.
 */
package customer.enterprise.keeveecs.webriver.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import customer.enterprise.keeveecs.webriver.in.navdrawer.NavigationDrawerActivity;

/** The settings item of the drawer shows the profile. */
public class ProfileTest extends AppTest {

    /**
     * Root view of the settings fragment, set by openSettings; text and assertProfile read from
     * it, so openSettings must run first.
     */
    private View settings;

    private void openSettings() {
        NavigationDrawerActivity drawer = DrawerTest.openDrawer().get();
        settings = DrawerTest.select(drawer, R.id.navSettings).getView();
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * Only the name and mobile number differ between the tests; email, gender and birth date are
     * expected to be the same in every case.
     */
    private void assertProfile(String name, String mobile) {
        assertEquals(name, text(R.id.txtName));
        assertEquals(mobile, text(R.id.txtMobile));
        assertEquals("asha@example.com", text(R.id.txtEmail));
        assertEquals("F", text(R.id.txtGender));
        assertEquals("1990-04-12", text(R.id.txtDOB));
    }

    @Test
    public void settingsShowsTheServersProfile() {
        // The stored name and number are older than the server's record.
        logIn(RIDER.replace("Asha Rao", "Asha R").replace("9876543210", "9000000001"));
        openSettings();
        // The request names the rider by login_id 101, taken from the login.
        assertEquals("101", awaitRequest("settings").get("login_id"));
        // The fields are filled once the reply arrives, so the test waits for the server's name
        // before it checks the rest.
        waitUntil("the server's name", () -> "Asha Rao".equals(text(R.id.txtName)));
        assertProfile("Asha Rao", "9876543210");
        // The server's number replaced the older one that had been stored locally.
        assertEquals("9876543210", db().getUserPhoneNumber());
    }

    @Test
    public void offlineShowsTheStoredProfile() {
        logIn(RIDER.replace("Asha Rao", "Asha R"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network to null makes the app treat the device as offline before the
        // screen opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        openSettings();
        assertProfile("Asha R", "9876543210");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // No settings request is recorded at all, so the offline screen never tried the server.
        assertNull(lastRequest("settings"));
    }

    @Test
    public void refusedSettingsShowTheServersMessage() {
        // The stored id becomes 999, which the backend answers with a refusal.
        logIn(RIDER.replace("'101'", "'999'"));
        openSettings();
        awaitRequest("settings");
        // The dialog or its message view may not exist, or may hold other text, until the reply is
        // handled, so each poll checks for null and compares the text.
        waitUntil("the server's message", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog.findViewById(android.R.id.message);
            return dialog.isShowing() && message != null && "User not found".equals(message.getText().toString());
        });
        // A refused request leaves the stored name as it was.
        assertEquals("Asha Rao", db().getUserName());
    }
}
