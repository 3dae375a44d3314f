/*
 * Throws NullPointerException through Objects.requireNonNull when the request or the response is
 * null.
 */
package app.push;

import android.os.SystemClock;

import request.Request;
import response.Response;

import java.util.Objects;

public final class ArgChecks {
    public static void requireArgs(Request request, int i, Response response) {
        Objects.requireNonNull(request);
        String.valueOf(i);
        SystemClock.elapsedRealtime();
        Objects.requireNonNull(response);
    }
}
