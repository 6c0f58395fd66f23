/*
 * Builds the HTML for a banner list by drawing a random set of offer indices, sized by the
 * controller's ads count but never more than the number of offers, and rendering those offers
 * through the list templates. It returns null when there are no offers.
 */
package com.fentetor.sdk;

import java.util.Set;

class APBannerListSettings extends APSettings {
    private final APBannerListSettingsData data;

    public APBannerListSettings(APBannerListSettingsData data, APController controller) {
        super(controller);

        this.data = data;
    }

    @Override
    public String getHtml() {
        if (data.getOffersCount() > 0) {
            int bannersCount = getController().getAdsCount();

            // For example, with 5 offers and an ads count of 3, three indices from 0 to 4 are
            // drawn. The set's iteration order decides the on-screen order.
            Set<Integer> bannerNumSet = APUtils.selectMRandomNumbersFromZeroToNMinusOne(data.getOffersCount(), Math.min(bannersCount, data.getOffersCount()));

            APBannerListSettingsData.APOfferPlacementData[] banners = new APBannerListSettingsData.APOfferPlacementData[Math.min(bannersCount, data.getOffersCount())];

            int i = 0;
            for (Integer num : bannerNumSet)
                banners[i++] = data.getBannerData(num);

            return data.getBannerListHtml(banners);

        } else
            return null;
    }
}
