/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only what BxAds calls.
 */
package com.facebook.ads;

public interface Ad {

    String getPlacementId();
}
