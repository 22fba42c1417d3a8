/*
 * Feeds JSON text straight into GuardServerImpl's parsers and checks the Brick they return, with
 * no network involved. It covers the SMS reply, the home news list, the study index with its news
 * and channels, and the favourites list with the share callback. The second argument is passed as
 * null in every parser call here.
 */
package learn.longjiang.hearttoheart.guard;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import learn.longjiang.hearttoheart.Entity.Brick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuardServerImplTest {
    private final GuardServerImpl guard = new GuardServerImpl();

    @Test
    public void smsReplyGivesMessageAndStateAndFailsWithoutState() throws Exception {
        // The state may arrive as the string "true" or, below, as a JSON boolean; both are read.
        Brick ok = guard.wql_json_send_sms("{\"msg\":\"已\",\"state\":\"true\"}");
        assertTrue(ok.isSuccess());
        assertEquals("已", ok.getMsg());
        assertFalse(guard.wql_json_send_sms("{\"msg\":\"号码已注册\",\"state\":false}").isSuccess());
        // A reply without a state field throws instead of returning a failed Brick.
        assertThrows(JSONException.class, () -> guard.wql_json_send_sms("{\"msg\":\"x\"}"));
    }

    @Test
    public void homeNewsKeepsItemsBeforeAnIncompleteOne() throws Exception {
        String item = "{\"guideimg\":\"/g.png\",\"title\":\"T1\",\"addtime\":\"2020\",\"_id\":\"a1\",\"type\":\"xiaotu\","
                + "\"channel\":\"要闻\",\"click_temp\":\"zt\",\"media_url\":\"http://m\"}";
        // The second item has only a title; the parser stops there and keeps the complete item
        // before it, so the list has one entry.
        List<Brick> list = guard.getNewslistSY("{\"data\":{\"news\":[" + item + ",{\"title\":\"T2\"}]}}", null);
        assertEquals(1, list.size());
        Brick b = list.get(0);
        // Joined with "|" so one assertion checks seven fields at once.
        assertEquals("T1|a1|xiaotu|要闻|zt|http://m|/g.png", b.getTitle() + "|" + b.getId() + "|" + b.getType() + "|"
                + b.getChannel() + "|" + b.getClick_temp() + "|" + b.getMedia_url() + "|" + b.getGuideimg());
    }

    @Test
    public void studyIndexGivesNewsAndChannels() throws Exception {
        Brick b = guard.getStudyindex("{\"data\":{\"news\":[{\"_id\":\"n1\",\"title\":\"T\",\"guideimg\":\"/g\","
                + "\"channel\":\"c\",\"type\":\"shipin\",\"click_temp\":\"wl\",\"media_url\":\"http://v\"}],"
                + "\"channels\":[{\"_id\":\"c1\",\"name\":\"专题\",\"level\":\"2\",\"type\":\"zhuanti\",\"guideimg\":\"/c\"}]}}", null);
        assertEquals("n1 T shipin wl http://v", b.getNews().get(0).get_id() + " " + b.getNews().get(0).getTitle() + " "
                + b.getNews().get(0).getType() + " " + b.getNews().get(0).getClick_temp() + " " + b.getNews().get(0).getMedia_url());
        assertEquals("c1 专题 2 zhuanti", b.getChannels().get(0).get_id() + " " + b.getChannels().get(0).getName() + " "
                + b.getChannels().get(0).getLevel() + " " + b.getChannels().get(0).getType());
        // Empty arrays give an empty news list rather than null or an exception.
        Brick empty = guard.getStudyindex("{\"data\":{\"news\":[],\"channels\":[]}}", null);
        assertEquals(0, empty.getNews().size());
    }

    @Test
    public void favouritesAndShareCallbackAreRead() throws Exception {
        Brick b = guard.getwodescdz("{\"data\":{\"news\":[{\"_id\":\"n1\",\"title\":\"T\",\"addtime\":\"2020-12-01\","
                + "\"type\":\"tushu\",\"guideimg\":\"/g\",\"click_temp\":\"no\",\"media_url\":\"\"}]}}", null);
        assertEquals("T 2020-12-01 tushu", b.getScdzList().get(0).getTitle() + " " + b.getScdzList().get(0).getAddtime()
                + " " + b.getScdzList().get(0).getType());
        // A numeric state of 1 comes back as the message "1".
        assertEquals("1", guard.fxhuidiao("{\"data\":{\"state\":1}}").getMsg());
    }
}
