/*
 * Holds the page templates (header, per-offer placement, close button and footer) together with
 * the offer array, and assembles pages as header, then one filled-in placement per offer, then
 * footer. The wall variant adds the close button before the footer. Each nested offer object fills
 * the placement template by swapping %-prefixed tokens for its own fields. Its id and token travel
 * with it but take no part in rendering.
 */
package com.fentetor.sdk;

class APBannerListSettingsData {
    private String templateHeader;
    private String templatePlacement;
    private String templateCloseButton;
    private String templateFooter;
    private APOfferPlacementData[] offers;

    public APBannerListSettingsData(String templateHeader, String templatePlacement, String templateCloseButton, String templateFooter, APOfferPlacementData[] offers) {
        this.templateHeader = templateHeader;
        this.templatePlacement = templatePlacement;
        this.templateCloseButton = templateCloseButton;
        this.templateFooter = templateFooter;
        this.offers = offers;
    }

    public int getOffersCount() {
        return offers.length;
    }

    /**
     * An index outside the array returns null instead of throwing. With 3 offers, num 3 or -1
     * yields null.
     */
    public APOfferPlacementData getBannerData(int num) {
        if (num >= 0 && num < getOffersCount())
            return offers[num];
        else
            return null;
    }

    /**
     * Renders exactly one placement between the header and the footer.
     */
    public String getBannerListHtml(APOfferPlacementData singleBanner) {
        StringBuilder sb = new StringBuilder();

        sb.append(templateHeader);

        sb.append(singleBanner.getPlacementHtml(templatePlacement));

        sb.append(templateFooter);

        return sb.toString();
    }

    public String getBannerListHtml(APOfferPlacementData[] bannersList) {
        StringBuilder sb = new StringBuilder();

        sb.append(templateHeader);

        for (int i = 0; i < bannersList.length; i++)
            sb.append(bannersList[i].getPlacementHtml(templatePlacement));

        sb.append(templateFooter);

        return sb.toString();
    }

    /**
     * Takes offers in array order with no random choice. With 5 offers and bannersCount 2, offers
     * 0 and 1 are used. A zero or negative count leaves only the header and the footer.
     */
    public String getBannerListHtml(int bannersCount) {
        StringBuilder sb = new StringBuilder();

        sb.append(templateHeader);

        for (int i = 0; i < Math.min(bannersCount, getOffersCount()); i++)
            sb.append(getBannerData(i).getPlacementHtml(templatePlacement));

        sb.append(templateFooter);

        return sb.toString();
    }

    /**
     * Same layout as the list page, but the close-button template sits between the last placement
     * and the footer.
     */
    public String getBannerWallHtml(APOfferPlacementData[] bannersList) {
        StringBuilder sb = new StringBuilder();

        sb.append(templateHeader);

        for (int i = 0; i < bannersList.length; i++)
            sb.append(bannersList[i].getPlacementHtml(templatePlacement));

        sb.append(templateCloseButton);

        sb.append(templateFooter);

        return sb.toString();
    }

    public static class APOfferPlacementData {
        private static final String PARAM_NAME = "name";
        private static final String PARAM_SRC = "src";
        private static final String PARAM_URL = "url";
        private static final String PARAM_DESCRIPTION = "desc";

        private String name;
        private String src;
        private String url;
        private String description;
        private String id;
        private String token;

        public APOfferPlacementData(String name, String src, String url, String description, String id, String token) {
            this.name = name;
            this.src = src;
            this.url = url;
            this.description = description;
            this.id = id;
            this.token = token;
        }

        /**
         * Builds the token that the template holds, e.g. "name" becomes "%name".
         */
        private static String getPattern(String param) {
            return "%" + param;
        }

        /**
         * Each String.replace swaps every literal occurrence, in the order name, src, url, desc.
         * Text already inserted is scanned by the later steps, so a name containing "%url" gets
         * the url spliced in. A null field makes replace throw NullPointerException.
         */
        public String getPlacementHtml(String divTemplate) {
            return divTemplate.replace(getPattern(PARAM_NAME), name).
                    replace(getPattern(PARAM_SRC), src).
                    replace(getPattern(PARAM_URL), url).
                    replace(getPattern(PARAM_DESCRIPTION), description);
        }

        public String getId() {
            return id;
        }

        public String getToken() {
            return token;
        }
    }
}
