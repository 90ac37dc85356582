/*
 * Stand-in for the AppLovin SDK (an ad service, not rebuilt here): only what BxAds calls.
 */
package com.applovin.sdk;

/** An ad that the stand-in hands to the listeners. */
public interface AppLovinAd {
}
