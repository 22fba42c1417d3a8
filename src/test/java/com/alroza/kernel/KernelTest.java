package com.alroza.kernel;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alroza.kernel.entity.CMS_Entity;
import com.alroza.kernel.server.Json_Server;
import com.alroza.kernel.server.impl.Json_Server_Impl;
import com.alroza.kernel.tool.AsyncTaskUtils;
import com.alroza.kernel.tool.GX;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import learn.longjiang.hearttoheart.Wait;
import lin.jiu.zz.lin_library.giraffe.Giraffe_RoundProgressBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KernelTest {

    @BeforeClass
    public static void server() {
        Wait.backend();
    }

    @Test
    public void cmsInfoIsSeededInHcDbParsedAndRecachedByVersion() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Json_Server js = new Json_Server_Impl();
        CMS_Entity cms = js.json_cms_info(js.cache_json_get_one(ctx, "cms_info"));
        assertEquals(3, cms.getCms_columns().size()); // the class_id "0" column is dropped
        assertEquals("龙江要闻", cms.getCms_columns().get(0).getCms_columns().get(0).getCms_title());

        String newer = "{\"column_ico\":\"a\",\"columns\":[],\"content_type\":[],\"creater\":\"b\","
                + "\"img_source\":\"c\",\"interface\":\"d\",\"static\":\"e\"}";
        js.cache_json(ctx, "cms_info", newer, "0.2", true);
        js.cache_json(ctx, "cms_info", "{}", "0.2", true); // same version: kept
        assertEquals("0.2", js.cache_json_get_one_lv(ctx, "cms_info"));
        assertEquals("e", js.json_cms_info(js.cache_json_get_one(ctx, "cms_info")).getCms_static());
    }

    @Test
    public void gxChecksVersionAtServerAndShowsDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        Giraffe_RoundProgressBar grb = new Giraffe_RoundProgressBar(activity);
        grb.setId(R.id.grb);
        view.addView(grb);
        new GX(activity, view, Wait.backend().url() + VERSION_PATH).hello();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String texts = texts(decor);
        assertTrue(texts, texts.contains("当前版本为1.0，最新版本为1.1，是否更新？"));
        TextView message = textView(decor, "当前版本为1.0");
        assertNotEquals("the message is readable on the dialog's white body", Color.WHITE, message.getCurrentTextColor());
        assertTrue(texts, texts.contains("确定") && texts.contains("取消"));
    }

    @Test
    public void doAsyncRunsItsCallbacksInOrder() {
        List<String> order = new CopyOnWriteArrayList<>();
        AsyncTaskUtils.doAsync(RuntimeEnvironment.getApplication(),
                () -> order.add("before"),
                () -> {
                    order.add("call");
                    return "data";
                },
                data -> order.add("after " + data),
                () -> order.add("timeout"));
        Wait.until(() -> order.size() == 3);
        assertEquals(Arrays.asList("before", "call", "after data"), order);
    }

    @Test
    public void gxConfirmWithStorageGrantedStartsTheDownload() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FrameLayout view = new FrameLayout(activity);
        Giraffe_RoundProgressBar grb = new Giraffe_RoundProgressBar(activity);
        grb.setId(R.id.grb);
        view.addView(grb);
        GX gx = new GX(activity, view, Wait.backend().url() + VERSION_PATH);
        assertTrue("the download folder and its parent are made", new File(gx.PATH1).getParentFile().isDirectory());
        gx.hello();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Button ok = (Button) textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        ok.performClick();
        String started = "版本更新地址:" + Wait.backend().url() + "/download/hearttoheart-1.1.apk";
        Wait.until(() -> ShadowLog.getLogs().stream().anyMatch(l -> started.equals(l.msg)));
    }

    @Test
    public void doAsyncReturnsWhileItsTaskRuns() {
        CountDownLatch release = new CountDownLatch(1);
        List<String> order = new CopyOnWriteArrayList<>();
        AsyncTaskUtils.doAsync(RuntimeEnvironment.getApplication(),
                () -> order.add("before"),
                () -> {
                    release.await(15, TimeUnit.SECONDS);
                    order.add("call");
                    return "data";
                },
                data -> order.add("after " + data),
                () -> order.add("timeout"));
        assertEquals(Arrays.asList("before"), order);
        release.countDown();
        Wait.until(() -> order.size() == 3);
        assertEquals(Arrays.asList("before", "call", "after data"), order);
    }

    private static final String VERSION_PATH = "/eva/version/";

    private static TextView textView(View v, String start) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(start)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) v).getChildAt(i), start);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
