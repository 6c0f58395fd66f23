/*
 * Callbacks an ad view uses to report each step of its ad's lifecycle.
 */
package com.fentetor.sdk;

public interface IAPAdListener {
    void onNoAdFound();
    void onAdLoaded();
    void onAdShown();
    void onAdClicked();
    void onAdClosed();
}
