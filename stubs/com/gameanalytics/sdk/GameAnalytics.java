// Stand-in for the GameAnalytics SDK (an analytics service, not served here): keeps its keys,
// custom dimensions and each event as a line so a run can read them back, and logs them.
// Events sent before initialize are dropped.
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;

public final class GameAnalytics {
    private static final String TAG = "GameAnalytics";

    public static String gameKey;
    public static String secretKey;
    /** Custom dimensions 1, 2 and 3 (index 0..2). */
    public static final String[] customDimensions = new String[3];
    /** Every event sent, oldest first, e.g. "design level_up 2.0". */
    public static final List<String> events = new ArrayList<>();

    private GameAnalytics() {
    }

    public static synchronized void initialize(Activity activity, String gameKey, String secretKey) {
        GameAnalytics.gameKey = gameKey;
        GameAnalytics.secretKey = secretKey;
        Log.d(TAG, "initialize " + gameKey);
    }

    public static void setCustomDimension01(String dimension) {
        setCustomDimension(0, dimension);
    }

    public static void setCustomDimension02(String dimension) {
        setCustomDimension(1, dimension);
    }

    public static void setCustomDimension03(String dimension) {
        setCustomDimension(2, dimension);
    }

    public static void addDesignEvent(String eventId, double value) {
        add("design " + eventId + " " + value);
    }

    public static void addProgressionEvent(GAProgressionStatus status, String progression01,
            String progression02, String progression03, int score) {
        add("progression " + status + " " + progression01 + " " + progression02 + " "
                + progression03 + " " + score);
    }

    private static synchronized void setCustomDimension(int slot, String dimension) {
        customDimensions[slot] = dimension;
        Log.d(TAG, "custom dimension " + (slot + 1) + " " + dimension);
    }

    private static synchronized void add(String event) {
        if (gameKey == null) {
            Log.w(TAG, "not initialized, dropped: " + event);
            return;
        }
        events.add(event);
        Log.d(TAG, event);
    }
}
