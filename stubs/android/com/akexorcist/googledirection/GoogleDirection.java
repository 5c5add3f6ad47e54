// Stand-in for GoogleDirection 1.0.5's com.akexorcist.googledirection.GoogleDirection (only the
// members the app calls): the entry point of a directions request. The Google Directions service
// is not reachable here, so requests are routed by the stand-in itself (see DirectionRequest).
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.request.DirectionOriginRequest;

public final class GoogleDirection {

    private GoogleDirection() {
    }

    public static DirectionOriginRequest withServerKey(String apiKey) {
        return new DirectionOriginRequest(apiKey);
    }
}
