package customer.enterprise.keeveecs.webriver.in;

import static customer.enterprise.keeveecs.webriver.in.StartTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import customer.enterprise.keeveecs.webriver.in.activity.ForgotPasswordActivity;
import customer.enterprise.keeveecs.webriver.in.activity.LoginActivity;
import customer.enterprise.keeveecs.webriver.in.activity.SignUpScreen;
import customer.enterprise.keeveecs.webriver.in.activity.SplashScreen;
import customer.enterprise.keeveecs.webriver.in.activity.WelcomeActivity;
import customer.enterprise.keeveecs.webriver.in.navdrawer.NavigationDrawerActivity;

/** Welcome, log in, sign up, forgot password. */
public class AccountTest extends AppTest {

    private static <T extends Activity> T open(Class<T> screen) {
        // setup() moves the activity through create, start and resume, so its views exist and its
        // listeners are attached.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static EditText field(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void type(Activity a, int id, String text) {
        field(a, id).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main thread before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String error(Activity a, int id) {
        // Null means no error is shown; the text becomes a String so that assertEquals compares
        // content.
        CharSequence error = field(a, id).getError();
        return error == null ? null : error.toString();
    }

    /** Taps the date field and picks the date in its DatePickerDialog (month counts from 0). */
    private static void pickDate(Activity a, int id, int year, int month, int day) {
        click(a, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(year, month, day);
        // The positive button delivers the date to the field's OnDateSetListener.
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the v7 AlertDialog that Utils.alertDialog shows, once it is up. */
    private static String alertMessage() {
        // Waits because the dialog can appear after the click has returned.
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String awaitToast() {
        waitUntil("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void welcomeLeadsToLogInAndSignUp() {
        WelcomeActivity welcome = open(WelcomeActivity.class);
        click(welcome, R.id.btnWelcomeLogin);
        startNext(welcome, LoginActivity.class);
        assertTrue(welcome.isFinishing());

        // The first welcome screen is finishing, so a fresh one is opened to check the sign-up
        // button.
        welcome = open(WelcomeActivity.class);
        click(welcome, R.id.btnWelcomeSignup);
        startNext(welcome, SignUpScreen.class);
    }

    @Test
    public void goodLoginStoresUserAndGoesOnThroughSplash() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edtTxtUserEmail, "asha@example.com");
        type(login, R.id.edtTxtUserPassword, "asha1234");
        click(login, R.id.btnLogin);

        // Login completes asynchronously; the test waits until the next activity is queued, then
        // checks that the user was stored.
        waitUntil("the splash", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(db().isLoggedIn());
        assertEquals("asha@example.com", db().getEmailId());
        SplashScreen splash = startNext(login, SplashScreen.class);
        // With the stored login, the splash must choose the navigation drawer next, and by then
        // the subjects must be in the database.
        assertEquals(NavigationDrawerActivity.class.getName(), nextScreen(splash));
        assertFalse(db().getSubjects().isEmpty());
    }

    @Test
    public void loginFieldChecksAndRefusal() {
        LoginActivity login = open(LoginActivity.class);
        // The empty form must fail on both fields at once, not stop at the first.
        click(login, R.id.btnLogin);
        assertEquals("Please enter your email", error(login, R.id.edtTxtUserEmail));
        assertEquals("Please enter your password", error(login, R.id.edtTxtUserPassword));

        type(login, R.id.edtTxtUserEmail, "asha@example.com");
        click(login, R.id.btnLogin);
        assertNull(error(login, R.id.edtTxtUserEmail));
        assertEquals("Please enter your password", error(login, R.id.edtTxtUserPassword));
        // While the local checks fail, no login request may reach the server.
        assertNull(lastRequest("login"));

        // A wrong password passes the local checks, so the server's refusal is shown in an alert,
        // and nothing is stored or started.
        type(login, R.id.edtTxtUserPassword, "wrong-password");
        click(login, R.id.btnLogin);
        assertEquals("Invalid e-mail or password", alertMessage());
        assertFalse(db().isLoggedIn());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void loginOfflineShowsNoNetworkMessage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app must treat the device as offline, so the click must show
        // a toast and send nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edtTxtUserEmail, "asha@example.com");
        type(login, R.id.edtTxtUserPassword, "asha1234");
        click(login, R.id.btnLogin);
        // Read without waiting: the toast is expected during the click itself.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(lastRequest("login"));
    }

    @Test
    public void signUpSendsUserAddAndReturnsToLogIn() {
        SignUpScreen signUp = open(SignUpScreen.class);
        // nanoTime makes the address new on every run, so the registration is not refused as
        // already registered.
        String email = "kiran" + System.nanoTime() + "@example.com";
        type(signUp, R.id.etName, "Kiran Shah");
        type(signUp, R.id.autoCompleteEmail, email);
        type(signUp, R.id.etPassword, "kiran1234");
        type(signUp, R.id.etPhone, "9876543299");
        // Month 6 counts from 0, so the field must read July.
        pickDate(signUp, R.id.etAge, 1992, 6, 5);
        assertEquals("1992-07-05", field(signUp, R.id.etAge).getText().toString());

        // An ACTION_UP touch on the gender field opens the chooser dialog; item 0 is Male, which
        // is sent to the server as M.
        field(signUp, R.id.autoCompleteGender).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AlertDialog genders = (AlertDialog) ShadowDialog.getLatestDialog();
        genders.getListView().performItemClick(null, 0, 0);
        assertEquals("Male", field(signUp, R.id.autoCompleteGender).getText().toString());
        assertFalse(genders.isShowing());

        click(signUp, R.id.btnRegister);
        // The request must carry every field under its server key, with the date exactly as shown
        // in the field.
        Map<String, String> sent = awaitRequest("user_add");
        assertEquals("Kiran Shah", sent.get("person_name"));
        assertEquals("M", sent.get("gender"));
        assertEquals("9876543299", sent.get("phone"));
        assertEquals(email, sent.get("email_id"));
        assertEquals("kiran1234", sent.get("pass_word"));
        assertEquals("1992-07-05", sent.get("dob"));
        assertEquals("Registration successful", awaitToast());
        // After the toast, the screen hands over to LoginActivity and finishes itself.
        startNext(signUp, LoginActivity.class);
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void signUpFieldChecksAndTakenEmail() {
        SignUpScreen signUp = open(SignUpScreen.class);
        click(signUp, R.id.btnRegister);
        assertEquals("Please enter your name", error(signUp, R.id.etName));
        assertEquals("Please enter a valid email address", error(signUp, R.id.autoCompleteEmail));
        assertEquals("Please enter your password", error(signUp, R.id.etPassword));
        assertEquals("Please enter your phone number", error(signUp, R.id.etPhone));
        assertEquals("Please enter your date of birth", error(signUp, R.id.etAge));
        assertEquals("Please select your gender", error(signUp, R.id.autoCompleteGender));

        type(signUp, R.id.etName, "Asha Rao");
        // asha@example lacks a dotted ending, so only the email field keeps its error.
        type(signUp, R.id.autoCompleteEmail, "asha@example");
        type(signUp, R.id.etPassword, "asha1234");
        type(signUp, R.id.etPhone, "9876543210");
        // setText still works on the date field, so the date can be filled without the picker.
        type(signUp, R.id.etAge, "1990-04-12");
        type(signUp, R.id.autoCompleteGender, "Female");
        click(signUp, R.id.btnRegister);
        assertEquals("Please enter a valid email address", error(signUp, R.id.autoCompleteEmail));
        assertNull(error(signUp, R.id.etName));
        assertNull(error(signUp, R.id.autoCompleteGender));
        assertNull(lastRequest("user_add"));

        type(signUp, R.id.autoCompleteEmail, "asha@example.com");
        // A valid address that is already registered is refused by the server in an alert; the
        // request still went out, and Female was sent as F.
        click(signUp, R.id.btnRegister);
        assertEquals("This e-mail is already registered", alertMessage());
        assertEquals("F", lastRequest("user_add").get("gender"));
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void forgotPasswordSendsEmailAndDobAndShowsReply() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.txtForgetPassword);
        ForgotPasswordActivity forgot = startNext(login, ForgotPasswordActivity.class);
        type(forgot, R.id.etEmail, "asha@example.com");
        // Month 3 counts from 0, so the sent date is 1990-04-12.
        pickDate(forgot, R.id.etDob, 1990, 3, 12);
        click(forgot, R.id.btnResetPassword);
        Map<String, String> sent = awaitRequest("user_forget_pass");
        assertEquals("asha@example.com", sent.get("email_id"));
        assertEquals("1990-04-12", sent.get("dob"));
        // The success toast repeats the address the link was sent to.
        assertEquals("A password reset link has been sent to asha@example.com", awaitToast());
    }

    @Test
    public void forgotPasswordFieldChecksAndMismatch() {
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class);
        click(forgot, R.id.btnResetPassword);
        assertEquals("Please enter a valid email address", error(forgot, R.id.etEmail));
        assertEquals("Please enter your date of birth", error(forgot, R.id.etDob));

        // Without an @ the email check fails, while the typed date passes.
        type(forgot, R.id.etEmail, "asha.example.com");
        type(forgot, R.id.etDob, "1990-04-12");
        click(forgot, R.id.btnResetPassword);
        assertEquals("Please enter a valid email address", error(forgot, R.id.etEmail));
        assertNull(error(forgot, R.id.etDob));
        assertNull(lastRequest("user_forget_pass"));

        type(forgot, R.id.etEmail, "asha@example.com");
        // A date of birth one year off makes the server report no match, shown as a toast.
        type(forgot, R.id.etDob, "1991-04-12");
        click(forgot, R.id.btnResetPassword);
        assertEquals("E-mail and date of birth do not match any account", awaitToast());
    }
}
