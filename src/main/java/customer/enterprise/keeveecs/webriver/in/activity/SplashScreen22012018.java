/*
 * Chooses the first screen from the login state, as a full-screen splash with a transparent status
 * bar on API 21 and above. A logged-in user whose table flag is 1 first fetches the subject table
 * behind a progress HUD, then goes to NavigationDrawerActivity; other logged-in users go there
 * directly; everyone else goes to LoginActivity. Every move waits SPLASH_TIME_OUT (2000 ms)
 * through a posted Runnable and finishes this activity.
 */
package customer.enterprise.keeveecs.webriver.in.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.interfaces.OnTableFetchListener;
import customer.enterprise.keeveecs.webriver.in.navdrawer.NavigationDrawerActivity;
import customer.enterprise.keeveecs.webriver.in.retrofit.ProgressHUD;
import customer.enterprise.keeveecs.webriver.in.service.ApiCaller;

public class SplashScreen22012018 extends BaseActivity {
    // Splash screen timer
    private static int SPLASH_TIME_OUT = 2000;
    private ApiCaller apiCaller;
    ProgressHUD progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeViews();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_splash_screen;
    }

    private void initializeViews() {
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the layout draw under the status bar
            // without its insets changing when the bar's visibility changes.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        changeStatusBarColor();
        apiCaller = new ApiCaller(this);
        if (db.isLoggedIn()) {
            // Flag 1 means the table is still to be fetched; success sets it to 2 so the fetch
            // happens only once.
            if (prefManager.getTableFetched() == 1) {
                getSubjectTable();
            } else {
                openActivity();
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(SplashScreen22012018.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                }
            }, SPLASH_TIME_OUT);
        }
    }

    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect,
            // and color 0 is fully transparent in ARGB, so the full-screen layout shows through
            // the bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        }
    }

    /**
     * Both the direct path and the post-fetch path use this, so the 2000 ms delay applies after
     * the fetch as well.
     */
    private void openActivity() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                startNaviagationActivity();
            }
        }, SPLASH_TIME_OUT);
    }

    private void startNaviagationActivity() {
        Intent i = new Intent(SplashScreen22012018.this, NavigationDrawerActivity.class);
        startActivity(i);
        finish();
    }

    public void getSubjectTable() {
        progressDialog = ProgressHUD.show(this, res.getString(R.string.fetching_details), true, false, null);
        apiCaller.getSubjectTable(new OnTableFetchListener() {
            @Override
            public void onTableFetched(boolean response) {
                dismissProgress();
                // On failure nothing is posted, so the screen stays with the error message and the
                // flag remains 1 for the next launch.
                if (response) {
                    prefManager.setTableFetched(2);
                    openActivity();
                } else {
                    showErrorNetworkMessage();
                }
            }
        });
    }

    @Override
    public void dismissProgress() {
        // Nulling the field after dismissing makes repeated calls harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
