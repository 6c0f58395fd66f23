/*
 * Host-facing entry point: it receives Activity lifecycle calls and creates or shows ad views per
 * app id, with the listener optional in the overloads.
 */
package com.fentetor.sdk;

import android.app.Activity;

public interface IAPManager {
    void onResume(Activity activity);
    void onPause(Activity activity);
    void release(Activity activity);

    void initBannerWall(String appId, IAPAdListener adListener);
    void initBannerWall(String appId);

    void showBannerWall(String appId, IAPAdListener adListener);
    void showBannerWall(String appId);

    APView getSingleBannerView(APController controller, String appId);
    APView getBannerListView(APController controller, String appId);
}
