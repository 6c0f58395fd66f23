/*
 * Renders one randomly chosen offer from the parsed settings as HTML, or returns null when there
 * are no offers.
 */
package com.fentetor.sdk;

class APSingleBannerSettings extends APSettings {

    private final APBannerListSettingsData data;

    public APSingleBannerSettings(APBannerListSettingsData data, APController controller) {
        super(controller);
        this.data = data;
    }

    @Override
    public String getHtml() {
        if (data.getOffersCount() > 0) {
            // The upper bound passed is the count minus one, so three offers give randInt(0, 2).
            int num = APUtils.randInt(0, data.getOffersCount() - 1);
            APBannerListSettingsData.APOfferPlacementData banner = data.getBannerData(num);
            return data.getBannerListHtml(banner);
        }
        return null;
    }
}
