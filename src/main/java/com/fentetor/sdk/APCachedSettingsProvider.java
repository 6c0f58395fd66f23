/*
 * Caches the settings string for the whole process. The first successful download is kept and
 * handed to every later request without network. Until then, each request starts its own download,
 * and failures are not cached, so the next request tries again.
 */
package com.fentetor.sdk;

class APCachedSettingsProvider {
    private static volatile APCachedSettingsProvider instance;

    private String cachedSettings;
    private String appId;

    /**
     * Double-checked locking on a volatile field. The appId counts only on the first call; later
     * calls return the same instance bound to that first id.
     */
    public static APCachedSettingsProvider getInstance(String appId) {
        APCachedSettingsProvider localInstance = instance;

        if (localInstance == null) {
            synchronized (APCachedSettingsProvider.class) {
                localInstance = instance;
                if (localInstance == null)
                    instance = localInstance = new APCachedSettingsProvider(appId);
            }
        }
        return localInstance;
    }

    private APCachedSettingsProvider(String appId) {
        this.appId = appId;
    }

    public void getSettings(APController controller, APCachedSettingsListener listener) {
        // On a cache hit the listener is called at once, on the caller's thread.
        if (cachedSettings != null) {
            if (listener != null)
                listener.onSuccess(cachedSettings);
        } else
            loadSettings(controller, listener);
    }

    private void loadSettings(APController controller, final APCachedSettingsListener listener) {
        APNetworkTaskManager.IMobAdNetworkTaskManagerResultListener taskManagerResultListener = new APNetworkTaskManager.IMobAdNetworkTaskManagerResultListener() {

            @Override
            public void onSuccess(String adsSettings) {
                // Stored before the listener runs, so a request made from inside the callback
                // already hits the cache.
                cachedSettings = adsSettings;
                if (listener != null)
                    listener.onSuccess(adsSettings);
            }

            @Override
            public void onFailure() {
                if (listener != null)
                    listener.onFailure();
            }
        };

        APNetworkTaskManager manager = new APNetworkTaskManager();

        manager.getStringFromUrl(APUrlBuilder.getSettingsUrl(appId, controller), taskManagerResultListener);
    }

    interface APCachedSettingsListener {
        public void onSuccess(String adsSettings);

        public void onFailure();
    }
}
