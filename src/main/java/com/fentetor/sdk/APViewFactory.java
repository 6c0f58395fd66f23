/*
 * Chooses the APView subclass for a controller's type. A null controller, an app id rejected by
 * isValidAppId or an unknown type gets a plain APView, whose loadAd only reports no ad. The first
 * create therefore never returns null.
 */
package com.fentetor.sdk;

import android.content.Context;

final class APViewFactory {

    private APViewFactory() {
    }

    public static APView create(Context context, APController controller, String appId) {
        if (controller == null || !APUtils.isValidAppId(appId)) {
            return new APView(context, controller, appId);
        }

        APView view;
        switch(controller.getType()) {
            case APController.TYPE_SINGLE_BANNER:
                view = new APSingleBannerView(context, controller, appId);
                break;
            case APController.TYPE_BANNER_LIST:
                view = new APBannerListView(context, controller, appId);
                break;
            case APController.TYPE_BANNER_WALL:
                view = new APBannerWallView(context, controller, appId);
                break;
            default:
                view = new APView(context, controller, appId);
        }
        return view;
    }

    /**
     * Builds a view from settings that are already parsed. Only the banner-wall type is handled;
     * any other type, or missing settings or controller, returns null.
     */
    public static APView create(Context context, APSettings settings) {
        if (settings == null || settings.getController() == null) {
            return null;
        }

        APView view = null;
        switch (settings.getController().getType()) {
            case APController.TYPE_BANNER_WALL:
                view = new APBannerWallView(context, settings);
                break;
        }

        return view;
    }
}
