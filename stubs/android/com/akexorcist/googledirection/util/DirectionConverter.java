// Stand-in for GoogleDirection 1.0.5's com.akexorcist.googledirection.util.DirectionConverter
// (only the members the app calls): turns route steps into lines to draw.
package com.akexorcist.googledirection.util;

import android.content.Context;

import com.akexorcist.googledirection.model.Step;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class DirectionConverter {

    private DirectionConverter() {
    }

    /**
     * One straight PolylineOptions per step, from its start to its end location; walking steps get
     * the walking width and colour, all other steps the transit ones.
     */
    public static ArrayList<PolylineOptions> createTransitPolyline(Context context, List<Step> stepList,
            int transitWidth, int transitColor, int walkingWidth, int walkingColor) {
        ArrayList<PolylineOptions> polylines = new ArrayList<>();
        for (Step step : stepList) {
            boolean walking = "WALKING".equals(step.getTravelMode());
            // Widths are used as given and the context is ignored, whereas the library converts
            // the widths from dp to pixels with it.
            polylines.add(new PolylineOptions()
                    .add(step.getStartLocation().getCoordination(), step.getEndLocation().getCoordination())
                    .width(walking ? walkingWidth : transitWidth)
                    .color(walking ? walkingColor : transitColor));
        }
        return polylines;
    }
}
