/*
 * Stand-in for the AppLovin SDK (an ad service, not rebuilt here): only what BxAds calls.
 */
package com.applovin.sdk;

public interface AppLovinAdClickListener {

    void adClicked(AppLovinAd ad);
}
