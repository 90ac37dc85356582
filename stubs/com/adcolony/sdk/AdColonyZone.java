/*
 * Stand-in for the AdColony SDK (an ad service, not rebuilt here): only what BxAds calls.
 */
package com.adcolony.sdk;

/** The zone that a request was not filled for. */
public class AdColonyZone {
}
