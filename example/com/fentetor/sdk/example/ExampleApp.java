/*
 * Drives the SDK's three ad kinds (a single banner, a two-offer banner list and a banner wall)
 * inside a Robolectric activity, printing every callback and every page. The two views are added
 * to a vertical layout and loaded, and showPage then waits for each one's HTML and finishes it by
 * hand. The banner's first link is then followed. Next the wall is preloaded and shown, and the
 * activity it asks to start is built from its intent, its page is finished and its close is
 * invoked. Every wait goes through waitFor, which idles the main looper between polls and gives up
 * silently after about ten seconds.
 */
package com.fentetor.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.fentetor.sdk.APBannerWallActivity;
import com.fentetor.sdk.APController;
import com.fentetor.sdk.APManager;
import com.fentetor.sdk.APView;
import com.fentetor.sdk.IAPAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * An app that shows the SDK's ads, with Robolectric as its Android host. The host's part, which a
 * real WebView does by itself, is played here: pages finish, one link is followed and the wall's
 * close is called. Run it as the README says, with -Dexample.appId for the app key.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    /**
     * When the property is unset, the app key is "demo".
     */
    private static final String APP_ID = System.getProperty("example.appId", "demo");

    /**
     * Prints each callback. The SDK holds listeners weakly, so the app keeps them in fields.
     */
    static class PrintingListener implements IAPAdListener {
        private final String name;
        /**
         * Set by any callback and never cleared here; run resets it by hand between the wall's
         * preload and its show.
         */
        boolean called;

        PrintingListener(String name) {
            this.name = name;
        }

        private void print(String callback) {
            called = true;
            System.out.println(name + ": " + callback);
        }

        public void onNoAdFound() { print("onNoAdFound"); }
        public void onAdLoaded() { print("onAdLoaded"); }
        public void onAdShown() { print("onAdShown"); }
        public void onAdClicked() { print("onAdClicked"); }
        public void onAdClosed() { print("onAdClosed"); }
    }

    private final PrintingListener bannerListener = new PrintingListener("single banner");
    private final PrintingListener listListener = new PrintingListener("banner list");
    private final PrintingListener wallListener = new PrintingListener("banner wall");

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        APManager manager = APManager.getInstance(activity);
        manager.onResume(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(layout);

        APView banner = manager.getSingleBannerView(new APController(APController.TYPE_SINGLE_BANNER), APP_ID);
        APController listController = new APController(APController.TYPE_BANNER_LIST);
        listController.setAdsCount(2);
        APView list = manager.getBannerListView(listController, APP_ID);
        layout.addView(banner);
        layout.addView(list);

        banner.setAdListener(bannerListener);
        banner.loadAd();
        list.setAdListener(listListener);
        list.loadAd();
        // Only the banner's HTML is kept, because only the banner's link is followed; the list's
        // page is still finished.
        String bannerHtml = showPage("single banner", banner, bannerListener);
        showPage("banner list", list, listListener);

        // A null here means the banner reported no ad or the wait timed out, so no link is
        // followed.
        if (bannerHtml != null) {
            // (?s) lets the dots cross newlines, the lazy .*? stops at the first href and the
            // greedy tail eats the rest. So for a page holding href="x" and then href="y", the
            // result is x. With no href at all, nothing matches and the whole HTML comes back
            // unchanged.
            String link = bannerHtml.replaceAll("(?s).*?href=\"([^\"]*)\".*", "$1");
            System.out.println("single banner: following " + link);
            // A real WebView would call this on a tap; in APManagerTest the SDK answers by
            // starting an ACTION_VIEW activity for the URL.
            shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, link);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            System.out.println("single banner: the app asked to open " + opened.getDataString());
        }

        manager.initBannerWall(APP_ID, wallListener);
        // The preload ends in either onAdLoaded or onNoAdFound, as APManagerTest shows.
        waitFor(() -> wallListener.called);
        // Without this reset, the next wait would return at once on the preload's callback.
        wallListener.called = false;
        manager.showBannerWall(APP_ID, wallListener);
        // The wall either starts an activity or reports through the listener (onNoAdFound when
        // there are no offers). peek leaves the intent in place so the next line can take it.
        waitFor(() -> wallListener.called || shadowOf(activity).peekNextStartedActivity() != null);
        Intent wallIntent = shadowOf(activity).getNextStartedActivity();
        if (wallIntent != null) {
            // Robolectric only records a started activity, so the wall activity is built from that
            // intent by hand.
            Activity wall = Robolectric.buildActivity(APBannerWallActivity.class, wallIntent).setup().get();
            ViewGroup container = (ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
            // The container's second child is the wall's web view; APManagerTest reads it from the
            // same place.
            WebView wallView = (WebView) container.getChildAt(1);
            showPage("banner wall", wallView, wallListener);
            // Reflection reaches closeInterstitial without a compile-time reference to the
            // interface's type; it stands for the page's close button.
            Object closeInterface = shadowOf(wallView).getJavascriptInterface("MobAdJSInterface");
            closeInterface.getClass().getMethod("closeInterstitial").invoke(closeInterface);
            // Closing finishes the wall activity; APManagerTest also sees onAdClosed at this
            // point.
            waitFor(wall::isFinishing);
            System.out.println("banner wall: closed");
        }
    }

    /**
     * Waits for the view's page or its no-ad callback, and finishes the page as a WebView would.
     */
    private static String showPage(String name, WebView view, PrintingListener listener) throws InterruptedException {
        // Either a callback such as onNoAdFound ends the wait, or the view receives its HTML
        // through loadDataWithBaseURL.
        waitFor(() -> listener.called || shadowOf(view).getLastLoadDataWithBaseURL() != null);
        // Also reached when the wait times out with neither having happened.
        if (shadowOf(view).getLastLoadDataWithBaseURL() == null) {
            System.out.println(name + ": no ad");
            return null;
        }
        String html = shadowOf(view).getLastLoadDataWithBaseURL().data;
        System.out.println(name + " HTML: " + html);
        // In APManagerTest this step makes the view visible and fires onAdShown.
        shadowOf(view).getWebViewClient().onPageFinished(view, null);
        return html;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so one that already holds returns at once.
        // The limit is 1000 rounds of 10 ms, about ten seconds. Unlike the test's idleUntil, a
        // timeout here does not fail.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
