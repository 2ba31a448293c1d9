/*
 * Stand-in for Google Play services analytics' Tracker: a hit is kept in memory and logged under
 * the tag "Tracker", with the current screen name, instead of being sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;
    final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("&cd", screenName);
        hit.put("&tid", trackingId);
        synchronized (hits) {
            hits.add(hit);
        }
        Log.i("Tracker", "hit " + hit);
    }
}
