/*
 * Extends Application to hold one Google Analytics Tracker, built lazily from the
 * R.xml.global_tracker configuration on the first getDefaultTracker call and reused after that.
 * The static helpers don't touch that field; callers pass in a Tracker, normally the one
 * getDefaultTracker returned, and each helper sends a single hit through it.
 */
package com.ixvinia.currencyrate.Helpers;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvinia.currencyrate.R;

public class AnalyticsHelpers extends Application {
    // Logging TAG
    private static final String TAG = AnalyticsHelpers.class.getName();

    private Tracker mTracker;

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker(Context context) {
        // The method is synchronized, so two threads making the first call can't each build a
        // tracker; later calls return the cached one.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    public static void sendScreenName(String screenName, Tracker mTracker) {
        // Set screen name.
        Log.i(TAG, "Setting screen name: " + screenName);
        // The screen name stays set on the tracker, so hits sent later through it also carry this
        // name until another call changes it.
        mTracker.setScreenName(screenName);

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void sendEvent(String category, String action, Tracker mTracker) {
        // Build and send an Event.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }
}
