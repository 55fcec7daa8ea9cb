package com.caldavia.soft.net;

import android.os.Bundle;

/**
 * Receives the result of an {@link HttpPoster} request.
 */
public interface ResultCallback {
    /**
     * Called with the result bundle once the HTTP request has completed (successfully or not).
     *
     * @param bundle Bundle holding the response data or an error code.
     */
    void onResult(Bundle bundle);
}
