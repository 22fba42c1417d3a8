/*
 * Tests Media_Activity against the shared backend, with a user id stored in preferences. Opening
 * the screen loads the media page URL in its WebView, and going back refreshes the points shown on
 * 首页. Sharing through the share dialog, from the media screen or from an article, raises the
 * user's points. points reads the current total straight from the index endpoint, and open builds
 * the screen with the media extras it reads.
 */
package learn.longjiang.hearttoheart.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.Tab;
import learn.longjiang.hearttoheart.Wait;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import static learn.longjiang.hearttoheart.home.WenZhangdetail_ActivityTest.UID;
import static learn.longjiang.hearttoheart.home.WenZhangdetail_ActivityTest.pref;
import static learn.longjiang.hearttoheart.home.WenZhangdetail_ActivityTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Media_ActivityTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = Wait.backend();
    }

    @Before
    public void setUp() {
        // Logs the test user in for every test here by storing the id under webuser_id.
        pref("webuser_id", UID);
    }

    /** The user's points as the stand-in keeps them. */
    private int points() {
        String json = new ZhangZhen_Impl().sugar_HttpGet(backend.url() + "/api/v1/index/" + UID);
        // Takes the number after the last "jifen": in the reply, since the leading .* is greedy;
        // for example {"data":{"jifen":12}} gives 12. A reply without that key is left whole, and
        // parseInt then throws.
        return Integer.parseInt(json.replaceAll("(?s).*\"jifen\":(\\d+).*", "$1"));
    }

    private Media_Activity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Media_Activity.class)
                .putExtra("media_url", backend.url() + "/page/media/" + id).putExtra("media_id", id)
                .putExtra("media_title", "t").putExtra("media_type", "shipin");
        return Robolectric.buildActivity(Media_Activity.class, intent).setup().get();
    }

    @Test
    public void loadsMediaAndBackRefreshesPoints() {
        Tab tab = Robolectric.buildActivity(Tab.class).setup().get();
        TextView shown = tab.findViewById(R.id.tv_sy_jifen);
        // The points row must show a value before the media screen opens, so that the later change
        // can be seen.
        Wait.until(() -> shown.getText().length() > 0);
        Media_Activity media = open("5fe1a00000003b891b800036");
        assertEquals(backend.url() + "/page/media/5fe1a00000003b891b800036",
                shadowOf(web(media, R.id.mainLL)).getLastLoadedUrl());

        Map<String, String> read = new HashMap<>();
        read.put("webuser_id", UID);
        read.put("duration", "60");
        // Adds points directly with a 60-second reading report, then keeps the new total as the
        // value 首页 must show after back.
        new ZhangZhen_Impl().sugar_HttpPost(backend.url() + "/api/v1/addjifen/", read);
        String now = String.valueOf(points());
        media.findViewById(R.id.ll_back_detail).performClick();
        assertTrue(media.isFinishing());
        // Back finishes the screen, and 首页's points row must then read the new total.
        Wait.until(() -> now.equals(shown.getText().toString()));
    }

    private void shareFrom(Activity screen, int target) {
        int before = points();
        screen.findViewById(R.id.ll_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
        // Taps share, then the given target in the latest dialog, and waits for the total to rise
        // above the value taken before.
        Wait.until(() -> points() > before);
    }

    @Test
    public void shareToWechatGivesSharePoints() {
        shareFrom(open("5fe1a00000003b891b800037"), R.id.ll_wechat);
        Intent article = new Intent(RuntimeEnvironment.getApplication(), WenZhangdetail_Activity.class)
                .putExtra("wz_id", "5fe1a00000003b891b800003").putExtra("wz_title", "t").putExtra("wz_type", "shipin");
        WenZhangdetail_Activity page = Robolectric.buildActivity(WenZhangdetail_Activity.class, article).setup().get();
        // shared once the article shows, as a reader does: its detail reply sets the url field the share report reads
        Wait.until(() -> web(page, R.id.detailmainLL) != null);
        shareFrom(page, R.id.ll_wechatquan);
    }
}
