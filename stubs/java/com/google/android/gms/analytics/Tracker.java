// Stand-in for the Tracker of play-services-analytics (not served here): keeps the hits it is sent and logs them.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final String trackingId;
    public final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        hits.add(hit);
        Log.d("Tracker", trackingId + " " + hit);
    }
}
