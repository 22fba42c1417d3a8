/*
 * Drives the personal tab end to end under Robolectric: each test builds Tab, switches to tab
 * index 4 to reach FG_personal's view, then acts through typed text and taps. It checks views,
 * toasts, started intents and the backend's own endpoints. One Backend from Wait.backend() is
 * shared by every test in the class; after each test, heal() clears any replies forced with
 * fault() and RxJavaPlugins is reset. Setup data such as registered users, likes and profile
 * fields is written by post() directly over HTTP, while the app's own requests go through its
 * screens. Phone numbers come from a static counter, so registrations within one run never repeat
 * a number.
 */
package learn.longjiang.hearttoheart.personal;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.azhon.appupdate.manager.DownloadManager;
import com.bumptech.glide.request.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import backend.Backend;
import io.reactivex.plugins.RxJavaPlugins;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.Tab;
import learn.longjiang.hearttoheart.Wait;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.home.FG_home;
import learn.longjiang.hearttoheart.home.WenZhangdetail_Activity;
import learn.longjiang.hearttoheart.learningcenter.FG_learncenter;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的: jobs of the personal tab and its screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    /**
     * Counter behind newPhone(). It is static so numbers stay distinct across all tests of the
     * class, since the backend object lives for the whole class.
     */
    private static int phones;
    /**
     * Set once before any test. url() gives its base address, and smsCode() gives the code it
     * issued for a phone, which is null when none was sent. fault() forces a reply for a path
     * until heal() is called.
     */
    private static Backend backend;
    /**
     * The Tab activity built by the latest openMe(). nextStarted(), startNext() and the avatar
     * tests read started intents from its shadow, so openMe() or loggedIn() must run before them.
     */
    private Tab tab;

    @BeforeClass
    public static void standIn() {
        backend = Wait.backend();
    }

    @After
    public void heal() {
        // Clearing forced replies here keeps one test's broken endpoint from reaching the next
        // test. Resetting RxJavaPlugins drops any hooks set during the test, such as those of the
        // tests that collect errors.
        backend.heal();
        RxJavaPlugins.reset();
    }

    @Test
    public void login_checksInputThenShowsNameAndPoints() {
        View me = openMe();
        // loginWith returns the latest toast, so each line checks the first rule the form fails.
        // The fields keep their values between lines: a 7-digit phone fails the phone check, a
        // valid phone with an empty password fails the length check, and 12345 fails the 6~20
        // rule.
        assertEquals("请填写正确手机号", loginWith(me, R.id.et_num, "1380000"));
        assertEquals("请输入6-20位密码", loginWith(me, R.id.et_num, "13800000000"));
        assertEquals("密码为6~20位字母或数字", loginWith(me, R.id.et_pw, "12345"));
        // 654321 passes the format checks, so a request is sent, but it is not this user's
        // password; the reply toast must appear and the login form must stay visible.
        loginWith(me, R.id.et_pw, "654321");
        Wait.until(() -> ShadowToast.showedToast("密码错误"));
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_login).getVisibility());

        // After a good login the name comes from the user info, while the points arrive later,
        // hence the wait for digits. Both 首页 and 学习中心 must then show their points rows, and 首页's
        // points text must equal 我的's.
        login(me, "13800000000", "123456");
        assertEquals("测试用户", text(me, R.id.tv_name));
        Wait.until(() -> text(me, R.id.tv_jifen).matches("\\d+"));
        pointsRows(View.VISIBLE);
        assertEquals(text(me, R.id.tv_jifen), text(FG_home.instance.getView(), R.id.tv_sy_jifen));
    }

    @Test
    public void register_withSmsCode_thenLogsIn() {
        View me = openMe();
        tap(me, R.id.tv_register);
        Activity reg = startNext(Activity_Register.class);
        String phone = newPhone();
        type(reg, R.id.et_name, "新用户");
        type(reg, R.id.et_pw, "abc123");
        type(reg, R.id.et_qrpw, "abc123");
        type(reg, R.id.et_num, "12345678901");
        // 12345678901 has 11 digits but still fails the app's phone check, and the null smsCode
        // proves no code was requested from the backend.
        tap(reg, R.id.tv_getyzm);
        assertEquals("请填写正确手机号", ShadowToast.getTextOfLatestToast());
        assertNull(backend.smsCode("12345678901"));
        type(reg, R.id.et_num, phone);
        tap(reg, R.id.tv_getyzm);
        Wait.until(() -> backend.smsCode(phone) != null);
        // The toast masks the phone: for 13677880001 it reads 136****0001, made of the first three
        // digits, four asterisks and the digits from index 7 on.
        Wait.until(() -> ShadowToast.showedToast("已向" + phone.substring(0, 3) + "****" + phone.substring(7) + "发送验证码，请及时查看"));
        String code = backend.smsCode(phone);

        // wrong() always gives a code unlike the real one, so registration is refused with 验证码错误
        // and the screen stays open.
        type(reg, R.id.et_yzm, wrong(code));
        tap(reg, R.id.btn_register);
        Wait.until(() -> ShadowToast.showedToast("验证码错误"));
        assertFalse(reg.isFinishing());
        type(reg, R.id.et_yzm, code);
        tap(reg, R.id.btn_register);
        Wait.until(reg::isFinishing);

        // Logs the new account in on the 我的 view opened at the start; the name shown must be the
        // one typed at registration.
        login(me, phone, "abc123");
        assertEquals("新用户", text(me, R.id.tv_name));
    }

    @Test
    public void forgotPassword_bothEntriesOpenIt_newPasswordLogsIn() throws Exception {
        String phone = registered("找回者", "oldpw1");
        View me = openMe();
        // Both ll_zhmm and tv_czmm must start Activity_czmm. The first intent is only checked by
        // class; the second is started and filled in.
        tap(me, R.id.ll_zhmm);
        assertEquals(Activity_czmm.class.getName(), nextStarted().getComponent().getClassName());
        tap(me, R.id.tv_czmm);
        Activity czmm = startNext(Activity_czmm.class);
        type(czmm, R.id.et_name, "找回者");
        type(czmm, R.id.et_num, phone);
        tap(czmm, R.id.tv_getyzm);
        Wait.until(() -> backend.smsCode(phone) != null);
        type(czmm, R.id.et_yzm, backend.smsCode(phone));
        type(czmm, R.id.et_pw, "newpw2");
        tap(czmm, R.id.btn_checkMM);
        Wait.until(czmm::isFinishing);
        assertTrue(ShadowToast.showedToast("密码修改成功"));

        // The old password now fails with 密码错误 and the new one logs in, which shows the reset
        // reached the backend.
        type(me, R.id.et_num, phone);
        type(me, R.id.et_pw, "oldpw1");
        tap(me, R.id.btn_login);
        Wait.until(() -> ShadowToast.showedToast("密码错误"));
        login(me, phone, "newpw2");
    }

    @Test
    public void profile_prefilled_pickersAndOrganisation_savedAndShownAgain() throws Exception {
        String phone = registered("资料者", "secret1");
        String uid = uid(phone, "secret1");
        // Profile fields are set directly through setuserinfo before login, so the screen must
        // open with them filled in. xueli was never set and shows 请选择.
        post("/api/v1/setuserinfo/", "webuser_id", uid, "age", "41", "gender", "女", "zhiwu", "科长", "politics_state", "民盟");
        View me = loggedIn(phone, "secret1");
        Wait.until(() -> text(me, R.id.tv_jifen).length() > 0);
        tap(me, R.id.ll_wsxx);
        Activity wsxx = startNext(Activity_wsxx.class);
        assertEquals("41", text(wsxx, R.id.et_age));
        assertEquals("科长", text(wsxx, R.id.et_zw));
        assertTrue(((RadioButton) wsxx.findViewById(R.id.btnWoman)).isChecked());
        assertEquals("民盟", text(wsxx, R.id.tv_popo));
        assertEquals("请选择", text(wsxx, R.id.tv_xueli));

        // pick() opens each row's choice dialog and taps an item by index. The expected pairs
        // below tie these indices to their values: 0 for politics gives 中共, 4 for xueli gives 本科,
        // 1 for xuewei gives 硕士, and 1 for yhsf gives 统战成员.
        pick(wsxx, R.id.tv_popo, 0);
        pick(wsxx, R.id.tv_xueli, 4);
        pick(wsxx, R.id.tv_xuewei, 1);
        pick(wsxx, R.id.tv_yhsf, 1);
        // tv_xzss fills list_view from the backend's organisation list. Four entries are expected,
        // and tapping index 1 chooses 哈尔滨市委统战部, which the backend then holds as suoshu 2 with that
        // name as suoshu_n.
        tap(wsxx, R.id.tv_xzss);
        ListView orgs = wsxx.findViewById(R.id.list_view);
        Wait.until(() -> orgs.getAdapter() != null && orgs.getAdapter().getCount() == 4);
        orgs.performItemClick(orgs.getAdapter().getView(1, null, orgs), 1, 1);
        assertEquals("哈尔滨市委统战部", text(wsxx, R.id.tv_xzss));
        type(wsxx, R.id.et_age, "42");
        type(wsxx, R.id.et_zc, "高级讲师");
        type(wsxx, R.id.et_gzdw, "市委统战部");
        type(wsxx, R.id.et_xljl, "大学");
        type(wsxx, R.id.et_gzjl, "十年");
        tap(wsxx, R.id.btnMan);
        tap(wsxx, R.id.btn_submit);
        Wait.until(wsxx::isFinishing);

        // The saved record is read back from the backend's getuserinfo after submit. Each pair is
        // asserted with its key as the failure message. zhiwu stays 科长 because that field was
        // never retyped.
        JSONObject info = new JSONObject(post("/api/v1/getuserinfo/", "webuser_id", uid)).getJSONObject("data");
        String[][] expected = {{"age", "42"}, {"gender", "男"}, {"politics_state", "中共"}, {"zhiwu", "科长"},
                {"zhicheng", "高级讲师"}, {"danwei", "市委统战部"}, {"study_exp", "大学"}, {"job_exp", "十年"},
                {"xueli", "本科"}, {"xuewei", "硕士"}, {"suoshu", "2"}, {"suoshu_n", "哈尔滨市委统战部"}, {"shenfen", "统战成员"}};
        for (String[] e : expected) {
            assertEquals(e[0], e[1], info.getString(e[0]));
        }
        // get_userInfo stores the answer again; the reopened screen shows it
        Wait.until(() -> new ZhangZhen_Impl().sugar_getSharedPreferences(tab, "user_info", 12).equals("哈尔滨市委统战部"));
        // The reopened screen must show every submitted value, including the picker texts and the
        // 男 radio button, not the values from before.
        tap(me, R.id.ll_wsxx);
        Activity again = startNext(Activity_wsxx.class);
        assertEquals("42", text(again, R.id.et_age));
        assertEquals("本科", text(again, R.id.tv_xueli));
        assertEquals("硕士", text(again, R.id.tv_xuewei));
        assertEquals("统战成员", text(again, R.id.tv_yhsf));
        assertEquals("哈尔滨市委统战部", text(again, R.id.tv_xzss));
        assertTrue(((RadioButton) again.findViewById(R.id.btnMan)).isChecked());
    }

    @Test
    public void likesAndFavourites_listedPagedAndOpen() throws Exception {
        String phone = registered("点赞者", "secret1");
        String uid = uid(phone, "secret1");
        for (int i = 0x11; i <= 0x20; i++) { // 16 likes sent as the article screen sends them
            // The news ids end in hex 11 through 20; for example, i = 0x11 gives
            // 5fe1a00000003b891b800011. None of them equals the id ending 01 that is liked later
            // through the article screen.
            post("/api/v1/dianzan/", "webuser_id", uid, "news_id", String.format("5fe1a00000003b891b8000%02x", i));
        }
        View me = loggedIn(phone, "secret1");
        // one more like and a favourite through the article screen itself
        String newest = "5fe1a00000003b891b800001";
        Activity article = openArticle(newest);
        // The like and favourite rows get their listeners only once the article has loaded, so the
        // taps wait for both.
        Wait.until(() -> article.findViewById(R.id.ll_dz).hasOnClickListeners()
                && article.findViewById(R.id.ll_sc).hasOnClickListeners());
        tap(article, R.id.ll_dz);
        tap(article, R.id.ll_sc);
        // Waiting until myshoucang lists the id makes sure the favourite is stored before the
        // lists are opened.
        Wait.until(() -> post("/api/v1/myshoucang/", "webuser_id", uid).contains(newest));

        tap(me, R.id.ll_wddz);
        Activity likes = startNext(Activity_WODE_DZ_SC.class);
        assertEquals("我的点赞", text(likes, R.id.tv_title));
        RecyclerView list = likes.findViewById(R.id.recycler);
        // There are 17 likes in all: the first page shows 15, and scrolling to the end loads the
        // other 2. A further scroll finds nothing and toasts 没有更多数据了.
        Wait.until(() -> list.getAdapter().getItemCount() == 15);
        Wait.scrollToEnd(list);
        Wait.until(() -> list.getAdapter().getItemCount() == 17);
        Wait.scrollToEnd(list);
        Wait.until(() -> ShadowToast.showedToast("没有更多数据了"));
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 is the newest like, the one made through the article screen. Tapping it must
        // open WenZhangdetail_Activity with that id in wz_id.
        tapView(list.findViewHolderForAdapterPosition(0).itemView);
        Intent open = shadowOf(likes).getNextStartedActivity();
        assertEquals(WenZhangdetail_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals(newest, open.getStringExtra("wz_id"));

        tap(me, R.id.ll_wdsc);
        Activity favs = startNext(Activity_WODE_DZ_SC.class);
        assertEquals("我的收藏", text(favs, R.id.tv_title));
        RecyclerView favList = favs.findViewById(R.id.recycler);
        // Only one favourite was made, so the 我的收藏 list settles at a single item.
        Wait.until(() -> favList.getAdapter().getItemCount() == 1);
    }

    @Test
    public void fontSize_markedAndReadByArticleScreen() {
        View me = openMe();
        // tv_font_zhong starts marked in red_top. Tapping a size moves the mark and changes the
        // address the next article screen loads: tv_font_da gives /f3, tv_font_xiao gives /f1 and
        // tv_font_zhong gives /f2.
        assertEquals(color(R.color.red_top), textColor(me, R.id.tv_font_zhong));
        tap(me, R.id.tv_font_da);
        assertEquals(color(R.color.red_top), textColor(me, R.id.tv_font_da));
        assertEquals(color(R.color.tv_color), textColor(me, R.id.tv_font_zhong));
        assertTrue(articleUrl().endsWith("/f3"));
        tap(me, R.id.tv_font_xiao);
        assertEquals(color(R.color.red_top), textColor(me, R.id.tv_font_xiao));
        assertTrue(articleUrl().endsWith("/f1"));
        tap(me, R.id.tv_font_zhong);
        assertTrue(articleUrl().endsWith("/f2"));
    }

    @Test
    public void logout_confirmShowsLoginFormAndHidesPoints() {
        View me = loggedIn();
        View homePoints = FG_home.instance.getView().findViewById(R.id.ll_jifen);
        Wait.until(() -> homePoints.getVisibility() == View.VISIBLE);
        tap(me, R.id.btn_exitlogin);
        // Exit first shows an AlertDialog asking 确定要退出么？. Only its positive button logs out, and
        // idling the looper applies the view changes before they are checked.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出么？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.ll_woinfo).getVisibility());
        // Logging out must hide the points rows on both 首页 and 学习中心 again.
        pointsRows(View.GONE);
    }

    @Test
    public void webPages_loadTheirAddresses() throws Exception {
        View me = loggedIn();
        String server = backend.url();
        // Each row opens a page whose web view must last have loaded the backend base plus its
        // path. The report page carries a fixed yhid, and 关于 puts its web view inside gywmLL,
        // which find() searches.
        String[] pages = {"/eva/xxbb?yhid=5faf82588445f313ac7172bf", "/eva/jfgz", "/api/v1/zhengce/", "/api/v1/fuwu/",
                "/api/v1/jianjie/"};
        assertEquals(server + pages[0], loaded(me, R.id.ll_xxbb, Activity_xxbb.class, R.id.web_xxbb));
        assertEquals(server + pages[1], loaded(me, R.id.ll_jfgz, Activity_jfgz.class, R.id.web_jfgz));
        assertEquals(server + pages[2], loaded(me, R.id.ll_yszc, Activity_yszc.class, R.id.web_yszc));
        assertEquals(server + pages[3], loaded(me, R.id.ll_fwxy, Activity_fwxy.class, R.id.web_fwxy));
        assertEquals(server + pages[4], loaded(me, R.id.ll_gywm, Activity_gywm.class, R.id.gywmLL));
    }

    @Test
    public void version_shownAndUpdateDialogDownloadsOrAsksForPermission() throws Exception {
        // DownloadManager keeps a static instance. Clearing it keeps state from an earlier test,
        // such as a finished download, from changing this one.
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        View me = openMe();
        assertEquals("v1.0", text(me, R.id.tv_bbgx));
        Application app = RuntimeEnvironment.getApplication();
        // With write permission granted, confirming the update dialog downloads into the app's
        // external files dir. The wait looks for a non-empty file whose name starts with
        // AppUpdate_1.1_.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(me, R.id.ll_dqbb);
        tapView(updateButton());
        File apkDir = app.getExternalFilesDir(null);
        Wait.until(() -> apkDir.listFiles() != null && java.util.Arrays.stream(apkDir.listFiles())
                .anyMatch(f -> f.getName().startsWith("AppUpdate_1.1_") && f.length() > 0));

        // With the same permission denied, the same tap must show an AlertDialog asking for it
        // instead of downloading.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(me, R.id.ll_dqbb);
        tapView(updateButton());
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView hint = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("版本更新需要SD卡读写权限，请在设置中赋予。", hint.getText().toString());
    }

    @Test
    public void avatar_fromGallery_uploadedAndShownFromStandIn() throws Exception {
        View me = loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // iv_head opens a sheet, and btn_to_photo must start an ACTION_PICK from tab for a result.
        tap(me, R.id.iv_head);
        Dialog sheet = ShadowDialog.getLatestDialog();
        tapView(sheet.findViewById(R.id.btn_to_photo));
        ShadowActivity.IntentForResult pick = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // An 800×600 single-colour PNG in the cache dir serves as the picked image, returned
        // through its file URI.
        File picture = new File(tab.getCacheDir(), "picked.png");
        Bitmap big = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        big.eraseColor(0xFF2E7D32);
        try (OutputStream out = new FileOutputStream(picture)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(tab).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The pick result must start PreviewActivity for a result. It is built twice from the same
        // intent: once to check that cancel finishes with no result, and once to confirm.
        ShadowActivity.IntentForResult zoom = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(PreviewActivity.class.getName(), zoom.intent.getComponent().getClassName());
        Activity cancelled = Robolectric.buildActivity(PreviewActivity.class, zoom.intent).setup().get();
        tap(cancelled, R.id.btn_preview_cancel);
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getResultIntent());
        Activity preview = Robolectric.buildActivity(PreviewActivity.class, zoom.intent).setup().get();
        tap(preview, R.id.btn_preview_ok);
        Wait.until(preview::isFinishing);
        Intent result = shadowOf(preview).getResultIntent();
        // On confirm, the result carries the upload reply JSON in pic_data and the image bytes in
        // bitmap. The file served at /static/upload/<filename> must equal those bytes, which
        // proves the upload.
        String filename = new JSONObject(result.getStringExtra("pic_data")).getString("filename");
        assertArrayEquals(result.getByteArrayExtra("bitmap"), bytes(new URL(backend.url() + "/static/upload/" + filename).openStream()));
        // Handing the preview result back to tab makes the avatar load through Glide. The wait
        // below is on the Request that Glide tags onto the view.
        shadowOf(tab).receiveResult(zoom.intent, Activity.RESULT_OK, result);

        View head = me.findViewById(R.id.iv_head);
        Wait.until(() -> head.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) instanceof Request
                && ((Request) head.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).isComplete());
        // the saved crop, shown through its file:// URI, leaves the avatar as it is and not the default picture
        long settled = System.currentTimeMillis() + 2000;
        // The fixed two-second pause gives any later load time to replace the image before the
        // drawable is checked.
        Wait.until(() -> System.currentTimeMillis() > settled);
        assertNotEquals(R.mipmap.logo_login, shadowOf(((ImageView) head).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void register_sendCodeLeavesTheScreenFree_replyWithoutDataShowsNetworkError() {
        // Errors that reach RxJava's global handler are collected, and the list must stay empty.
        // So a reply without data must be handled by the screen, not thrown.
        List<Throwable> errors = Wait.rxErrors();
        Activity reg = Robolectric.buildActivity(Activity_Register.class).setup().get();
        String phone = newPhone();
        type(reg, R.id.et_name, "新用户");
        type(reg, R.id.et_pw, "abc123");
        type(reg, R.id.et_qrpw, "abc123");
        type(reg, R.id.et_num, phone);
        // The code request is queued instead of run, so this checks that the tap returns without
        // waiting for the network.
        sendCodeHeldBack(reg);
        assertTrue(ShadowToast.showedToast("已向" + phone.substring(0, 3) + "****" + phone.substring(7) + "发送验证码，请及时查看"));
        type(reg, R.id.et_yzm, backend.smsCode(phone));
        // register now answers 200 with {} and no data field. This must produce error_net and keep
        // the screen open.
        backend.fault("/api/v1/register/", 200, "{}");
        tap(reg, R.id.btn_register);
        Wait.until(() -> ShadowToast.showedToast(reg.getString(R.string.error_net)));
        assertFalse(reg.isFinishing());
        assertEquals("[]", errors.toString());
    }

    @Test
    public void forgotPassword_sendCodeLeavesTheScreenFree_replyWithoutDataShowsNetworkError() throws Exception {
        List<Throwable> errors = Wait.rxErrors();
        String phone = registered("找回者", "oldpw1");
        // Built directly rather than through 我的, since only this screen's own requests are under
        // test.
        Activity czmm = Robolectric.buildActivity(Activity_czmm.class).setup().get();
        type(czmm, R.id.et_name, "找回者");
        type(czmm, R.id.et_num, phone);
        sendCodeHeldBack(czmm);
        type(czmm, R.id.et_yzm, backend.smsCode(phone));
        type(czmm, R.id.et_pw, "newpw2");
        backend.fault("/api/v1/forget/", 200, "{}");
        tap(czmm, R.id.btn_checkMM);
        Wait.until(() -> ShadowToast.showedToast(czmm.getString(R.string.error_net)));
        assertFalse(czmm.isFinishing());
        assertEquals("[]", errors.toString());
    }

    @Test
    public void loginAndUserInfo_replyWithoutDataShowsAMessage() {
        List<Throwable> errors = Wait.rxErrors();
        View me = openMe();
        // A login reply of {} must toast error_net and leave the form visible. After heal(), login
        // succeeds, but getuserinfo answers {}, which must toast 获取用户信息失败.
        backend.fault("/api/v1/login/", 200, "{}");
        type(me, R.id.et_num, "13800000000");
        loginWith(me, R.id.et_pw, "123456");
        Wait.until(() -> ShadowToast.showedToast(tab.getString(R.string.error_net)));
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_login).getVisibility());
        backend.heal();
        backend.fault("/api/v1/getuserinfo/", 200, "{}");
        // The fields still hold the earlier phone and password, so a tap alone retries the login.
        tap(me, R.id.btn_login);
        Wait.until(() -> ShadowToast.showedToast("获取用户信息失败"));
        assertEquals("[]", errors.toString());
    }

    @Test
    public void profile_replyWithoutDataShowsNetworkError() {
        List<Throwable> errors = Wait.rxErrors();
        View me = loggedIn();
        tap(me, R.id.ll_wsxx);
        Activity wsxx = startNext(Activity_wsxx.class);
        // When suoshu answers {}, the screen must toast error_net and leave ll_xzss hidden.
        backend.fault("/api/v1/suoshu/", 200, "{}");
        tap(wsxx, R.id.tv_xzss);
        Wait.until(() -> ShadowToast.showedToast(wsxx.getString(R.string.error_net)));
        assertEquals(View.GONE, wsxx.findViewById(R.id.ll_xzss).getVisibility());
        backend.fault("/api/v1/setuserinfo/", 200, "{}");
        // The toast count taken before submit lets the wait notice a new toast even though its
        // text equals the earlier error_net.
        int shown = ShadowToast.shownToastCount();
        tap(wsxx, R.id.btn_submit);
        Wait.until(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(wsxx.getString(R.string.error_net), ShadowToast.getTextOfLatestToast());
        assertFalse(wsxx.isFinishing());
        assertEquals("[]", errors.toString());
    }

    @Test
    public void likes_pagesReachTheListOnlyOnTheMainThread() throws Exception {
        String uid = uid(registered("翻页者", "secret1"), "secret1");
        for (int i = 0x11; i <= 0x20; i++) {
            post("/api/v1/dianzan/", "webuser_id", uid, "news_id", String.format("5fe1a00000003b891b8000%02x", i));
        }
        // Stores the uid under webuser_id, which is enough for the likes screen to load without a
        // login through 我的.
        new ZhangZhen_Impl().sugar_setSharedPreferencesEditor(RuntimeEnvironment.getApplication(), "webuser_id", Collections.singletonList(uid));
        // sc_dz set to dz opens the likes list.
        Activity likes = Robolectric.buildActivity(Activity_WODE_DZ_SC.class, new Intent().putExtra("sc_dz", "dz")).setup().get();
        RecyclerView list = likes.findViewById(R.id.recycler);
        Wait.until(() -> list.getAdapter().getItemCount() == 15);
        Wait.scrollToEnd(list);
        assertEquals(15, list.getAdapter().getItemCount()); // page 2 is read but not yet in the list
        // The second page holds the one remaining like, and it appears only after the main looper
        // runs the update.
        Wait.until(() -> list.getAdapter().getItemCount() == 16);
        // One more like, then pull-to-refresh: the list keeps 16 until the update is posted, and
        // then shows the fresh first page of 15.
        post("/api/v1/dianzan/", "webuser_id", uid, "news_id", "5fe1a00000003b891b800001");
        Wait.pull(likes.findViewById(R.id.swipe_refresh));
        assertEquals(16, list.getAdapter().getItemCount()); // page 1 is read but not yet in the list
        Wait.until(() -> list.getAdapter().getItemCount() == 15);
    }

    @Test
    public void avatar_cameraCancelled_opensNoCrop() {
        View me = openMe();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(me, R.id.iv_head);
        tapView(ShadowDialog.getLatestDialog().findViewById(R.id.btn_to_camera));
        ShadowActivity.IntentForResult camera = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A cancelled capture with null data must start no crop screen and must toast 取消相机.
        shadowOf(tab).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(tab).getNextStartedActivityForResult());
        assertTrue(ShadowToast.showedToast("取消相机"));
    }

    @Test
    public void reportPage_allowsNoPlainHttpInIt() {
        WebView web = Robolectric.buildActivity(Activity_xxbb.class).setup().get().findViewById(R.id.web_xxbb);
        // The report page's web view must refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps 获取验证码 while its request is held back: the tap must return at once; then lets the request run. */
    private static void sendCodeHeldBack(Activity screen) {
        // Robolectric's AsyncTask executor is replaced by a list, so the code request is queued,
        // not run. The finally restores the default even if the click throws.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        long took;
        try {
            // Lets the app's double-tap guard pass so the click is not ignored.
            Wait.pastDoubleTap();
            long start = System.currentTimeMillis();
            screen.findViewById(R.id.tv_getyzm).performClick();
            took = System.currentTimeMillis() - start;
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // The tap must return in less than the app's request timeout, and exactly one task must
        // have been queued.
        assertTrue("the tap waited " + took + " ms for the request", took < UrlConfig.timeout);
        assertEquals(1, held.size());
        // The queued task then runs on AsyncTask's pool. The button text ending in 秒 shows the
        // screen has begun its countdown.
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        Wait.until(() -> text(screen, R.id.tv_getyzm).endsWith("秒"));
    }

    /** Starts the main screen and switches to 我的; the fragment's view. */
    private View openMe() {
        // Each call builds a new Tab and replaces the field, and index 4 selects 我的. The wait also
        // checks that the fragment belongs to this tab, since FG_personal.instance is static and
        // could still point at an earlier test's fragment.
        tab = Robolectric.buildActivity(Tab.class).setup().get();
        Tab.instance.Click_Tab(4);
        Wait.until(() -> FG_personal.instance != null && FG_personal.instance.getActivity() == tab
                && FG_personal.instance.getView() != null);
        return FG_personal.instance.getView();
    }

    /** 我的 with this user logged in. */
    private View loggedIn(String phone, String password) {
        View me = openMe();
        login(me, phone, password);
        return me;
    }

    /** 我的 with the stand-in's test user logged in. */
    private View loggedIn() {
        return loggedIn("13800000000", "123456");
    }

    private void login(View me, String phone, String password) {
        // The wait ends only when ll_woinfo shows and the name is filled. Callers rely on this
        // before reading points or tapping rows that need a login.
        type(me, R.id.et_num, phone);
        type(me, R.id.et_pw, password);
        tap(me, R.id.btn_login);
        Wait.until(() -> me.findViewById(R.id.ll_woinfo).getVisibility() == View.VISIBLE
                && text(me, R.id.tv_name).length() > 0);
    }

    /** Types into one field of the login form and taps 登录; the latest toast. */
    private static String loginWith(View me, int field, String value) {
        // The toast is read straight after the tap and the looper idle. That is enough for input
        // checks made before any request; server answers need a Wait.until on the toast instead.
        type(me, field, value);
        tap(me, R.id.btn_login);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the points rows of 首页 and then 学习中心 (switched to) have this visibility. */
    private static void pointsRows(int visibility) {
        // Switching to tab 1 leaves 学习中心 selected for the rest of the test.
        View home = FG_home.instance.getView();
        Wait.until(() -> home.findViewById(R.id.ll_jifen).getVisibility() == visibility);
        Tab.instance.Click_Tab(1);
        Wait.until(() -> FG_learncenter.instance != null && FG_learncenter.instance.getView() != null
                && FG_learncenter.instance.getView().findViewById(R.id.ll_jifen).getVisibility() == visibility);
    }

    /** Starts the activity the tab (or its fragment) asked for last. */
    private <T extends Activity> T startNext(Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started screen can be taken once.
        // The class is asserted before the screen is built.
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Intent nextStarted() {
        return shadowOf(tab).getNextStartedActivity();
    }

    private Activity openArticle(String id) {
        // A text article (wz_type wenzi) with a fixed title, built directly from an intent rather
        // than through a tap.
        return Robolectric.buildActivity(WenZhangdetail_Activity.class, new Intent(tab, WenZhangdetail_Activity.class)
                .putExtra("wz_id", id).putExtra("wz_title", "t").putExtra("wz_type", "wenzi")).setup().get();
    }

    private String articleUrl() {
        // Opens a new article screen, which reads the current font choice. The WebView is searched
        // for under detailmainLL and may appear only after setup, hence the wait.
        View parent = openArticle("5fe1a00000003b891b800001").findViewById(R.id.detailmainLL);
        Wait.until(() -> find(parent, WebView.class, w -> true) != null);
        return shadowOf(find(parent, WebView.class, w -> true)).getLastLoadedUrl();
    }

    /** Taps the row of 我的 and returns the address the web view in the page it opens was asked for. */
    private String loaded(View me, int rowId, Class<? extends Activity> page, int webId) {
        tap(me, rowId);
        // find() is used because the web view may sit inside the id given rather than be it, as
        // with gywmLL.
        return shadowOf(find(startNext(page).findViewById(webId), WebView.class, w -> true)).getLastLoadedUrl();
    }

    private Button updateButton() {
        // The update dialog's button is found by its 确定 text and visibility anywhere in the decor
        // view, not by id. The wait also needs the dialog to be showing.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && okButton() != null);
        return okButton();
    }

    private Button okButton() {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class,
                b -> "确定".equals(b.getText().toString()) && b.getVisibility() == View.VISIBLE);
    }

    /** The first view of the type in the tree under root (root included) that passes the test, or null. */
    private static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        // The search is depth-first and pre-order: root first, then each child subtree in index
        // order, so the first match in that order is returned.
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void pick(Activity screen, int pickerId, int item) {
        tap(screen, pickerId);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lv = list.getListView();
        // performItemClick with the adapter's view at that index acts like a tap on that row, and
        // idling applies the choice to the screen.
        lv.performItemClick(lv.getAdapter().getView(item, null, lv), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of this id in a screen: an Activity or a fragment's view. */
    private static <T extends View> T view(Object screen, int id) {
        // Works for both an Activity and a fragment's root view, so tests pass either one.
        return screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
    }

    private static void type(Object screen, int id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    private static String text(Object screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    private static int textColor(View root, int id) {
        return ((TextView) root.findViewById(id)).getCurrentTextColor();
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    /** Taps like a user: after the app's double-tap guard (No_Click) has passed. */
    private static void tapView(View v) {
        Wait.pastDoubleTap();
        // Idling runs what the click posted to the main looper before the test goes on.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Object screen, int id) {
        tapView(view(screen, id));
    }

    private static String newPhone() {
        // 1367788 plus a four-digit counter: the first call gives 13677880001, which has 11
        // digits.
        return String.format("1367788%04d", ++phones);
    }

    private static String wrong(String code) {
        // Any code other than 000000 maps to 000000, and 000000 maps to 111111, so the result
        // always differs from the input.
        return code.equals("000000") ? "111111" : "000000";
    }

    /** A user registered through the stand-in's own endpoints; its phone. */
    private String registered(String name, String password) throws Exception {
        // Requests a code and registers with it directly over HTTP, so the app's screens play no
        // part in the setup.
        String phone = newPhone();
        post("/api/v1/register_yzm/", "phone", phone);
        post("/api/v1/register/", "phone", phone, "name", name, "password", password, "yanzhengma", backend.smsCode(phone));
        return phone;
    }

    private String uid(String phone, String password) throws Exception {
        // Logs in over HTTP and reads data.webuser_id from the reply. A reply without data throws
        // a JSONException up to the test.
        return new JSONObject(post("/api/v1/login/", "phone", phone, "password", password)).getJSONObject("data").getString("webuser_id");
    }

    private String post(String path, String... form) {
        try {
            // form holds key, value pairs. The TreeMap sorts keys and keeps the last value for a
            // repeated key, so (phone, p, password, x) gives the body password=x&phone=p. An
            // odd-length form throws, and that becomes an AssertionError.
            Map<String, String> p = new TreeMap<>();
            for (int i = 0; i < form.length; i += 2) {
                p.put(form[i], form[i + 1]);
            }
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) {
                body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.toString().getBytes("UTF-8"));
            return read(c.getInputStream());
        } catch (Exception e) {
            // Any failure, including an HTTP error status, which makes getInputStream throw, fails
            // the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    private static String read(InputStream in) throws Exception {
        return new String(bytes(in), "UTF-8");
    }

    private static byte[] bytes(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads in 4096-byte chunks until read returns 0 or -1, then closes the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        in.close();
        return b.toByteArray();
    }
}
