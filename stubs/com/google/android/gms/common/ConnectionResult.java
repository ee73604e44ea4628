/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult
 * (play-services-basement, served only from Google's own repository, which the build cannot reach).
 * Holds only the status codes the app reads.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
