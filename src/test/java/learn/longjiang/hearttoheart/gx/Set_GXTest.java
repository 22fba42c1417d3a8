/*
 * Checks Set_GX's version check against the backend from Wait, in two steps on one Activity. First
 * the version path is faulted to answer version 1.0, and the up-to-date toast is expected. Then
 * the network is switched off, and the error_net toast is expected. Each step waits on the toast
 * count before reading the text, because the reply can arrive after hello returns. The second wait
 * is for two toasts because ShadowToast still counts the first one.
 */
package learn.longjiang.hearttoheart.gx;

import android.app.Activity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.Wait;
import learn.longjiang.hearttoheart.config.UrlConfig;

import static org.junit.Assert.assertEquals;

/** 我的 → 当前版本: the version check's answer when the app is current and when there is no network. */
@RunWith(RobolectricTestRunner.class)
public class Set_GXTest {
    private static Backend backend;

    @BeforeClass
    public static void standIn() {
        backend = Wait.backend();
    }

    @After
    public void heal() {
        // Run after each test so that a reply forced by fault does not reach the next test.
        backend.heal();
    }

    @Test
    public void currentVersionSaysSoAndNoNetworkSaysTheNetworkFailed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        backend.fault("/eva/version/", 200, "{\"data\":{\"version\":\"1.0\",\"url\":\"u\",\"describe\":\"d\"}}");
        new Set_GX(activity, null, UrlConfig.Url_root + UrlConfig.version).hello();
        Wait.until(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("当前已经是最新版本了。 ", ShadowToast.getTextOfLatestToast());

        Wait.networkOff();
        new Set_GX(activity, null, UrlConfig.Url_root + UrlConfig.version).hello();
        Wait.until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(activity.getString(R.string.error_net), ShadowToast.getTextOfLatestToast());
    }
}
