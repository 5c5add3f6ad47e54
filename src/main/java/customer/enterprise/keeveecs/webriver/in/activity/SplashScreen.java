/*
 * Chooses the first screen from the login state: a logged-in user whose table flag is 1 first
 * fetches the subject table behind a progress HUD, other logged-in users go straight to
 * NavigationDrawerActivity, and everyone else goes to WelcomeActivity. Each move is posted through
 * startNextActivity with a delay of SPLASH_TIME_OUT (1000 ms) and finishes the splash.
 */
package customer.enterprise.keeveecs.webriver.in.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.interfaces.OnTableFetchListener;
import customer.enterprise.keeveecs.webriver.in.navdrawer.NavigationDrawerActivity;
import customer.enterprise.keeveecs.webriver.in.retrofit.ProgressHUD;
import customer.enterprise.keeveecs.webriver.in.service.ApiCaller;

public class SplashScreen extends BaseActivity {
    // Splash screen timer
    private static int SPLASH_TIME_OUT = 1000;
    ProgressHUD progressDialog;
    private ApiCaller apiCaller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeViews();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_splash_screen;
    }

    // No layout is inflated for this screen.
    @Override
    public void setContentView(int layoutResID) {
    }

    private void initializeViews() {
        apiCaller = new ApiCaller(this);
        if (db.isLoggedIn()) {
            // A flag of 1 means the table still has to be fetched; a successful fetch sets it to
            // 2, so later launches skip this step.
            if (prefManager.getTableFetched() == 1) {
                getSubjectTable();
            } else {
                startNextActivity(NavigationDrawerActivity.class);
            }
        } else {
            startNextActivity(WelcomeActivity.class);
        }
    }

    /**
     * The Handler posts to the looper of the thread creating it, here the main thread, and the
     * activity is finished after the new one starts so back does not return to the splash.
     */
    private void startNextActivity(final Class<? extends Activity> activityClass) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(getCurrentContext(), activityClass);
                startActivity(i);
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    public void getSubjectTable() {
        progressDialog = ProgressHUD.show(this, res.getString(R.string.fetching_details), true, false, null);
        apiCaller.getSubjectTable(new OnTableFetchListener() {
            @Override
            public void onTableFetched(boolean response) {
                dismissProgress();
                // On failure the flag stays 1 and no navigation is posted, so the user stays on
                // the splash with the network error shown.
                if (response) {
                    prefManager.setTableFetched(2);
                    startNextActivity(NavigationDrawerActivity.class);
                } else {
                    showErrorNetworkMessage();
                }
            }
        });
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the field makes a second call a no-op.
            progressDialog = null;
        }
    }

}
