/*
 * Shows a web page for one media item passed in by the starting Intent and lets the user share
 * that item to WeChat. onCreate reads media_title, media_id, media_url and media_type. init then
 * builds an AgentWeb view that loads media_url and, after each page finishes, calls the page's
 * getidcard function with the user id. The share dialog passes a platform name to ToShare; a
 * completed share stores a callback address in url and runs LoadTask_fx, which fetches that
 * address off the main thread. Leaving through the back control or the back key goes through
 * shuaxinjifen, which asks other screens to refresh before finishing.
 */
package learn.longjiang.hearttoheart.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.mob.MobSDK;

import java.util.HashMap;

import learn.longjiang.hearttoheart.Entity.Brick;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.Get_User_Id_Name;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.guard.GuardServerImpl;
import learn.longjiang.hearttoheart.learningcenter.FG_learncenter;
import learn.longjiang.hearttoheart.personal.FG_personal;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class Media_Activity extends AppCompatActivity {
    private LinearLayout ll_backwl_detail, ll_share;
    /**
     * Written by the share completion callback just before LoadTask_fx runs and read in
     * doInBackground, so it holds the address built for the most recent completed share.
     */
    String url;

    ZhangZhen_ httpServer = new ZhangZhen_Impl();
    Intent intent;
    /**
     * Filled from Intent extras whose keys match the ones Search_result_Activity puts for "wl"
     * items; any extra that is absent leaves its field null.
     */
    private String media_title, media_id, media_url, media_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);

        // 接收数据
        intent = getIntent();
        media_title = intent.getStringExtra("media_title");
        media_id = intent.getStringExtra("media_id");
        media_url = intent.getStringExtra("media_url");
        media_type = intent.getStringExtra("media_type");

        init();

    }

    /**
     * FG_home, FG_learncenter and FG_personal each expose a static instance, and only the non-null
     * ones are asked to refresh, so this works whichever of those screens exist; finish runs in
     * every case.
     */
    private void shuaxinjifen() {

        if (FG_home.instance != null) {
            FG_home.instance.shuaxinJiFen();
        }

        if (FG_learncenter.instance != null) {
            FG_learncenter.instance.shuaxin();
        }

        if (FG_personal.instance != null) {
            FG_personal.instance.get_userInfo();
        }
        finish();
    }

    private void init() {
        ll_backwl_detail = findViewById(R.id.ll_back_detail);
        ll_backwl_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shuaxinjifen();
            }
        });

        ll_share = findViewById(R.id.ll_share);
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareUI();
            }
        });


        mainLL = findViewById(R.id.mainLL);
        // The builder chain places the web view inside mainLL at full size, installs the client
        // below and loads media_url; mAgentWeb is assigned only when go returns, and the page
        // callbacks read it after that.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(mainLL, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件
                .useDefaultIndicator()//使用默认进度条
                .setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        // The user id is read again on every page finish, so each navigation
                        // inside the view passes the id to the newly loaded page.
                        String id = Get_User_Id_Name.get_User_Id(Media_Activity.this);


                        // The id is placed between single quotes in a javascript: URL, so the call
                        // only has an effect if the loaded page defines a global getidcard
                        // function.
                        mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:getidcard('" + id + "')");


                    }

                    @Override
                    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                        // Cancelling the handler stops loading any page that reports a certificate
                        // error instead of continuing.
                        sslErrorHandler.cancel();
                    }

                })
                .createAgentWeb()//创建AentWeb
                .ready()//设置 WebSettings。

                .go(media_url);
    }

    private LinearLayout mainLL;

    private AgentWeb mAgentWeb;

    private void showShareUI() {

        // 加载分享菜单布局
        View contentView = this.getLayoutInflater().inflate(R.layout.show_shareui_dialog, null);

        final Dialog dialog = new Dialog(this);
        // The dialog is sized to the window width, its y is set to the display height, and the
        // edited attributes are applied through onWindowAttributesChanged before it is shown.
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // 对分享点击事件的处理
        LinearLayout ll_wechat = (LinearLayout) contentView.findViewById(R.id.ll_wechat);
        LinearLayout ll_wechatquan = (LinearLayout) contentView.findViewById(R.id.ll_wechatquan);

        //取消操作
        Button cancelBtn = (Button) contentView.findViewById(R.id.cancelBtn);


        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //微信好友
                dialog.dismiss();
                // Dismisses the dialog before starting the share; the moments option below differs
                // only in the platform name it passes.
                ToShare(Wechat.NAME);
            }
        });

        //微信朋友圈
        ll_wechatquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //微信朋友圈
                dialog.dismiss();
                ToShare(WechatMoments.NAME);
            }
        });


        //取消
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    protected void onPause() {
        // The pause, resume and destroy calls are each forwarded to the web view's lifecycle
        // before the activity's own; all three rely on mAgentWeb having been built in onCreate.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }


    /**
     * A null platform skips setPlatform and leaves the choice of platform to OnekeyShare; the
     * callers here pass Wechat.NAME or WechatMoments.NAME.
     */
    private void ToShare(String platform) {
        OnekeyShare oks = new OnekeyShare();
        //指定分享平台
        if (null != platform) {
            oks.setPlatform(platform);
        }
        //分享标题
        oks.setTitle(media_title);
        //链接
        oks.setTitleUrl("http://sharesdk.cn");
        //分享内容
        oks.setText("点击可查看更多");

        //分享图片
        oks.setImageUrl(UrlConfig.Url_root + UrlConfig.url_fx_pic);

        // 网址
        oks.setUrl(UrlConfig.Url_root + UrlConfig.share + media_id);
        //网站名称
        oks.setSite( getString(R.string.app_name));
        //监听器回调
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Built as CompleteUrl + fxhuidiao + media_type/media_id/userId/; for example,
                // type "2", id "15" and user "7" give ...fxhuidiao2/15/7/. It goes into the field
                // because LoadTask_fx takes no parameters.
                url = UrlConfig.CompleteUrl + UrlConfig.fxhuidiao + media_type + "/" + media_id + "/" + Get_User_Id_Name.get_User_Id(Media_Activity.this) + "/";


                new LoadTask_fx().execute();
            }

            // Errors and cancellations are ignored, so only a completed share sends the callback
            // request.
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        oks.show(MobSDK.getContext());
    }


    //    fxhuidiao
    public class LoadTask_fx extends AsyncTask<String, Void, Brick> {
        @Override
        protected Brick doInBackground(String... params) {
            // 解析Json字符串
            Brick finaldata = null;
            try {
                GuardServerImpl service = new GuardServerImpl();
                String data = httpServer.sugar_HttpGet(url);
                finaldata = service.fxhuidiao(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return finaldata;
        }

        @Override
        protected void onPostExecute(Brick data) {
            super.onPostExecute(data);
        }
    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only keys other than back that AgentWeb does not handle reach the default handling. The
        // back key skips handleKeyEvent because of the short-circuit, so it always refreshes and
        // finishes. A non-back key that AgentWeb handles ends up there as well.
        if (keyCode != KeyEvent.KEYCODE_BACK && !mAgentWeb.handleKeyEvent(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        }
        shuaxinjifen();
        return true;
    }


}
