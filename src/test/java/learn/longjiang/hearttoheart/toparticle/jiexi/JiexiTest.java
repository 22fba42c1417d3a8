/*
 * Robolectric tests that feed small JSON strings to the two parsers and check the entities they
 * build: channel lists split into shown and other, image details, the channel version, and the
 * main list's parts.
 */
package learn.longjiang.hearttoheart.toparticle.jiexi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import learn.longjiang.hearttoheart.Entity.Entity_;
import learn.longjiang.hearttoheart.toparticle.bean.ChannelItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Json_jx_Impl and Seven_JieXi_Impl. */
@RunWith(RobolectricTestRunner.class)
public class JiexiTest {

    @Test
    public void channelListSplitsShownAndOtherChannels() {
        // The "first" array becomes the "user" list and "second" becomes the "other" list.
        Map<String, List<ChannelItem>> map = new Json_jx_Impl().lm(null, "{\"data\":{"
                + "\"first\":[{\"_id\":\"a\",\"name\":\"A\"},{\"_id\":\"b\",\"name\":\"B\"}],"
                + "\"second\":[{\"_id\":\"c\",\"name\":\"C\"}]}}");
        ChannelItem b = map.get("user").get(1);
        ChannelItem c = map.get("other").get(0);
        // A first-list item gets "!_!true" appended to its _id, an order from its position
        // counting from 1 (b is second, so 2) and selected 1; the second-list item c gets order
        // 100 and selected 0.
        assertEquals("b!_!true B 2 1", b.getId() + " " + b.getName() + " " + b.getOrderId() + " " + b.getSelected());
        assertEquals("c!_!true C 100 0", c.getId() + " " + c.getName() + " " + c.getOrderId() + " " + c.getSelected());
    }

    @Test
    public void detailImagesShareTheTitleAndABadReplyGivesAMarkedPlaceholder() throws Exception {
        Entity_ ok = new Json_jx_Impl().json_detail_images(null, "{\"data\":{\"title\":\"图集\",\"images\":["
                + "{\"url\":\"u1\",\"page\":\"1\",\"describe\":\"d1\"},{\"url\":\"u2\",\"page\":\"2\",\"describe\":\"d2\"}]}}");
        assertEquals(2, ok.getList_a().size());
        // Each image carries the detail's title as well as its own url, page and describe.
        assertEquals("u2 2 d2 图集", ok.getList_a().get(1).getUrl() + " " + ok.getList_a().get(1).getPage() + " "
                + ok.getList_a().get(1).getDescribe() + " " + ok.getList_a().get(1).getTitle());
        // Unparseable input yields a single entry flagged by isB_zz instead of throwing.
        Entity_ bad = new Json_jx_Impl().json_detail_images(null, "not json");
        assertEquals(1, bad.getList_a().size());
        assertTrue(bad.getList_a().get(0).isB_zz());
    }

    @Test
    public void channelVersionIsReadAsTextAndFailureIsMarked() throws Exception {
        Seven_JieXi_Impl seven = new Seven_JieXi_Impl();
        Entity_ e = seven.gx_json("{\"data\":{\"channel_update\":2}}");
        // The numeric channel_update 2 comes back as the string "2"; a data object without it sets
        // the B_zz flag.
        assertEquals("2", e.getChannel_update());
        assertFalse(e.isB_zz());
        assertTrue(seven.gx_json("{\"data\":{}}").isB_zz());
    }

    @Test
    public void mainListPutsGroupNewsBeforeNewsAndMarksRotation() throws Exception {
        // One item template, filled with a title and an _id for each list.
        String item = "{\"title\":\"%s\",\"publish_time\":\"t\",\"_id\":\"%s\",\"news_type\":1,\"head_image\":\"h\"}";
        Entity_ all = new Seven_JieXi_Impl().getzhuliebiao("{\"rotation_graph_list\":[" + String.format(item, "R", "r")
                + "],\"group_news_list\":[" + String.format(item, "G", "g") + "],\"news_list\":["
                + String.format(item, "N", "n") + "]}");
        // A rotation list sets isLht and fills list_a; list_b holds the group news G before the
        // news N.
        assertTrue(all.isLht());
        assertEquals("R", all.getList_a().get(0).getTitle());
        assertEquals("G", all.getList_b().get(0).getTitle());
        assertEquals("N", all.getList_b().get(1).getTitle());
    }
}
