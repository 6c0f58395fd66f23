/*
 * Checks APSettingsFactory.createSettings directly, without a network. settingsJson builds JSON in
 * the server's form, and placements parses the rendered HTML back into offer names, asserting
 * every field so that a wrong substitution fails. The tests cover how many offers each type
 * renders, that they are distinct, that a larger count is capped by the number of offers, where
 * the close template goes, and which inputs give settings with no HTML and which give no settings
 * at all.
 */
package com.fentetor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class APSettingsFactoryTest {

    /**
     * Settings in the server's form; each offer's placement renders as [name|src|url|desc].
     */
    static String settingsJson(String... names) {
        StringBuilder offers = new StringBuilder();
        for (String name : names) {
            if (offers.length() > 0)
                offers.append(',');
            offers.append("{\"name\":\"").append(name).append("\",\"src\":\"s-").append(name)
                    .append("\",\"url\":\"https://offers.example/").append(name)
                    .append("\",\"desc\":\"d-").append(name).append("\",\"id\":\"1\",\"token\":\"t\"}");
        }
        // The %name, %src, %url and %desc placeholders in tpl_item are what each rendered
        // placement carries.
        return "{\"tpl_start\":\"<h>\",\"tpl_item\":\"[%name|%src|%url|%desc]\",\"tpl_close\":\"<c>\","
                + "\"tpl_end\":\"<f>\",\"offers\":[" + offers + "]}";
    }

    /**
     * The names of the placements between header and footer, in order; fails on any other shape.
     */
    static List<String> placements(String html, String beforeFooter) {
        // For example, offers a and b with an empty beforeFooter must render as
        // "<h>[a|...][b|...]<f>".
        assertTrue(html, html.startsWith("<h>[") && html.endsWith("]" + beforeFooter + "<f>"));
        List<String> names = new ArrayList<String>();
        // Four characters are cut from the front ("<h>[") and four plus beforeFooter from the back
        // ("]", beforeFooter, "<f>"). The rest is split on "][", so "<h>[x][y]<f>" gives x and y.
        for (String item : html.substring(4, html.length() - beforeFooter.length() - 4).split("\\]\\[")) {
            String name = item.substring(0, item.indexOf('|'));
            assertEquals(name + "|s-" + name + "|https://offers.example/" + name + "|d-" + name, item);
            names.add(name);
        }
        return names;
    }

    private static APController controller(int type, int adsCount) {
        APController controller = new APController(type);
        controller.setAdsCount(adsCount);
        return controller;
    }

    @Test
    public void singleBannerRendersOneOffer() {
        String html = APSettingsFactory.createSettings(controller(APController.TYPE_SINGLE_BANNER, 0), settingsJson("a", "b", "c")).getHtml();
        assertEquals(1, placements(html, "").size());
    }

    @Test
    public void bannerListRendersDistinctOffersCappedByTheirNumber() {
        List<String> two = placements(APSettingsFactory.createSettings(controller(APController.TYPE_BANNER_LIST, 2), settingsJson("a", "b", "c")).getHtml(), "");
        assertEquals(2, new HashSet<String>(two).size());

        // Asking for 8 out of 3 offers gives each of the three once.
        List<String> all = placements(APSettingsFactory.createSettings(controller(APController.TYPE_BANNER_LIST, 8), settingsJson("a", "b", "c")).getHtml(), "");
        assertEquals(3, all.size());
        assertEquals(Set.of("a", "b", "c"), new HashSet<String>(all));
    }

    @Test
    public void bannerWallPutsTheCloseTemplateBeforeTheFooter() {
        List<String> all = placements(APSettingsFactory.createSettings(controller(APController.TYPE_BANNER_WALL, 8), settingsJson("a", "b")).getHtml(), "<c>");
        assertEquals(2, all.size());
        assertEquals(Set.of("a", "b"), new HashSet<String>(all));
    }

    @Test
    public void noOffersGiveNoHtml() {
        // With no offers, every type still gets settings, but their HTML is null.
        for (int type : new int[]{APController.TYPE_SINGLE_BANNER, APController.TYPE_BANNER_LIST, APController.TYPE_BANNER_WALL})
            assertNull(APSettingsFactory.createSettings(controller(type, 2), settingsJson()).getHtml());
    }

    @Test
    public void unreadableSettingsGiveNoSettings() {
        APController list = controller(APController.TYPE_BANNER_LIST, 2);
        assertNull(APSettingsFactory.createSettings(list, "not json"));
        // A banner list gets no settings without tpl_close, even though only the wall's HTML uses
        // that template.
        assertNull(APSettingsFactory.createSettings(list, settingsJson("a").replace("tpl_close", "tpl_other")));
        // An offer missing its token, or the unknown type 40 on the next line, also gives null.
        assertNull(APSettingsFactory.createSettings(list, settingsJson("a").replace("\"token\"", "\"other\"")));
        assertNull(APSettingsFactory.createSettings(controller(40, 2), settingsJson("a")));
    }
}
