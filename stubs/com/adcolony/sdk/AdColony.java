/*
 * Stand-in for the AdColony SDK (an ad service, not rebuilt here): only what BxAds calls.
 */
package com.adcolony.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * A request for a configured zone fills at once; any other zone gets no fill.
 */
public class AdColony {

    private static final Set<String> zones = new HashSet<>();

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        zones.clear();
        if (appId == null || appId.isEmpty()) {
            return false;
        }
        for (String zoneId : zoneIds) {
            zones.add(zoneId);
        }
        return true;
    }

    /**
     * Answers before returning, unlike the SDK, which fills asynchronously.
     */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        if (zones.contains(zoneId)) {
            listener.onRequestFilled(new AdColonyInterstitial(listener));
            return true;
        }
        listener.onRequestNotFilled(new AdColonyZone());
        return false;
    }
}
