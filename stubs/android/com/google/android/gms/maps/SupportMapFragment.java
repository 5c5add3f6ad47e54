// Stand-in for Google Play services' com.google.android.gms.maps.SupportMapFragment (only the
// members the app calls): a support-library fragment showing an empty FrameLayout (no map tiles
// are drawn) that holds one GoogleMap and hands it to getMapAsync callers on the main looper.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** Calls back, posted on the main looper, with this fragment's map (the same GoogleMap every time). */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // No thread check here; Play services' getMapAsync throws IllegalStateException unless
        // called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
