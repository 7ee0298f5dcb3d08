package qd;

import android.util.Log;

import org.json.JSONObject;

/** Writes the app's analytics events to the log under the tag "Analytics". */
public class AnalyticsLogger {
    public static void onEvent(String event) {
        Log.i("Analytics", event);
    }

    public static void onEvent(String event, JSONObject params) {
        Log.i("Analytics", event + " " + params);
    }

    public static void onEvent(String event, String key, String value) {
        Log.i("Analytics", event + " " + key + "=" + value);
    }
}
