/*
 * Turns a settings JSON string into the APSettings subclass matching the controller's type. All
 * three types parse the same JSON shape into APBannerListSettingsData through one shared parser
 * and differ only in the class that wraps the data. A null controller, an unknown type or any
 * parse failure gives null, which APSingleBannerView.initWithSettings reports as no ad found.
 */
package com.fentetor.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class APSettingsFactory {

    private APSettingsFactory() {

    }

    public static APSettings createSettings(APController controller, String jsonSettings) {
        if (controller == null) {
            return null;
        }

        // A type outside these three cases falls through to the null return below.
        switch (controller.getType()) {
            case APController.TYPE_SINGLE_BANNER:
                return createSingleBannerSettings(controller, jsonSettings);
            case APController.TYPE_BANNER_LIST:
                return createBannerListSettings(controller, jsonSettings);
            case APController.TYPE_BANNER_WALL:
                return createBannerWallSettings(controller, jsonSettings);
        }
        return null;
    }

    private static APSettings createBannerWallSettings(APController controller, String jsonSettings) {
        APBannerListSettingsData data = createSettingsDataFromJsonString(jsonSettings);
        if (data == null) {
            return null;
        }
        return new APBannerWallSettings(data, controller);
    }

    private static APSettings createBannerListSettings(APController controller, String jsonSettings) {
        APBannerListSettingsData data = createSettingsDataFromJsonString(jsonSettings);
        if (data == null) {
            return null;
        }
        return new APBannerListSettings(data, controller);
    }

    private static APSingleBannerSettings createSingleBannerSettings(APController controller, String jsonSettings) {
        APBannerListSettingsData data = createSettingsDataFromJsonString(jsonSettings);
        if (data == null) {
            return null;
        }
        return new APSingleBannerSettings(data, controller);
    }



    /**
     * Expects the string fields tpl_start, tpl_item, tpl_close and tpl_end, plus an offers array
     * whose items each carry name, src, url, desc, id and token. A missing key throws
     * JSONException and the whole parse returns null, so one malformed offer discards every offer.
     */
    private static APBannerListSettingsData createSettingsDataFromJsonString(String jsonSettings) {
        try {
            JSONObject settingsJsonObject = new JSONObject(jsonSettings);

            String templateHeader = settingsJsonObject.getString("tpl_start");
            String templatePlacement = settingsJsonObject.getString("tpl_item");
            String templateCloseButton = settingsJsonObject.getString("tpl_close");
            String templateFooter = settingsJsonObject.getString("tpl_end");

            JSONArray offersJsonArray = settingsJsonObject.getJSONArray("offers");
            // An empty offers array is not a failure; it yields a zero-length offers array, which
            // single-banner settings later render as null HTML.
            int offersArrayLength = 0;
            if (offersJsonArray != null) {
                offersArrayLength = offersJsonArray.length();
            }

            APBannerListSettingsData.APOfferPlacementData []offers = new APBannerListSettingsData.APOfferPlacementData[offersArrayLength];
            for (int i = 0; i < offersArrayLength; ++i) {
                JSONObject offer = offersJsonArray.getJSONObject(i);

                String name = offer.getString("name");
                String src = offer.getString("src");
                String url = offer.getString("url");
                String description = offer.getString("desc");
                String id = offer.getString("id");
                String token = offer.getString("token");

                offers[i] = new APBannerListSettingsData.APOfferPlacementData(name, src, url, description, id, token);
            }

            return new APBannerListSettingsData(templateHeader, templatePlacement, templateCloseButton, templateFooter, offers);
        } catch(JSONException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }
}
