/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only what BxAds calls.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
