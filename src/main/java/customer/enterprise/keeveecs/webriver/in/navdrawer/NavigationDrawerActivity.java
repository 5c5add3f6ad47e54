/*
 * Builds the drawer toggle on the toolbar that BaseActivity found. On a fresh start it checks and
 * shows the live stream and starts the location service. Later choices replace the single fragment
 * in fragmentContainer without adding to the back stack, so Back leaves the activity instead of
 * stepping through screens. Home is chosen from the corporate flag in the database each time it is
 * picked. Log out clears the database and restarts from the welcome screen.
 */
package customer.enterprise.keeveecs.webriver.in.navdrawer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;

import customer.enterprise.keeveecs.webriver.in.R;
import customer.enterprise.keeveecs.webriver.in.activity.BaseActivity;
import customer.enterprise.keeveecs.webriver.in.activity.WelcomeActivity;
import customer.enterprise.keeveecs.webriver.in.fragment.CorporateTripFragment;
import customer.enterprise.keeveecs.webriver.in.fragment.ProfileSettingFragment;
import customer.enterprise.keeveecs.webriver.in.fragment.UserTripFragment;
import customer.enterprise.keeveecs.webriver.in.paginate.PaginateFutureTripFragment;
import customer.enterprise.keeveecs.webriver.in.paginate.PaginateLivestreamFragment;
import customer.enterprise.keeveecs.webriver.in.service.LocationService;

/**
 * Main screen of a logged-in user: a drawer leading to home (corporate or user), trips, live
 * stream, settings and log out. Each screen is a fragment shown in fragmentContainer and sets the
 * toolbar through setToolbar.
 */
public class NavigationDrawerActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        navigationView = (NavigationView) findViewById(R.id.navigationView);

        // Added as a drawer listener below, so the toolbar's drawer icon opens the drawer and its
        // state follows the drawer.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Sets the drawer icon to match whether the drawer is open right now.
        drawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // On a re-creation the fragment manager restores the screen that was shown.
        // The first screen is the live stream: its reply stores the corporate flag that Home
        // chooses by, which the login reply does not carry.
        if (savedInstanceState == null) {
            navigationView.setCheckedItem(R.id.navLiveStream);
            showFragment(new PaginateLivestreamFragment());
            // Uploads the phone's location once per entry; the service itself checks permission
            // and GPS, and posts the notification leading to LocationSettingsActivity if either
            // is missing.
            startService(new Intent(this, LocationService.class));
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_navigation_drawer;
    }

    /**
     * Checked each time Home is chosen, not cached, so it follows whatever corporate flag the
     * database holds at that moment.
     */
    private Fragment getHomeFragment() {
        if (db.isCorporateUser())
            return new CorporateTripFragment();
        else
            return new UserTripFragment();
    }

    private void showFragment(Fragment fragment) {
        // replace without addToBackStack: only one screen fragment exists at a time, and Back does
        // not return to the previous one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commit();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The drawer closes for every choice, log out included.
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.navHome:
                showFragment(getHomeFragment());
                break;
            case R.id.navTrips:
                showFragment(new PaginateFutureTripFragment());
                break;
            case R.id.navLiveStream:
                showFragment(new PaginateLivestreamFragment());
                break;
            case R.id.navSettings:
                showFragment(new ProfileSettingFragment());
                break;
            case R.id.navLogout:
                logout();
                // Returning false leaves the checked item unchanged, so Log out is never shown as
                // selected.
                return false;
        }
        // Returning true, even for an id no case matches, marks the tapped item as selected.
        return true;
    }

    /**
     * Empties every table, which logs the user out, and starts again from the welcome screen in a
     * new task so that Back cannot return to a logged-in screen.
     */
    private void logout() {
        db.deleteTableDatas();
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Called by each screen when it shows: the toolbar title and its background drawable.
     */
    public void setToolbar(String title, int backgroundDrawableRes) {
        // getSupportActionBar is non-null only because BaseActivity installed the toolbar; a
        // layout without R.id.toolbar would make this throw.
        getSupportActionBar().setTitle(title);
        toolbar.setBackgroundResource(backgroundDrawableRes);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does the default Back
        // finish the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }
}
