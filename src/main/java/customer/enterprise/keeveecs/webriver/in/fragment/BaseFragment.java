/*
 * Gives every drawer screen the same helpers as BaseActivity, taken from the activity it attaches
 * to. Messages come in two kinds: short toasts for one-off failures, and a single indefinite
 * Snackbar with Retry that stays until a newer one replaces it or hideErrorRetryMessage dismisses
 * it. call() dials whatever phoneNumber holds at that moment.
 */
package customer.enterprise.keeveecs.webriver.in.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.database.DBHelper;
import customer.enterprise.keeveecs.webriver.in.database.DatabaseManager;
import customer.enterprise.keeveecs.webriver.in.navdrawer.NavigationDrawerActivity;
import customer.enterprise.keeveecs.webriver.in.retrofit.ApiInterface;
import customer.enterprise.keeveecs.webriver.in.retrofit.RetrofitHelper;

import retrofit2.Retrofit;

/**
 * Base of the drawer's screens. The fields are set in onAttach, so they are ready in onCreateView.
 * Subclasses declare their own hideRefresh() and setNoDataAvailable(...), so this class must not.
 */
public class BaseFragment extends Fragment {

    protected Resources res;
    protected DatabaseManager db;
    /**
     * Raw on purpose: one helper executes calls of every reply type.
     */
    protected RetrofitHelper retrofitHelper;
    protected ApiInterface apiInterface;
    /**
     * The number call() dials; subclasses set it just before calling call().
     */
    protected String phoneNumber;

    /**
     * Toasts use the application context, so a reply that arrives after the fragment has left its
     * activity can still show its message.
     */
    private Context appContext;
    /**
     * The retry message now shown, or null; kept so that a newer message or hideErrorRetryMessage
     * can dismiss it.
     */
    private Snackbar retrySnackbar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
        res = context.getResources();
        db = new DatabaseManager(DBHelper.getInstance(context));
        // The activity is the helper's context, since its progress dialog needs a window.
        retrofitHelper = new RetrofitHelper<>(context, ApiInterface.class);
        apiInterface = (ApiInterface) retrofitHelper.getT();
    }

    /**
     * The cast holds only inside NavigationDrawerActivity; before onAttach and after detach
     * getActivity is null, and so is the result.
     */
    public NavigationDrawerActivity getNavigationActivity() {
        return (NavigationDrawerActivity) getActivity();
    }

    public void showToast(String message) {
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }

    public void showResponseNullToast() {
        showToast(res.getString(R.string.null_pointer));
    }

    public void showErrorNetworkMessage() {
        showToast(res.getString(R.string.error_response));
    }

    public void showNoNetworkMessage() {
        showToast(res.getString(R.string.no_internet));
    }

    public void showErrorRetryMessage(View.OnClickListener onRetry) {
        showErrorRetryMessage(res.getString(R.string.error_occurred_retry), onRetry);
    }

    /**
     * Shows the message until it is retried or hidden; the Retry action runs onRetry. A newer
     * message replaces an older one.
     */
    public void showErrorRetryMessage(String message, View.OnClickListener onRetry) {
        // A first page that fails at once (offline) calls this from onCreateView, before getView().
        View view = getView() != null ? getView() : getActivity() != null ? getActivity().findViewById(android.R.id.content) : null;
        // With neither a view nor an activity there is nothing to anchor the Snackbar to, so the
        // message is dropped.
        if (view == null)
            return;
        // Dismissing the previous message first means at most one Retry bar shows, and
        // retrySnackbar always refers to the visible one.
        hideErrorRetryMessage();
        retrySnackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(res.getString(R.string.retry), onRetry);
        retrySnackbar.show();
    }

    public void hideErrorRetryMessage() {
        if (retrySnackbar != null) {
            retrySnackbar.dismiss();
            retrySnackbar = null;
        }
    }

    public void showLongSnakBar(String message) {
        // Unlike the retry message, this has no activity fallback: before onCreateView returns or
        // after the view is destroyed, nothing shows.
        View view = getView();
        if (view != null)
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Exposes the helper's Retrofit, which is what a call such as ErrorUtils.parseError needs to
     * convert error bodies.
     */
    public Retrofit getApiClient() {
        return retrofitHelper.getRetrofit();
    }

    /**
     * Opens the dialer with phoneNumber filled in; the user places the call, so no permission is
     * needed.
     */
    public void call() {
        // String concatenation turns a null phoneNumber into the text tel:null, so set the field
        // first.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }
}
