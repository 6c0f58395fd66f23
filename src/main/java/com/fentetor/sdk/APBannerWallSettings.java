/*
 * Builds the banner wall HTML by drawing a random set of offer indices, at most the controller's
 * ads count and never more than the number of offers, and rendering them with the wall template,
 * which includes the close button. It yields null when there are no offers.
 */
package com.fentetor.sdk;

import java.util.Set;

class APBannerWallSettings extends APSettings {

    private final APBannerListSettingsData data;

    public APBannerWallSettings(APBannerListSettingsData data, APController controller) {
        super(controller);

        this.data = data;
    }

    @Override
    public String getHtml() {
        int offersCount = data.getOffersCount();

        if (offersCount > 0) {
            int bannersCount = getController().getAdsCount();

            // E.g. with 12 offers and the ads count of 8 that APManager sets, 8 of indices 0 to 11
            // are drawn. With 5 offers, all 5 are used.
            Set<Integer> bannerNumSet = APUtils.selectMRandomNumbersFromZeroToNMinusOne(offersCount, Math.min(bannersCount, offersCount));

            APBannerListSettingsData.APOfferPlacementData[] banners = new APBannerListSettingsData.APOfferPlacementData[Math.min(bannersCount, offersCount)];

            int i = 0;
            for (Integer num : bannerNumSet)
                banners[i++] = data.getBannerData(num);

            return data.getBannerWallHtml(banners);

        } else
            return null;
    }
}
