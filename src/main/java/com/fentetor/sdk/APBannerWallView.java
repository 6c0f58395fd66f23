/*
 * A WebView for the full-screen banner wall. It turns on JavaScript and exposes a bridge object
 * named MobAdJSInterface, whose closeInterstitial call is passed to a listener, and it always
 * fills its parent. When it is built with settings already in hand, loadAd renders those instead
 * of fetching.
 */
package com.fentetor.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

class APBannerWallView extends APBannerListView {
    private static final String MOB_AD_JS_INTERFACE_NAME = "MobAdJSInterface";

    /**
     * Created in initView. setJavaScriptInterfaceListener and releaseAd both dereference it.
     */
    private MobAdInterstitialWebViewInterface webInterface;

    private APSettings initialOfferSettings;

    public APBannerWallView(Context context, APController controller, String appId) {
        super(context, controller, appId);
    }

    /**
     * Controller and appId are null here, so the settings must be non-null for loadAd to skip the
     * fetch path.
     */
    public APBannerWallView(Context context, APSettings initialOfferSettings) {
        super(context, null, null);
        this.initialOfferSettings = initialOfferSettings;
    }

    @SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void initView() {
        super.initView();

        getSettings().setJavaScriptEnabled(true);
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            setScrollbarFadingEnabled(false);
        }
        webInterface = new MobAdInterstitialWebViewInterface();
        // Page scripts reach this object as MobAdJSInterface.closeInterstitial().
        this.addJavascriptInterface(webInterface, MOB_AD_JS_INTERFACE_NAME);
    }

    @Override
    protected void initPlacementSize() {
        // Unlike the list view, no height is set. The view simply matches its parent.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void loadAd() {
        if (initialOfferSettings != null)
            initWithSettings(initialOfferSettings);
        else
            super.loadAd();
    }

    @Override
    protected void updatePlacementSize() {
        // can't resize
    }

    void setJavaScriptInterfaceListener(MobAdInterstitialWebViewInterface.IMobAdInterstitialWebViewInterfaceListener listener) {
        webInterface.setListener(listener);
    }

    /**
     * Bridge handed to the page. With no listener set, a close call from the page does nothing.
     */
    public static class MobAdInterstitialWebViewInterface {
        private IMobAdInterstitialWebViewInterfaceListener listener;

        public void setListener(IMobAdInterstitialWebViewInterfaceListener listener) {
            this.listener = listener;
        }

        public void removeListeners() {
            listener = null;
        }

        /**
         * The annotation is what lets page JavaScript call this method on API 17 and above.
         */
        @JavascriptInterface
        public void closeInterstitial() {
            if (listener != null)
                listener.onCloseInterstitial();
        }

        public static interface IMobAdInterstitialWebViewInterfaceListener {
            public void onCloseInterstitial();
        }
    }

    @Override
    public void releaseAd() {
        // The listener is cleared first, so a close call from the page arriving after release is
        // ignored.
        webInterface.removeListeners();

        super.releaseAd();
    }
}
