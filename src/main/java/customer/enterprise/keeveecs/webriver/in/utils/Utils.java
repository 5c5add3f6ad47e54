/*
 * Stateless static helpers for hiding the keyboard, checking connectivity, showing OK-only alert
 * dialogs and checking an email's format. The compiled email pattern is the only shared value,
 * built once when the class loads.
 */
package customer.enterprise.keeveecs.webriver.in.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.WebriverApplication;

import java.util.regex.Pattern;

public class Utils {

    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);

    /**
     * Hides the soft keyboard from the activity's focused view. Without a focused view there is
     * no keyboard to hide.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Needs no context: it uses the application context that WebriverApplication keeps from its
     * onCreate. A missing default network counts as offline.
     */
    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) WebriverApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as offline too.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Shows a message with an OK button that closes it. The context must be able to host a
     * dialog, such as an Activity.
     */
    public static void alertDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Same as the message-only form, with a title above the message.
     */
    public static void alertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Accepts addresses like name@example.com in any letter case; a null value is not valid.
     */
    public static boolean isEmailValid(String email) {
        // matches needs the whole string to fit, so a leading or trailing space makes an address
        // invalid.
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }
}
