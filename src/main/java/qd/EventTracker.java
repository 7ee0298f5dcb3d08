package qd;

import android.util.Log;

import java.util.Arrays;

/** Writes tracked events with their values to the log under the tag "EventTracker". */
public class EventTracker {
    public static void onEvent(String event, Object... values) {
        Log.i("EventTracker", event + " " + Arrays.toString(values));
    }
}
