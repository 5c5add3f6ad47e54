/*
 * Keeps the one Application object in a static field for code that has no context of its own, and
 * on each process start registers a connectivity receiver that stays registered for the life of
 * the process.
 */
package customer.enterprise.keeveecs.webriver.in;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import customer.enterprise.keeveecs.webriver.in.broadcast.NetworkChangeReceiver;

/**
 * The app's Application: gives context-free helpers (Utils.isOnline()) the application context,
 * and listens for connectivity changes while the app runs.
 */
public class WebriverApplication extends Application {

    private static WebriverApplication instance;

    public static WebriverApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run, so nothing may call it before
        // Application.onCreate.
        instance = this;
        // Apps targeting API 24 or later get CONNECTIVITY_ACTION only through a receiver
        // registered at run time; the manifest declaration alone no longer reaches them.
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
