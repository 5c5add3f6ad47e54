/*
 * Builds a modal progress dialog in two stages: getCustomProgressBar inflates the layout, applies
 * the cancel settings and sets the spinner mode, and show then fills or hides the message and
 * displays the dialog. The spinner is found by walking the window's view tree rather than by id,
 * so any ProgressBar in the layout is the one configured.
 */
package customer.enterprise.keeveecs.webriver.in.retrofit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.support.CustomTextView;

/**
 * Progress dialog with a spinner and an optional message (R.id.message), built from
 * R.layout.progress_hud in the R.style.ProgressHUD theme. The context must be able to host a
 * dialog, such as an Activity.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Returns the dialog without showing it, so the caller can set the message first and then
     * call show().
     */
    public static ProgressHUD getCustomProgressBar(Context context, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
        // Must come before setContentView, since Android rejects a window feature request once
        // content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_hud);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // The decor view holds the inflated layout, so the search reaches the first ProgressBar in
        // it; if there is none, the indeterminate flag is simply not applied.
        ProgressBar progressBar = findProgressBar(dialog.getWindow().getDecorView());
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        }
        return dialog;
    }

    /**
     * Returns the dialog already shown. A null or empty message hides the text view.
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = getCustomProgressBar(context, indeterminate, cancelable, cancelListener);
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            // The view with this id must be a CustomTextView, or the cast fails.
            CustomTextView txt = (CustomTextView) dialog.findViewById(R.id.message);
            txt.setText(message);
        }
        // Showing last means the dialog appears already holding its message, or with the text view
        // already hidden.
        dialog.show();
        return dialog;
    }

    /**
     * Depth-first search in child order: a view that is itself a ProgressBar wins, a group is
     * searched child by child, and anything else gives null.
     */
    private static ProgressBar findProgressBar(View view) {
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ProgressBar progressBar = findProgressBar(group.getChildAt(i));
                if (progressBar != null) {
                    return progressBar;
                }
            }
        }
        return null;
    }
}
