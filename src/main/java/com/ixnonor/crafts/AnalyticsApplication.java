package com.ixnonor.crafts;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/** The application: holds the one analytics Tracker. */
public class AnalyticsApplication extends Application {
    private Tracker tracker;

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            // placeholder property id
            tracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        }
        return tracker;
    }
}
