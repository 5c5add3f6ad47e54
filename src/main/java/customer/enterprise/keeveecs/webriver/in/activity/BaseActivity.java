/*
 * Every screen extends this class. onCreate inflates the layout the subclass names, then builds
 * the shared helpers, so a subclass must call super.onCreate before it uses res, db, prefManager
 * or apiInterface. The toast helpers map the three kinds of request failure to fixed string
 * resources. dismissProgress is a hook for subclasses that own a dialog. Up in the action bar is
 * sent through onBackPressed.
 */
package customer.enterprise.keeveecs.webriver.in.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.database.DBHelper;
import customer.enterprise.keeveecs.webriver.in.database.DatabaseManager;
import customer.enterprise.keeveecs.webriver.in.retrofit.ApiInterface;
import customer.enterprise.keeveecs.webriver.in.retrofit.RetrofitHelper;
import customer.enterprise.keeveecs.webriver.in.session.PrefManager;

/**
 * Base of every screen: inflates the subclass's layout, sets up the toolbar as the action bar and
 * gives the subclass the resources, database, preferences and Retrofit objects it uses.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Resources res;
    protected DatabaseManager db;
    protected PrefManager prefManager;
    /**
     * Raw on purpose: one helper executes calls of every reply type (Call<LoginApi>,
     * Call<CommonResponse>, ...), which a RetrofitHelper<ApiInterface> would reject.
     */
    protected RetrofitHelper retrofitHelper;
    protected ApiInterface apiInterface;
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through the int overload, so a subclass that overrides it (SplashScreen) inflates
        // nothing.
        setContentView(getLayoutResource());

        // res and every helper are set only after setContentView, so they are still null while
        // getLayoutResource runs.
        res = getResources();
        db = new DatabaseManager(DBHelper.getInstance(this));
        prefManager = new PrefManager(this);
        retrofitHelper = new RetrofitHelper<>(this, ApiInterface.class);
        // The raw helper hands getT back as Object, hence the cast to the ApiInterface built for
        // ApiInterface.class.
        apiInterface = (ApiInterface) retrofitHelper.getT();

        // Screens without a toolbar in their layout (or with no layout at all) get no action bar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null)
            setSupportActionBar(toolbar);
    }

    /**
     * Read once per onCreate, before res and the helpers exist, so an implementation should only
     * return a layout id.
     */
    protected abstract int getLayoutResource();

    /**
     * Does nothing here; screens that show their own progress dialog override it.
     */
    public void dismissProgress() {
    }

    public Context getCurrentContext() {
        return this;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * For a null body, an unsuccessful status or an HTTP error.
     */
    public void showResponseNullToast() {
        showToast(res.getString(R.string.null_pointer));
    }

    /**
     * For a request that failed in transport (onFailure).
     */
    public void showErrorNetworkMessage() {
        showToast(res.getString(R.string.error_response));
    }

    /**
     * For a request that was not sent because the device is offline.
     */
    public void showNoNetworkMessage() {
        showToast(res.getString(R.string.no_internet));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up leaves the screen the same way Back does, so overrides of onBackPressed apply too.
        if (item.getItemId() == android.R.id.home) {
            // Returning true marks Up as handled, so the superclass does not act on it as well.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
