/*
 * Thin wrappers over android.util.Log; the one-argument d logs under the fixed "DebugLogger" tag.
 */
package ud;

import android.util.Log;

public class DebugLogger {
    private static final String TAG = "DebugLogger";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
