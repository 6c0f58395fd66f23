/*
 * Base WebView for ads: it holds the controller, the app id and an optional listener, and it
 * starts hidden. Events reach the listener only when one is set. Its own loadAd reports no ad at
 * once, which is how the factory's fallback views behave.
 */
package com.fentetor.sdk;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

public class APView extends WebView {
    private final APController controller;
    private final String appId;

    protected IAPAdListener adListener;

    public APView(Context context, APController controller, String appId) {
        super(context);
        this.controller = controller;
        this.appId = appId;

        setVisibility(View.GONE);
    }

    protected APController getController() {
        return controller;
    }

    protected String getAppId() {
        return appId;
    }

    public void loadAd() {
        notifyNoAdFound();
    }

    public void setAdListener(IAPAdListener listener) {
        this.adListener = listener;
    }

    /**
     * The close event is sent before the listener is dropped; in the reverse order the
     * notification would go nowhere.
     */
    public void releaseAd() {
        notifyAdClosed();
        adListener = null;
    }

    protected void notifyNoAdFound() {
        if (adListener != null) {
            adListener.onNoAdFound();
        }
    }

    protected void notifyAdShown() {
        if (adListener != null) {
            adListener.onAdShown();
        }
    }

    protected void notifyAdClosed() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    protected void notifyAdClicked() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }
}
