/*
 * Keeps the context it is given so the location check needs no argument; each call reads the
 * current GPS setting and caches nothing.
 */
package customer.enterprise.keeveecs.webriver.in.utils;

import android.content.Context;
import android.location.LocationManager;

public class AppUtils {
    private Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    /**
     * Whether the GPS location provider is switched on in the device settings.
     */
    public boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
