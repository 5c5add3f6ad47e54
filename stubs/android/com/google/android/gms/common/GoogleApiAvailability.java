// Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability (only the
// members the app calls). This stand-in is itself the Play services the app needs, so it is always
// available.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
