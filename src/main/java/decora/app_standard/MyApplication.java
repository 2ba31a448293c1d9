/*
 * Application class that owns the single analytics tracker MainActivity uses to report screen
 * views.
 */
package decora.app_standard;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {
    /**
     * Stays null until the first getDefaultTracker call.
     */
    private Tracker mTracker;

    /**
     * The app's one analytics tracker, made on first use.
     */
    public synchronized Tracker getDefaultTracker() {
        // synchronized keeps two first callers from each building a tracker.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(BuildConfig.APPLICATION_ID);
        }
        return mTracker;
    }
}
