/*
 * Shows one article in an embedded web view, lets the user like, bookmark and share it, and counts
 * the seconds spent on the screen. onCreate reads the article id, title, type and list position
 * from the launching intent and starts a one-second counter. It then wires the views in init and,
 * if the network is up, calls getDetail. getDetail posts to the server on an io thread and, back
 * on the main thread, loads the article page with a font-size suffix and sets up the like and
 * bookmark toggles. Leaving goes through guanbi, which reports reading time for points once at
 * least five seconds have passed and hands the id and position back with result code 666.
 * Successful server replies refresh other screens through their static instance fields.
 */
package learn.longjiang.hearttoheart.home;

import android.app.Dialog;
import android.content.Intent;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import learn.longjiang.hearttoheart.Entity.AddJFEntity;
import learn.longjiang.hearttoheart.Entity.Brick;
import learn.longjiang.hearttoheart.Entity.RegisterEntity;
import learn.longjiang.hearttoheart.Entity.WenZhangdetailEntity;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.Get_User_Id_Name;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.guard.GuardServerImpl;
import learn.longjiang.hearttoheart.personal.Activity_WODE_DZ_SC;
import learn.longjiang.hearttoheart.personal.FG_personal;
import learn.longjiang.hearttoheart.utils.CheckNetwork;
import learn.longjiang.hearttoheart.utils.GsonUtil;
import learn.longjiang.hearttoheart.utils.ToastUtil;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

/*文章详情页*/
public class WenZhangdetail_Activity extends AppCompatActivity {

    private LinearLayout ll_back_detail;
    private LinearLayout ll_share;
    Intent intent;
    /**
     * Does every HTTP post and get and every shared-preference read here; it is called from RxJava
     * io threads and from LoadTask_fx's background thread as well as from the main thread.
     */
    ZhangZhen_ httpHelper = new ZhangZhen_Impl();

    private String str_title_id = "";
    private String str_title_wz = "";
    /**
     * The default is overwritten by whatever getStringExtra returns, which is null when the
     * launcher sent no "position" extra; guanbi sends the value back unchanged.
     */
    private String position = "no_result";
    private String wz_type = "";
    /**
     * Holds the article address after getDetail succeeds, and is later overwritten by the share
     * callback with the share-report endpoint that LoadTask_fx reads, so the two uses share this
     * one field.
     */
    String url = "";
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static WenZhangdetail_Activity instance;
    private LinearLayout ll_dz;
    private LinearLayout ll_sc;
    private ImageView iv_sc;
    private ImageView iv_zan;

    private LinearLayout detailmainLL;
    /**
     * Stays null until getDetail's success path calls loadUrl, which is why onKeyDown, onPause and
     * onDestroy check it before use.
     */
    private AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wzdetail);
        instance = this;

        intent = getIntent();
        // The counter starts before the network check, so time is counted even when loading is
        // skipped. The first run happens almost at once and then repeats every 1000 ms, so mCount
        // reaches 5 about four seconds after opening.
        mHander.post(mCounter);

        str_title_id = intent.getStringExtra("wz_id");
        str_title_wz = intent.getStringExtra("wz_title");
        wz_type = intent.getStringExtra("wz_type");
        try {
            position = intent.getStringExtra("position");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //初始化UI组件
        init();

        //检查网络是否可用
        if (CheckNetwork.isNetworkConnected(WenZhangdetail_Activity.this) == false) {
            // Returning here also skips wiring ll_back_detail below, so when offline the screen is
            // left with the back key, which onKeyDown still routes through guanbi.
            ToastUtil.showToast(getResources().getString(R.string.error_net));
            return;
        }

        //请求文章详情(Url)
        getDetail();

        //关闭界面
        ll_back_detail = findViewById(R.id.ll_back_detail);
        ll_back_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guanbi();
            }
        });
    }

    /**
     * Closes the screen and reports reading time. When mCount is 5 or more, the counter is stopped
     * first so that the duration addjifen reads on its io thread no longer changes. Below 5, no
     * points request is made and the counter keeps running until onDestroy removes it. The points
     * reply arrives after finish, which is why it only touches other screens.
     */
    private void guanbi() {
        if (mCount >= 5) {
            mHander.removeCallbacks(mCounter);
            addjifen();
        }

        // Puts wz_id and position back into the launching intent under the same keys and returns
        // it with result code 666.
        Intent intent = getIntent();
        intent.putExtra("wz_id", str_title_id);
        intent.putExtra("position", position);
        setResult(666, intent);
        finish();
    }

    /**
     * Posts the user id and the counted seconds as "duration" to the points endpoint, then on the
     * main thread refreshes the personal and home screens' points when the reply's state is 1.
     */
    private void addjifen() {
        //添加积分
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String temp = "";
                Map<String, String> params = new HashMap<>();

                params.put("webuser_id", Get_User_Id_Name.get_User_Id(WenZhangdetail_Activity.this));
                params.put("duration", String.valueOf(mCount));

                temp = httpHelper.sugar_HttpPost(UrlConfig.CompleteUrl + UrlConfig.addjifen, params);

                // A null reply emits nothing, so neither consumer runs and no refresh happens.
                if (temp != null) {
                    emitter.onNext(temp);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                AddJFEntity addJFEntity = GsonUtil.parseJsonWithGson(s, AddJFEntity.class);
                // If parsing fails or getData() is null, the exception thrown inside accept is
                // passed by RxJava to the error consumer below, which only prints it.
                int state = addJFEntity.getData().getState();
                if (state == 1) {
                    //刷新个人界面的积分
                    if (FG_personal.instance != null) {
                        FG_personal.instance.get_userInfo();
                    }
                    //刷新首页的积分
                    if (FG_home.instance != null) {
                        FG_home.instance.shuaxinJiFen();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });

    }

    //收藏/点赞（再次请求即取消）
    private void qx_scANDdz(final String scANDdz_Url) {
        // The request is the same whether the item is being added or removed. Only the endpoint
        // passed in (shoucang or dianzan) differs, so the server decides the direction. The caller
        // has already switched the icon before this request is even sent.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String temp = "";
                Map<String, String> params = new HashMap<>();
                params.put("webuser_id", Get_User_Id_Name.get_User_Id(WenZhangdetail_Activity.this));
                params.put("news_id", str_title_id);

                temp = httpHelper.sugar_HttpPost(UrlConfig.CompleteUrl + scANDdz_Url, params);
                if (temp != null) {
                    emitter.onNext(temp);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                RegisterEntity dataAll = GsonUtil.parseJsonWithGson(s, RegisterEntity.class);
                int state = dataAll.getData().getState();
                // Each refresh is guarded because the static instances are null when those screens
                // are not alive.
                if (state == 1) {
                    if (Activity_WODE_DZ_SC.instance != null) {
                        //点赞/收藏之后，对应界面要刷新
                        Activity_WODE_DZ_SC.instance.shuaxinList();
                    }
                    if (FG_personal.instance != null) {
                        //积分界面要刷新
                        FG_personal.instance.get_userInfo();
                    }
                    if (FG_home.instance != null) {
                        //积分界面要刷新
                        FG_home.instance.shuaxinJiFen();
                    }
                }
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });

    }


    /**
     * Builds the AgentWeb view inside detailmainLL and fills it on both sides.
     */
    private void loadUrl(final String str) {
        // Attaches the web view to detailmainLL, so init must have run first. The client injects
        // the user id into the page and cancels the load on any certificate error.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(detailmainLL, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Runs on every page finish, including in-page navigations. The id is
                        // passed as a single-quoted JavaScript argument, and it is the empty
                        // string that the like and bookmark handlers treat as not logged in.
                        String temp = Get_User_Id_Name.get_User_Id(WenZhangdetail_Activity.this);
                        //把用户id传给页面
                        mAgentWeb.getWebCreator().getWebView().loadUrl("javascript:getidcard('" + temp + "')");
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // 证书错误时不继续加载
                        handler.cancel();
                    }
                })
                .createAgentWeb()
                .ready()
                .go(str);
    }

    /**
     * Posts user id and news id to the details endpoint. The reply supplies news_url, is_shoucang
     * and is_dianzan, which drive the page load and the starting state of both toggle icons.
     */
    private void getDetail() {
        //文章详情
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String temp = "";
                Map<String, String> params = new HashMap<>();
                params.put("webuser_id", Get_User_Id_Name.get_User_Id(WenZhangdetail_Activity.this));
                params.put("news_id", str_title_id);

                temp = httpHelper.sugar_HttpPost(UrlConfig.CompleteUrl + UrlConfig.details, params);
                if (temp != null) {
                    e.onNext(temp);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                WenZhangdetailEntity dataAll = GsonUtil.parseJsonWithGson(s, WenZhangdetailEntity.class);
                url = dataAll.getData().getNews_url();

                //按照default、larger、smaller字号加载
                String temp = httpHelper.sugar_getSharedPreferences(WenZhangdetail_Activity.this, "FONT", 0);
                if (temp.equals("LARGER")) {
                    loadUrl(url + "/f3");
                } else {
                    if (httpHelper.sugar_getSharedPreferences(WenZhangdetail_Activity.this, "FONT", 0).equals("SMALLER")) {
                        loadUrl(url + "/f1");
                    } else {
                        loadUrl(url + "/f2");
                    }
                }

                //1：已收藏；其他：未收藏
                if (dataAll.getData().getIs_shoucang() == 1) {
                    iv_sc.setImageDrawable(getResources().getDrawable(R.mipmap.shoucang));
                    ll_sc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The login check comes before any change, so a logged-out click
                            // leaves both the icon and count_sc untouched and sends nothing.
                            if (Get_User_Id_Name.get_User_Id(WenZhangdetail_Activity.this).equals("")) {
                                ToastUtil.showToast("请登录");
                                return;
                            }

                            //取消收藏，更换图标
                            if (count_sc % 2 == 0) {
                                iv_sc.setImageDrawable(getResources().getDrawable(R.mipmap.shoucang_del));
                                // Both parity cases send the same request; only the icon chosen
                                // here differs.
                                qx_scANDdz(UrlConfig.shoucang);
                            } else {
                                iv_sc.setImageDrawable(getResources().getDrawable(R.mipmap.shoucang));
                                qx_scANDdz(UrlConfig.shoucang);
                            }
                            count_sc++;
                        }
                    });
                } else {
                    iv_sc.setImageDrawable(getResources().getDrawable(R.mipmap.shoucang_del));
                    ll_sc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Get_User_Id_Name.get_User_Id(WenZhangdetail_Activity.this).equals("")) {
                                ToastUtil.showToast("请登录");
                                return;
                            }

                            //收藏，更换图标
                            if (count_sc % 2 == 0) {
                                iv_sc.setImageDrawable(getResources().getDrawable(R.mipmap.shoucang));
                                qx_scANDdz(UrlConfig.shoucang);
                            } else {
                                iv_sc.setImageDrawable(getResources().getDrawable(R.mipmap.shoucang_del));
                                qx_scANDdz(UrlConfig.shoucang);
                            }
                            count_sc++;
                        }
                    });
                }

                //1：已点赞；其他：未点赞
                if (dataAll.getData().getIs_dianzan() == 1) {
                    iv_zan.setImageDrawable(getResources().getDrawable(R.mipmap.zan));
                    ll_dz.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Get_User_Id_Name.get_User_Id(WenZhangdetail_Activity.this).equals("")) {
                                ToastUtil.showToast("请登录");
                                return;
                            }

                            //取消点赞，更换图标
                            if (count_dz % 2 == 0) {
                                iv_zan.setImageDrawable(getResources().getDrawable(R.mipmap.zan_del));
                                qx_scANDdz(UrlConfig.dianzan);
                            } else {
                                iv_zan.setImageDrawable(getResources().getDrawable(R.mipmap.zan));
                                qx_scANDdz(UrlConfig.dianzan);
                            }
                            count_dz++;
                        }
                    });
                } else {
                    iv_zan.setImageDrawable(getResources().getDrawable(R.mipmap.zan_del));
                    ll_dz.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Get_User_Id_Name.get_User_Id(WenZhangdetail_Activity.this).equals("")) {
                                ToastUtil.showToast("请登录");
                                return;
                            }

                            //点赞，更换图标
                            if (count_dz % 2 == 0) {
                                iv_zan.setImageDrawable(getResources().getDrawable(R.mipmap.zan));
                                qx_scANDdz(UrlConfig.dianzan);
                            } else {
                                iv_zan.setImageDrawable(getResources().getDrawable(R.mipmap.zan_del));
                                qx_scANDdz(UrlConfig.dianzan);
                            }
                            count_dz++;
                        }
                    });
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.showToast(getResources().getString(R.string.error_net));
            }
        });
    }

    /**
     * Ignores its varargs argument and reads the outer url field, which the share callback sets
     * just before calling execute.
     */
    public class LoadTask_fx extends AsyncTask<String, Void, Brick> {
        //分享（通知服务器分享了）
        @Override
        protected Brick doInBackground(String... url) {
            Brick brick = null;
            try {
                GuardServerImpl guardServer = new GuardServerImpl();
                // Any exception is printed and null is returned as the result.
                brick = guardServer.fxhuidiao(httpHelper.sugar_HttpGet(WenZhangdetail_Activity.this.url));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return brick;
        }

        @Override
        protected void onPostExecute(Brick data) {
            super.onPostExecute(data);
        }
    }

    /**
     * A null platForm lets OnekeyShare show its own platform list; showShareUI always passes a
     * WeChat platform name. The shared link is Url_root + share + the article id.
     */
    private void ToShare(String platForm) {
        OnekeyShare oks = new OnekeyShare();

        //指定分享平台
        if (platForm != null) {
            oks.setPlatform(platForm);
        }

        //标题
        oks.setTitle(str_title_wz);

        //标题链接
        oks.setTitleUrl("http://sharesdk.cn");

        //描述
        oks.setText("点击可查看更多");

        //分享图片（网络图片）
        oks.setImageUrl(UrlConfig.Url_root + UrlConfig.url_fx_pic);

        //分享链接
        oks.setUrl(UrlConfig.Url_root + UrlConfig.share + str_title_id);

        //站点名称
        oks.setSite(getString(R.string.app_name));

        //分享成功后通知服务器，记录分享文章类型和id
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int action) {
            }

            @Override
            public void onComplete(Platform platform, int action,
                                   HashMap<String, Object> result) {
                // Builds the report address as fxhuidiao + wz_type/article id/user id/ and stores
                // it in url for LoadTask_fx. This replaces the article address in that field.
                url = UrlConfig.CompleteUrl
                        + UrlConfig.fxhuidiao + wz_type + "/" + str_title_id + "/" + Get_User_Id_Name.get_User_Id(WenZhangdetail_Activity.this) + "/";
                new LoadTask_fx().execute();
            }

            @Override
            public void onError(Platform platform, int action, Throwable error) {
            }

        });

        // 启动分享          
        oks.show(MobSDK.getContext());
    }

    //弹出分享框
    private void showShareUI() {
        // Inflates the share sheet into a full-width, wrap-height Dialog placed at the bottom with
        // a slide animation. Each platform button dismisses the dialog before starting the share.
        View dialogView = getLayoutInflater().inflate(R.layout.show_shareui_dialog, null);
        final Dialog dialog = new Dialog(WenZhangdetail_Activity.this);
        //将布局设置给Dialog
        dialog.setContentView(dialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;//设置x坐标
        // The vertical offset is set to the full display height in pixels, so the window is pushed
        // toward the bottom edge.
        lp.y = getWindowManager().getDefaultDisplay().getHeight();//设置y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes to the dialog window before show is called.
        dialog.onWindowAttributesChanged(lp);
        //设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        //显示出Dialog
        dialog.show();

        //微信好友
        LinearLayout ll_wechatKeyDialog = (LinearLayout) (dialogView.findViewById(R.id.ll_wechat));
        ll_wechatKeyDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ToShare(Wechat.NAME);
            }
        });
        //微信朋友圈
        LinearLayout ll_wechatquanKeyDialog = (LinearLayout) (dialogView.findViewById(R.id.ll_wechatquan));
        ll_wechatquanKeyDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ToShare(WechatMoments.NAME);
            }
        });
        //取消按钮
        Button cancelBtn = (Button) (dialogView.findViewById(R.id.cancelBtn));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Looks up the share, like and bookmark views and the web view parent. onCreate calls it
     * before the network check and getDetail, because the getDetail callback and loadUrl use these
     * fields.
     */
    private void init() {
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareUI();
            }
        });

        ll_dz = findViewById(R.id.ll_dz);
        ll_sc = findViewById(R.id.ll_sc);

        iv_sc = findViewById(R.id.iv_sc);
        iv_zan = findViewById(R.id.iv_zan);

        detailmainLL = findViewById(R.id.detailmainLL);
    }

    //阅读时长计时器，每秒加一
    private Handler mHander = new Handler();
    private int mCount = 0;
    /**
     * Adds one to mCount, then reposts itself one second later; the loop ends only when
     * removeCallbacks is called in guanbi or onDestroy.
     */
    private Runnable mCounter = new Runnable() {
        @Override
        public void run() {
            mCount++;
            mHander.postDelayed(this, 1000);
        }
    };

    /**
     * These count accepted clicks since the screen opened, and only their parity is used.
     */
    int count_sc = 0;
    int count_dz = 0;

    //重写返回键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Because || short-circuits, any back key goes straight to guanbi without AgentWeb being
        // asked. For other keys, a true from handleKeyEvent also closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK || (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event))) {
            //退出
            guanbi();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Pauses the web view only once loadUrl has created it.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();

    }


    @Override
    protected void onDestroy() {
        // Stops the reading counter so its Runnable stops reposting after the activity is gone;
        // when guanbi already removed it, removing it again has no effect.
        mHander.removeCallbacks(mCounter);
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

}
