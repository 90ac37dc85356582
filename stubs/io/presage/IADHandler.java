/*
 * Stand-in for the Presage SDK (an ad service, not rebuilt here): only what BxAds calls.
 */
package io.presage;

public interface IADHandler {

    void onAdFound();

    void onAdNotFound();

    void onAdDisplayed();

    void onAdClosed();

    void onAdError(int code);
}
