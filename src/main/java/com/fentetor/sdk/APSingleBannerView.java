/*
 * A WebView that shows a single banner ad. loadAd builds the settings URL and fetches it.
 * onSettingsLoaded then moves to the UI thread of the view's Activity, parses the JSON into
 * settings and loads the resulting HTML. The view stays GONE until the page finishes loading, then
 * becomes visible and reports the ad as shown. Link taps are reported as clicks and opened through
 * an ACTION_VIEW intent instead of inside the view.
 */
package com.fentetor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class APSingleBannerView extends APView {

    /**
     * Height in dp: initPlacementSize applies it to the layout params unconverted, and
     * updatePlacementSize converts it with convertDpToPixel once settings exist.
     */
    private static final int SINGLE_BANNER_DEFAULT_HEIGHT_IN_DP = 160;

    protected int placementHeight;

    public APSingleBannerView(Context context, APController controller, String appId) {
        super(context, controller, appId);

        initView();
    }

    protected void initView() {
        setVisibility(View.GONE);

        // JavaScript and file access stay off, so the ad HTML renders as static markup and links
        // are the only interaction.
        getSettings().setJavaScriptEnabled(false);
        getSettings().setAllowFileAccess(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        getSettings().setSavePassword(false);
        getSettings().setSaveFormData(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        initPlacementSize();

        setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    notifyAdClicked();

                    openUrl(url);
                } catch (Exception e) {
                    APLog.w("Cannot open required url: " + e.getLocalizedMessage());
                }

                // Returning true stops the WebView from navigating itself, so the banner page
                // stays in place while the tapped URL opens in another activity.
                return true;
            }

            // Showing is tied to page completion, so the banner stays hidden and unreported until
            // its HTML has loaded.
            public void onPageFinished(WebView view, String url) {
                showView();
            }
        });
    }

    protected void showView() {
        setVisibility(View.VISIBLE);
        notifyAdShown();
    }

    protected void initPlacementSize() {
        placementHeight = SINGLE_BANNER_DEFAULT_HEIGHT_IN_DP;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, placementHeight));
    }

    protected void updatePlacementSize() {
        getLayoutParams().height = APUtils.convertDpToPixel(placementHeight, getContext());
        setLayoutParams(getLayoutParams());
    }

    /**
     * A null settings object, from failed parsing, reports no ad.
     */
    protected void initWithSettings(APSettings settings) {
        if (settings != null) {
            // The dp height is converted only when settings exist, so a failed parse leaves the
            // layout as initPlacementSize set it.
            updatePlacementSize();

            String htmlString = settings.getHtml();
            if (htmlString != null) {
                // The HTML is loaded inline with no base URL; all its content comes from the
                // settings templates.
                loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
            } else {
                notifyNoAdFound();
            }
        } else {
            notifyNoAdFound();
        }
    }

    @Override
    public void loadAd() {
        if (getController() != null) {
            APNetworkTaskManager.IMobAdNetworkTaskManagerResultListener l = new APNetworkTaskManager.IMobAdNetworkTaskManagerResultListener() {
                public void onSuccess(final String adsSettings) {
                    onSettingsLoaded(adsSettings);
                }

                public void onFailure() {
                    notifyNoAdFound();
                }
            };
            // onSettingsLoaded posts its work to the Activity's UI thread, so the WebView is
            // touched there whatever thread delivers the result.
            new APNetworkTaskManager().getStringFromUrl(APUrlBuilder.getSettingsUrl(getAppId(), getController()), l);
        } else {
            notifyNoAdFound();
        }
    }

    /**
     * Finds the Activity behind the view's context: either the context itself, or the base of a
     * MutableContextWrapper such as the one APReusableViewFactory supplies. Any other context is
     * logged and gives null, and so does a null context.
     */
    protected Activity getRunnableActivity() {
        Activity activity = null;

        Context context = getContext();

        if (context != null) {
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else if (context instanceof MutableContextWrapper) {
                activity = (Activity)((MutableContextWrapper) getContext()).getBaseContext();
            } else {
                APLog.e("APView: cannot create runnable with passed context");
                return null;
            }
        }

        return activity;
    }

    protected void onSettingsLoaded(final String adsSettings) {
        if (getController() != null) {
            Activity activity = getRunnableActivity();
            // Without an Activity the loaded settings are dropped and no listener callback is
            // made.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                   public void run() {
                       // Parsing happens inside the runnable, so both createSettings and
                       // initWithSettings run on the UI thread.
                       APSettings settings = APSettingsFactory.createSettings(getController(), adsSettings);
                       initWithSettings(settings);
                   }
                });
            }
        } else {
            notifyNoAdFound();
        }
    }

    protected void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getContext().startActivity(intent);
    }
}
