/*
 * Full-screen activity that hosts the banner wall. onCreate rebuilds the settings from the
 * intent's settings string and controller, looks up the caller's listener by id, and finishes at
 * once, reporting no ad, when the settings can't be built. Otherwise it creates the wall view,
 * forwards its events to that listener, and shows a centred spinner until the ad is shown.
 * onResume attaches the view and its page-close listener, and both onPause and the page's close
 * call detach and release it.
 */
package com.fentetor.sdk;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class APBannerWallActivity extends Activity {
    /**
     * Extra keys that APManager.showBannerWall writes when it starts this activity.
     */
    static final String INTENT_PARAM_APP_ID = "FentetorSdkPublisherId";
    static final String INTENT_PARAM_OFFER_SETTINGS = "FentetorSdkOfferSettings";
    static final String INTENT_PARAM_OFFER_CONTROLLER = "FentetorSdkOfferController";
    static final String INTENT_PARAM_LISTENER_ID = "FentetorSdkListenerId";

    private static final RelativeLayout.LayoutParams LAYOUT_PARAMS = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

    private RelativeLayout container;
    private APBannerWallView adView;
    private ProgressBar progressBar;
    private APBannerWallView.MobAdInterstitialWebViewInterface.IMobAdInterstitialWebViewInterfaceListener jsInterfaceListener;
    /**
     * Stays null when the intent carries no listener id or the manager's map has no entry for it.
     */
    private IAPAdListener outerListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent myIntent = getIntent();
        String offerSettingsString = myIntent.getStringExtra(INTENT_PARAM_OFFER_SETTINGS);
        APController controller = myIntent.getParcelableExtra(INTENT_PARAM_OFFER_CONTROLLER);

        String listenerId = myIntent.getStringExtra(INTENT_PARAM_LISTENER_ID);

        if (listenerId != null)
            outerListener = APManager.getInstance(this).getListenerInstance(listenerId);

        // The settings string is parsed again here from the intent, since settings objects are not
        // passed through the intent.
        APSettings offerSettings = APSettingsFactory.createSettings(controller, offerSettingsString);
        if (offerSettings == null) {
            if (outerListener != null) outerListener.onNoAdFound();

            this.finish();
            return;
        }

        // Must run before setContentView, because Android accepts requestWindowFeature only before
        // content is added.
        hideTitle();
        hideStatusBar();

        progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);

        adView = (APBannerWallView) APViewFactory.create(this, offerSettings);

        adView.setAdListener(new IAPAdListener() {
			
			@Override
			public void onNoAdFound() {
                if (outerListener != null) {
                    outerListener.onNoAdFound();
                }
				
			}
			
			@Override
			public void onAdLoaded() {
                if (outerListener != null) {
                    outerListener.onAdLoaded();
                }
			}
			
			@Override
			public void onAdShown() {
				// The spinner stays up from creation until the view reports the ad as shown.
				progressBar.setVisibility(View.GONE);
				
                if (outerListener != null) {
                    outerListener.onAdShown();
                }
				
			}
			
			@Override
			public void onAdClicked() {
                if (outerListener != null) {
                    outerListener.onAdClicked();
                }
				
			}
			
			@Override
			public void onAdClosed() {
                if (outerListener != null) {
                    outerListener.onAdClosed();
                }
				
			}
		});

        // Android calls JavaScript bridge methods off the UI thread, so the close is posted back
        // to the UI thread before views are touched.
        jsInterfaceListener = new APBannerWallView.MobAdInterstitialWebViewInterface.IMobAdInterstitialWebViewInterfaceListener() {
            @Override
            public void onCloseInterstitial() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unSubscribe();
                        finish();
                    }
                });
            }
        };

        // Loading starts before the view is attached; for a wall built from settings this renders
        // the given settings directly.
        adView.loadAd();

        container = new RelativeLayout(this);

        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(progressBar, progressBarParams);


        setContentView(container, LAYOUT_PARAMS);
    }

    @Override
    protected void onResume() {
        super.onResume();

        hideStatusBar();

        // The view is added on each resume and removed on each pause. Android throws if a view
        // that already has a parent is added again.
        if (container != null)
            container.addView(adView, LAYOUT_PARAMS);

        // Set again on every resume because releaseAd, run from unSubscribe, clears the bridge
        // listener.
        adView.setJavaScriptInterfaceListener(jsInterfaceListener);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unSubscribe();
    }

    /**
     * Runs on pause and again on the page's close request, so the view is detached and released on
     * both paths.
     */
    private void unSubscribe(){
    	if (container != null)
            container.removeView(adView);

        adView.releaseAd();
    }

    private void hideTitle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Below Jelly Bean the window fullscreen flag is used. Later versions set the decor view's
     * fullscreen UI flag and hide the action bar, and this is re-applied on every resume.
     */
    private void hideStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else {
            Window w = getWindow();
            if (w != null) {
                View v = w.getDecorView();
                if (v != null)
                    v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            ActionBar actionBar = getActionBar();
            if (actionBar != null)
                actionBar.hide();
        }
    }
}
