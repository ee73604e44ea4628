/*
 * Stand-in for an outside analytics SDK that the app calls only in its shrunk (obfuscated) form,
 * com.c.a.b: b(context) when a screen resumes and a(context) when it pauses, as page-time
 * trackers do. The library cannot be told from these calls and its service cannot be reached,
 * so nothing is recorded.
 */
package com.c.a;

import android.content.Context;

public final class b {
    private b() {
    }

    /** A screen was paused. */
    public static void a(Context context) {
    }

    /** A screen was resumed. */
    public static void b(Context context) {
    }
}
