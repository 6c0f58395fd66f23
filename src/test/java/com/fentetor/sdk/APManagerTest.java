/*
 * Runs each of APManager's jobs against an HttpServer on a free loopback port. setUp points the
 * SDK at that server through the com.fentetor.sdk.settingsUrl property, clears the process-wide
 * settings cache by reflection and resumes a manager on a new activity. The server records every
 * query and answers by its k parameter. Events keeps callbacks in call order, so tests assert
 * exact sequences. Robolectric never finishes pages or launches activities, so the tests call
 * onPageFinished, shouldOverrideUrlLoading and the wall activity's setup themselves.
 */
package com.fentetor.sdk;

import static com.fentetor.sdk.APSettingsFactoryTest.placements;
import static com.fentetor.sdk.APSettingsFactoryTest.settingsJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Each job as an app calls it through APManager, against a loopback settings server.
 */
@RunWith(RobolectricTestRunner.class)
public class APManagerTest {
    /**
     * App keys the server knows; any other key gets HTTP 500.
     */
    private final Map<String, String> settingsByAppId = new ConcurrentHashMap<String, String>();
    /**
     * Filled on the server's thread and read on the test thread, so the list is synchronized.
     */
    private final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
    private final Events events = new Events();
    private HttpServer server;
    private Activity activity;
    private APManager manager;

    static class Events implements IAPAdListener {
        final List<String> list = new ArrayList<String>();

        public void onNoAdFound() { list.add("onNoAdFound"); }
        public void onAdLoaded() { list.add("onAdLoaded"); }
        public void onAdShown() { list.add("onAdShown"); }
        public void onAdClicked() { list.add("onAdClicked"); }
        public void onAdClosed() { list.add("onAdClosed"); }
    }

    @Before
    public void setUp() throws Exception {
        // "demo" has offers a, b and c, and "empty" has none. "unreadable" is cut-off JSON. Keys
        // that are not in the map, such as "broken", get HTTP 500.
        settingsByAppId.put("demo", settingsJson("a", "b", "c"));
        settingsByAppId.put("empty", settingsJson());
        settingsByAppId.put("unreadable", "{\"offers\": [");
        // Port 0 lets the system pick a free port, which is read back when the property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/store", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            queries.add(query);
            // The regex keeps the k value: for "t=json&k=demo&s=2" it gives "demo". A query
            // without k= is left whole, is not found, and gets 500.
            String settings = settingsByAppId.get(query.replaceAll(".*k=([^&]*).*", "$1"));
            byte[] body = settings == null ? new byte[0] : settings.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends the 500 with no body.
            exchange.sendResponseHeaders(settings == null ? 500 : 200, settings == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The property is set before any view loads and cleared in tearDown.
        System.setProperty("com.fentetor.sdk.settingsUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/store");

        // Without this reset, an earlier test's cached settings would be reused and the server
        // would see no query, which singleBanner's exact query check relies on.
        resetSettingsCache();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = APManager.getInstance(activity);
        manager.onResume(activity);
    }

    @After
    public void tearDown() {
        System.clearProperty("com.fentetor.sdk.settingsUrl");
        server.stop(0);
    }

    /**
     * The settings cache, and the app id it was made for, last for the whole process.
     */
    private static void resetSettingsCache() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = APCachedSettingsProvider.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Asserting at the end makes a timeout fail the test instead of letting it go on.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Loads a view from the manager and waits for its HTML.
     */
    private APView loadView(int type, int adsCount) throws InterruptedException {
        APController controller = new APController(type);
        controller.setAdsCount(adsCount);
        // loadView serves only the single banner and the banner list; any other type goes to
        // getBannerListView.
        APView view = type == APController.TYPE_SINGLE_BANNER ? manager.getSingleBannerView(controller, "demo") : manager.getBannerListView(controller, "demo");
        view.setAdListener(events);
        view.loadAd();
        // A collection while the settings load must not lose the callback.
        System.gc();
        idleUntil(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        return view;
    }

    private static String html(APView view) {
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void singleBannerShowsOneOfferWhenThePageFinishes() throws Exception {
        APView view = loadView(APController.TYPE_SINGLE_BANNER, 0);

        assertEquals("com.fentetor.sdk", RuntimeEnvironment.getApplication().getPackageName());
        // Exactly one request is made, and its query carries the app key.
        assertEquals(List.of("t=json&k=demo&s=2"), queries);
        assertEquals(1, placements(html(view), "").size());
        // The height is 160 dp in pixels; at a density of 1.5, for example, that is 240.
        assertEquals(Math.round(160 * activity.getResources().getDisplayMetrics().density), view.getLayoutParams().height);
        // The view stays hidden until its page finishes.
        assertEquals(View.GONE, view.getVisibility());

        shadowOf(view).getWebViewClient().onPageFinished(view, null);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(List.of("onAdShown"), events.list);
    }

    @Test
    public void bannerListShowsDistinctOffers() throws Exception {
        APView view = loadView(APController.TYPE_BANNER_LIST, 2);

        // Two of the three offers are picked, with no repeats.
        assertEquals(2, new HashSet<String>(placements(html(view), "")).size());
    }

    @Test
    public void bannerWallPreloadReportsLoadedOrNoAd() throws Exception {
        manager.initBannerWall("demo", events);
        idleUntil(() -> !events.list.isEmpty());
        assertEquals(List.of("onAdLoaded"), events.list);

        // Without this reset, "broken" might be served from demo's cached settings instead of
        // being fetched and failing with 500.
        resetSettingsCache();
        Events failed = new Events();
        manager.initBannerWall("broken", failed);
        idleUntil(() -> !failed.list.isEmpty());
        assertEquals(List.of("onNoAdFound"), failed.list);
    }

    @Test
    public void bannerWallShowsAndCloses() throws Exception {
        manager.showBannerWall("demo", events);
        // The wall activity starts only after the settings load, so the test waits for it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(APBannerWallActivity.class.getName(), intent.getComponent().getClassName());
        // The wall receives the settings text exactly as the server sent it.
        assertEquals(settingsByAppId.get("demo"), intent.getStringExtra(APBannerWallActivity.INTENT_PARAM_OFFER_SETTINGS));
        APController controller = intent.getParcelableExtra(APBannerWallActivity.INTENT_PARAM_OFFER_CONTROLLER);
        assertEquals(APController.TYPE_BANNER_WALL, controller.getType());
        // The manager sets the wall's count to 8; the test never sets it.
        assertEquals(8, controller.getAdsCount());
        // The listener travels as an id string, and the manager resolves that id back to the same
        // object.
        assertSame(events, manager.getListenerInstance(intent.getStringExtra(APBannerWallActivity.INTENT_PARAM_LISTENER_ID)));

        Activity wall = Robolectric.buildActivity(APBannerWallActivity.class, intent).setup().get();
        ViewGroup container = (ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
        APView view = (APView) container.getChildAt(1);
        // demo's three offers are fewer than 8, so all of them appear, with the close template
        // before the footer.
        assertEquals(3, placements(html(view), "<c>").size());

        ShadowWebView webView = shadowOf(view);
        webView.getWebViewClient().onPageFinished(view, null);
        ((APBannerWallView.MobAdInterstitialWebViewInterface) webView.getJavascriptInterface("MobAdJSInterface")).closeInterstitial();
        // Runs whatever the close posted to the main looper before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wall.isFinishing());
        // onAdShown comes from the page finishing, and onAdClosed from the close.
        assertEquals(List.of("onAdShown", "onAdClosed"), events.list);
    }

    @Test
    public void clickOpensTheOfferUrl() throws Exception {
        APView view = loadView(APController.TYPE_SINGLE_BANNER, 0);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // true means the SDK takes the URL itself instead of letting the WebView navigate to it.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://offers.example/a"));
        assertEquals(List.of("onAdClicked"), events.list);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://offers.example/a", intent.getDataString());
    }

    @Test
    public void noAdIsReported() throws Exception {
        // A blank key fails validation at once, so the callback arrives without idling and no
        // request is sent.
        APView invalid = manager.getSingleBannerView(new APController(APController.TYPE_SINGLE_BANNER), " ");
        invalid.setAdListener(events);
        invalid.loadAd();
        assertEquals(List.of("onNoAdFound"), events.list);
        assertTrue(queries.isEmpty());

        APView view = manager.getBannerListView(new APController(APController.TYPE_BANNER_LIST), "empty");
        view.setAdListener(events);
        view.loadAd();
        // The sizes count callbacks across all the loads so far, and each load adds one
        // onNoAdFound.
        idleUntil(() -> events.list.size() == 2);

        APView unreadable = manager.getSingleBannerView(new APController(APController.TYPE_SINGLE_BANNER), "unreadable");
        unreadable.setAdListener(events);
        unreadable.loadAd();
        idleUntil(() -> events.list.size() == 3);

        // A wall with no offers reports no ad, and the null check below shows it starts no
        // activity.
        manager.showBannerWall("empty", events);
        idleUntil(() -> events.list.size() == 4);
        assertEquals(List.of("onNoAdFound", "onNoAdFound", "onNoAdFound", "onNoAdFound"), events.list);
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent unreadableWall = new Intent(activity, APBannerWallActivity.class)
                .putExtra(APBannerWallActivity.INTENT_PARAM_OFFER_SETTINGS, "not json")
                .putExtra(APBannerWallActivity.INTENT_PARAM_OFFER_CONTROLLER, new APController(APController.TYPE_BANNER_WALL));
        // Settings that are not JSON make the wall activity finish during create.
        assertTrue(Robolectric.buildActivity(APBannerWallActivity.class, unreadableWall).create().get().isFinishing());
    }
}
