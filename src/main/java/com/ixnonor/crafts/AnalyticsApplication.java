package com.ixnonor.crafts;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.Configuration;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/** The application: holds the one analytics Tracker. */
public class AnalyticsApplication extends Application implements Configuration.Provider {
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // the theme chosen in Settings
        AppCompatDelegate.setDefaultNightMode(getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("themeOfApp", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));
    }

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            // placeholder property id
            tracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        }
        return tracker;
    }

    /** WorkManager starts on first use (this build's manifest is not merged with work-runtime's initializer). */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
