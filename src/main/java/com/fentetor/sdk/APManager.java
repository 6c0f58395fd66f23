/*
 * Singleton entry point for apps. It keeps a context wrapper pointed at the latest Activity, a
 * banner view factory, and caller listeners keyed by random ids. initBannerWall only warms the
 * settings cache. showBannerWall gets the settings, checks they render HTML, and starts
 * APBannerWallActivity with the settings text, controller and listener id, which the activity uses
 * to find the listener again. Banner views come from the reusable view factory.
 */
package com.fentetor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.MutableContextWrapper;

import java.util.UUID;

public class APManager implements IAPManager{
	private static volatile APManager instance;
	
	/**
	 * Rebased on getInstance and onResume, so startActivity runs from the most recent Activity.
	 */
	private MutableContextWrapper mutableContextWrapper;
	private APReusableViewFactory viewFactory;
	/**
	 * Listeners are kept by string id because intent extras can't carry the listener object to the
	 * activity.
	 */
	private APUtils.WeakValueHashMap<String, IAPAdListener> listenersMap;
	private String preloadedBannerWallListenerId;
	
	private APManager(Activity activity){
		mutableContextWrapper = new MutableContextWrapper(activity);
		viewFactory = APReusableViewFactory.getInstance(activity);
		listenersMap = new APUtils.WeakValueHashMap<String, IAPAdListener>();
	}
	
	/**
	 * The first call creates the instance; later calls rebind the context wrapper and refetch the
	 * view factory for the given activity.
	 */
	public static APManager getInstance(Activity activity){
		APManager localInstance = instance;
		
		 if (localInstance == null) {
			 synchronized (APManager.class) {
				 localInstance = instance;
				 if (localInstance == null)
					 instance = localInstance = new APManager(activity);
			 }
		 }else{
			 localInstance.mutableContextWrapper.setBaseContext(activity);
			 localInstance.viewFactory = APReusableViewFactory.getInstance(activity);
		 }
		
		return localInstance;
	}
	
	public void onResume(Activity activity){
		mutableContextWrapper.setBaseContext(activity);
		viewFactory.onResume(activity);
	}
	
	public void onPause(Activity activity){
		
	}
	
	public void release(Activity activity){
		
	}
	
	public void initBannerWall(String appId){
		initBannerWall(appId, null);
	}

    /**
     * A new controller on each call: wall type, at most 8 ads.
     */
    private APController getBannerWallController(){
        APController controller = new APController();
        controller.setType(APController.TYPE_BANNER_WALL);
        controller.setAdsCount(8);

        return controller;
    }
	
	/**
	 * onAdLoaded here means only that the settings text was fetched or already cached; it is not
	 * parsed.
	 */
	public void initBannerWall(final String appId, final IAPAdListener listener){
        if(!APUtils.isValidAppId(appId)) {
            APLog.w("Invalid appId");

            if (listener != null) listener.onNoAdFound();

            return;
        }

        APCachedSettingsProvider.getInstance(appId).getSettings(getBannerWallController(), new APCachedSettingsProvider.APCachedSettingsListener() {
            @Override
            public void onSuccess(String offerSettingsString) {
                if(listener != null)
                    listener.onAdLoaded();
            }

            @Override
            public void onFailure() {
                if(listener != null)
                    listener.onNoAdFound();
            }
        });

	}
	
	public void showBannerWall(String appId){
		showBannerWall(appId, null);
	}
	
	public void showBannerWall(final String appId, final IAPAdListener listener){
        if(!APUtils.isValidAppId(appId)) {
            APLog.w("Invalid appId");

            if (listener != null) listener.onNoAdFound();

            return;
        }

        // The random id keys the listener in the map and travels in the intent.
        final String listenerId = UUID.randomUUID().toString();
        listenersMap.put(listenerId, listener);

        APCachedSettingsProvider.getInstance(appId).getSettings(getBannerWallController(), new APCachedSettingsProvider.APCachedSettingsListener() {
            @Override
            public void onSuccess(String offerSettingsString) {
                // Parsed here only to confirm the settings render. getHtml is null when there are
                // no offers, which takes the failure path.
                APSettings offerSettings = APSettingsFactory.createSettings(getBannerWallController(), offerSettingsString);

                if(offerSettings != null && offerSettings.getHtml() != null){
                    Intent intent = new Intent(mutableContextWrapper.getBaseContext(), APBannerWallActivity.class);
                    intent.putExtra(APBannerWallActivity.INTENT_PARAM_APP_ID, appId);
                    intent.putExtra(APBannerWallActivity.INTENT_PARAM_LISTENER_ID, listenerId);
                    intent.putExtra(APBannerWallActivity.INTENT_PARAM_OFFER_SETTINGS, offerSettingsString);
                    intent.putExtra(APBannerWallActivity.INTENT_PARAM_OFFER_CONTROLLER, getBannerWallController());
                    mutableContextWrapper.getBaseContext().startActivity(intent);
                } else {
                    // A failed check reuses the download-failure path, so the caller gets
                    // onNoAdFound.
                    onFailure();
                }
            }

            @Override
            public void onFailure() {
                // The listener is fetched from the map by id, and no notice is sent if the map has
                // no entry.
                IAPAdListener listener = getListenerInstance(listenerId);

                if(listener != null)
                    listener.onNoAdFound();
            }
        });

	}

	/**
	 * Both view getters make the same factory call; the controller passed in decides the kind of
	 * view.
	 */
	public APView getSingleBannerView(APController controller, String appId) {
		return viewFactory.create(controller, appId);
	}

	public APView getBannerListView(APController controller, String appId) {
		return viewFactory.create(controller, appId);
	}
	
	IAPAdListener getListenerInstance(String listenerId) {
		return listenersMap.get(listenerId);
	}
}
