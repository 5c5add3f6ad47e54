/*
 * Reads and writes three keys in one private preferences file; every instance opens the same file
 * by name, so instances made from different contexts share the values.
 */
package customer.enterprise.keeveecs.webriver.in.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in a private SharedPreferences file. Writes use apply, so they reach the disk
 * in the background but are visible to readers at once.
 */
public class PrefManager {
    private static final String PREF_NAME = "webriver_prefs";
    /**
     * 0 = never set, 1 = logged in but the subject table is not fetched yet, 2 = fetched.
     */
    private static final String KEY_TABLE_FETCHED = "table_fetched";
    private static final String KEY_LAST_LATITUDE = "last_latitude";
    private static final String KEY_LAST_LONGITUDE = "last_longitude";

    private SharedPreferences preferences;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public int getTableFetched() {
        // A missing key reads as 0, so a fresh install starts in the never-set state.
        return preferences.getInt(KEY_TABLE_FETCHED, 0);
    }

    public void setTableFetched(int tableFetched) {
        preferences.edit().putInt(KEY_TABLE_FETCHED, tableFetched).apply();
    }

    /**
     * Coordinates are stored as strings, so the caller's text is kept exactly; passing null
     * removes the key.
     */
    public void setLastLatitude(String lastLatitude) {
        preferences.edit().putString(KEY_LAST_LATITUDE, lastLatitude).apply();
    }

    public void setLastLongitude(String lastLongitude) {
        preferences.edit().putString(KEY_LAST_LONGITUDE, lastLongitude).apply();
    }
}
