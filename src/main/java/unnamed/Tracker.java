/*
 * Records home page analytics events by writing them to the debug log under the tag Tracker.
 */
package unnamed;

import android.util.Log;

/**
 * Analytics events of the home page; they only log.
 */
public final class Tracker {
    private Tracker() {
    }

    public static void track(String eventId) {
        Log.d("Tracker", "event " + eventId);
    }
}
