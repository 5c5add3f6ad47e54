// Stand-in for GoogleDirection 1.0.5's com.akexorcist.googledirection.DirectionCallback: the
// outcome of DirectionRequest.execute.
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.model.Direction;

public interface DirectionCallback {
    void onDirectionSuccess(Direction direction, String rawBody);

    void onDirectionFailure(Throwable t);
}
