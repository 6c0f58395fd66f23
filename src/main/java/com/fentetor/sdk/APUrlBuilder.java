/*
 * Builds the ad-settings request URL from an app id and the controller's type. The three known
 * types all produce the same URL, the base followed by t=json, k=appId and s=2. Any other type
 * gives null.
 */
package com.fentetor.sdk;

final class APUrlBuilder {

    private final static String PARAM_RESPONSE_FORMAT = "t";
    private final static String PARAM_APP_KEY = "k";
    private final static String PARAM_PICTURE_SIZE = "s";

    private final static String DEFAULT_RESPONSE_FORMAT = "json";
    private final static String DEFAULT_PICTURE_SIZE = "2";

    private final static String SETTINGS_URL = "https://adserver.example/store";

    private APUrlBuilder() {

    }

    /**
     * The controller must be non-null, since its type is read directly to choose the builder.
     */
    public static String getSettingsUrl(String appId, APController controller) {
        switch(controller.getType()) {
            case APController.TYPE_SINGLE_BANNER:
                return getSingleAdSettingsUrl(appId, DEFAULT_PICTURE_SIZE);
            case APController.TYPE_BANNER_LIST:
                return getBannerListUrl(appId, DEFAULT_PICTURE_SIZE);
            case APController.TYPE_BANNER_WALL:
                return getBannerWallUrl(appId, DEFAULT_PICTURE_SIZE);
            default:
                return null;
        }
    }

    private static String getBannerWallUrl(String appId, String picSize) {
        return getSingleAdSettingsUrl(appId, picSize);
    }

    private static String getBannerListUrl(String appId, String picSize) {
        return getSingleAdSettingsUrl(appId, picSize);
    }

    private static String getSingleAdSettingsUrl(String appId, String picSize) {
        StringBuilder sb = new StringBuilder();
        // The system property com.fentetor.sdk.settingsUrl overrides the base, otherwise
        // SETTINGS_URL is used. The appId is appended as given, so appId abc yields
        // base?t=json&k=abc&s=2.
        sb.append(System.getProperty("com.fentetor.sdk.settingsUrl", SETTINGS_URL))
                .append('?')
                .append(PARAM_RESPONSE_FORMAT)
                .append('=')
                .append(DEFAULT_RESPONSE_FORMAT)
                .append('&')
                .append(PARAM_APP_KEY)
                .append('=')
                .append(appId)
                .append('&')
                .append(PARAM_PICTURE_SIZE)
                .append('=')
                .append(picSize);
        return sb.toString();
    }
}
