/*
 * Stand-in for the Presage SDK (an ad service, not rebuilt here): only what BxAds calls.
 */
package io.presage;

import android.os.Handler;
import android.os.Looper;

/**
 * An ad to serve answers on the main looper: found, displayed, then closed.
 */
public class Presage {

    private static final Presage instance = new Presage();

    public static Presage getInstance() {
        return instance;
    }

    public void adToServe(IADHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Always finds an ad here, unlike the real SDK, which may not.
            handler.onAdFound();
            handler.onAdDisplayed();
            handler.onAdClosed();
        });
    }
}
