/*
 * Tests Study_Score, the 学习积分 page opened from 首页's points row, through the goPage bridge its web
 * page calls. The goPage helper opens the page for a result, checks that it loads the study URL
 * for the logged-in user, and invokes goPage on the "android" JavaScript interface. It then hands
 * the page's result back to Tab, which acts on the pagetype in the JSON: 3 opens Media_Activity
 * with the given media_url, and 2 shows the tab2 fragment. A separate check pins the WebView's
 * mixed-content mode.
 */
package learn.longjiang.hearttoheart.home;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import backend.Backend;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.Tab;
import learn.longjiang.hearttoheart.Wait;
import learn.longjiang.hearttoheart.theBook.FG_book1;

import static learn.longjiang.hearttoheart.home.WenZhangdetail_ActivityTest.UID;
import static learn.longjiang.hearttoheart.home.WenZhangdetail_ActivityTest.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Study_ScoreTest {
    private static Backend backend;
    private Tab tab;

    @BeforeClass
    public static void startBackend() {
        backend = Wait.backend();
    }

    @Before
    public void setUp() {
        pref("webuser_id", UID);
        tab = Robolectric.buildActivity(Tab.class).setup().get();
        // The points row is clicked in every test, so it must be shown first.
        Wait.until(() -> tab.findViewById(R.id.ll_jifen).isShown());
    }

    /** Opens 学习积分 from 首页's points row, lets its page call goPage(json) and hands the result back. */
    private void goPage(String json) throws Exception {
        tab.findViewById(R.id.ll_jifen).performClick();
        Intent started = shadowOf(tab).getNextStartedActivityForResult().intent;
        Study_Score score = Robolectric.buildActivity(Study_Score.class, started).setup().get();
        WebView web = score.findViewById(R.id.web_study_score);
        assertEquals(backend.url() + "/api/v1/study/" + UID, shadowOf(web).getLastLoadedUrl());

        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // getMethod finds only public methods; setAccessible lets the call go through even if the
        // bridge's class itself is not public.
        Method method = bridge.getClass().getMethod("goPage", String.class);
        method.setAccessible(true);
        method.invoke(bridge, json);
        // goPage must finish the page, and its result intent is passed to Tab as a RESULT_OK
        // answer to the started request.
        assertTrue(score.isFinishing());
        shadowOf(tab).receiveResult(started, Activity.RESULT_OK, shadowOf(score).getResultIntent());
    }

    @Test
    public void pageTypeThreeOpensMedia() throws Exception {
        String url = backend.url() + "/page/media/5fe1a00000003b891b800036";
        goPage("{\"pagetype\":\"3\",\"media_url\":\"" + url + "\",\"_id\":\"5fe1a00000003b891b800036\",\"title\":\"微党课\",\"click_temp\":\"wl\"}");
        Intent media = shadowOf(tab).getNextStartedActivity();
        assertEquals(Media_Activity.class.getName(), media.getComponent().getClassName());
        assertEquals(url, media.getStringExtra("media_url"));
    }

    @Test
    public void otherPageTypeSwitchesTab() throws Exception {
        goPage("{\"pagetype\":\"2\"}");
        // The fragment switch may land after the result is received, so it is polled.
        Wait.until(() -> tab.getSupportFragmentManager().findFragmentByTag("tab2") != null
                && tab.getSupportFragmentManager().findFragmentByTag("tab2").isVisible());
        assertTrue(tab.getSupportFragmentManager().findFragmentByTag("tab2") instanceof FG_book1);
    }

    @Test
    public void pageLoadsNoPlainHttpContent() {
        tab.findViewById(R.id.ll_jifen).performClick();
        Intent started = shadowOf(tab).getNextStartedActivityForResult().intent;
        Study_Score score = Robolectric.buildActivity(Study_Score.class, started).setup().get();
        WebView web = score.findViewById(R.id.web_study_score);
        // The page may never load http content inside an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }
}
