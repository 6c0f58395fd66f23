/*
 * A scrollable banner view that renders a banner list at a fixed height. When settings text
 * arrives, it builds settings on the UI thread and passes them to initWithSettings.
 */
package com.fentetor.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

public class APBannerListView extends APSingleBannerView {
    private static final int BANNER_LIST_DEFAULT_HEIGHT_IN_DP = 320;

    public APBannerListView(Context context, APController controller, String appId) {
        super(context, controller, appId);
    }

    @Override
    protected void initView() {
        super.initView();

        setVerticalScrollBarEnabled(true);
    }

    @Override
    protected void onSettingsLoaded(final String adsSettings) {
        // Settings may arrive off the UI thread, so view setup is posted to the activity. With no
        // controller or no activity, the settings are dropped.
        final Activity activity = getRunnableActivity();
        if (getController() != null && activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    APSettings settings = APSettingsFactory.createSettings(getController(), adsSettings);

                    initWithSettings(settings);
                }
            });
    }

    @Override
    protected void initPlacementSize() {
        // The same 320 value goes into the height field and, unconverted, into the layout height.
        placementHeight = BANNER_LIST_DEFAULT_HEIGHT_IN_DP;

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, placementHeight));
    }
}
