/*
 * Shows one article in a WebView and measures how long the screen stays open, then reports that
 * time to the server to add points. onCreate starts a one-second counter, reads the article id
 * from the intent and sets up the WebView. If the network is up, it fetches the article's details
 * on an io thread and loads the returned news URL with a font-size suffix taken from shared
 * preferences. Leaving through ll_back or the back key goes through guanbi. guanbi stops the
 * counter, posts the count and finishes the screen. A successful post refreshes the personal
 * fragment's user info.
 */
package learn.longjiang.hearttoheart.theBook;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import learn.longjiang.hearttoheart.Entity.AddJFEntity;
import learn.longjiang.hearttoheart.Entity.WenZhangdetailEntity;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.Get_User_Id_Name;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.personal.FG_personal;
import learn.longjiang.hearttoheart.utils.Activity_Back;
import learn.longjiang.hearttoheart.utils.CheckNetwork;
import learn.longjiang.hearttoheart.utils.GsonUtil;
import learn.longjiang.hearttoheart.utils.ToastUtil;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

/**
 * --------------文章详情
 */
public class BookDetail_Activity extends Activity_Back {
    /**
     * Set in onCreate to the most recently created instance.
     */
    public static BookDetail_Activity instance;
    private WebView web_bookdetail;
    /**
     * Filled from the wz_id extra and sent as news_id; it becomes null if the extra is absent.
     */
    private String str_title_id = "";
    private String str_title_wz = "";
    String url;
    /**
     * Used both for the HTTP posts and for reading the FONT preference.
     */
    ZhangZhen_ httpHelper = new ZhangZhen_Impl();
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookdetail);
        instance = this;
        intent = getIntent();
        // Reading time starts at creation, before the network check. guanbi stops it, and so does
        // onDestroy when the screen closes another way; it keeps counting while the screen is paused.
        mHander.post(mCounter);
        str_title_id = intent.getStringExtra("wz_id");
        str_title_wz = intent.getStringExtra("wz_title");
        setTv_title("");
        init();
        // Without a network the method returns here, so no details are fetched and guanbi is not
        // attached to ll_back.
        if (!CheckNetwork.isNetworkConnected(BookDetail_Activity.this)) {
            ToastUtil.showToast(getResources().getString(R.string.error_net));
            return;
        }
        getDetail();
        // Routes the title bar's back button through guanbi so the reading time is reported before
        // the screen closes.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guanbi();
            }
        });

    }

    private LinearLayout wushiyi;
    private void init() {
        // The empty listener makes the loading view clickable, so it takes taps while it covers
        // the page.
        wushiyi = findViewById(R.id.wushiyi);
        wushiyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        web_bookdetail = findViewById(R.id.web_bookdetail);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                web_bookdetail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        }
        web_bookdetail.getSettings().setJavaScriptEnabled(true);
        web_bookdetail.getSettings().setBlockNetworkImage(false);
        // Returning false leaves the long press to the WebView's default handling.
        web_bookdetail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        web_bookdetail.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Hides the page and shows the loading view for each load, including links
                // followed inside the WebView.
                wushiyi.setVisibility(View.VISIBLE);
                web_bookdetail.setVisibility(View.GONE);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every followed link inside this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                wushiyi.setVisibility(View.GONE);
                web_bookdetail.setVisibility(View.VISIBLE);
            }

            /*
             * 当接收到https错误时，会回调此函数，在其中可以进行错误处理
             *
             * 出错时默认的处理方式是 handler.cancel()
             *
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page with an SSL error is cancelled and stays unloaded.
                handler.cancel();
            }
        });
    }


    private void getDetail() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // Posts the user id and article id on an io thread. A null result emits nothing,
                // so nothing is loaded and no error is reported.
                Map<String, String> map = new HashMap<>();
                map.put("webuser_id", Get_User_Id_Name.get_User_Id(BookDetail_Activity.this));
                map.put("news_id", str_title_id);

                String result = httpHelper.sugar_HttpPost(UrlConfig.CompleteUrl + UrlConfig.details, map);
                if (result != null) {
                    e.onNext(result);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        // Runs on the main thread. An exception here, such as a missing data
                        // field, reaches the Throwable consumer below and is only printed.
                        WenZhangdetailEntity wenZhangdetailEntity = GsonUtil.parseJsonWithGson(s, WenZhangdetailEntity.class);
                        url = wenZhangdetailEntity.getData().getNews_url();
                        // The FONT preference picks the suffix. For example, "LARGER" loads url +
                        // "/f3" and "SMALLER" loads url + "/f1". Any other value, including an
                        // unset one, loads url + "/f2".
                        if (httpHelper.sugar_getSharedPreferences(BookDetail_Activity.this,"FONT",0).equals("LARGER")){
                            web_bookdetail.loadUrl(url + "/f3");
                        } else if(httpHelper.sugar_getSharedPreferences(BookDetail_Activity.this,"FONT",0).equals("SMALLER")){
                            web_bookdetail.loadUrl(url+"/f1");
                        } else {
                            web_bookdetail.loadUrl(url + "/f2");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the WebView together with the activity stops its page activity while the screen
        // is hidden.
        web_bookdetail.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        web_bookdetail.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending counter so it stops rescheduling itself after the screen is
        // destroyed.
        mHander.removeCallbacks(mCounter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key-down sends it through guanbi, so the default back handling never
        // runs without the time being reported.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            guanbi();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 增加积分
    private void addjifen() {
        // Sends the elapsed seconds on an io thread and, when the reply has state 1, asks
        // FG_personal to reload the user info if that fragment exists.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                Map<String, String> map = new HashMap<>();
                map.put("webuser_id", Get_User_Id_Name.get_User_Id(BookDetail_Activity.this));
                // mCount is read on the io thread after guanbi has stopped the counter. For
                // example, 90 seconds of reading is sent as "90".
                map.put("duration", String.valueOf(mCount));
                String result = httpHelper.sugar_HttpPost(UrlConfig.CompleteUrl + UrlConfig.addjifen, map);
                if (result != null) {
                    e.onNext(result);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        AddJFEntity addJFEntity = GsonUtil.parseJsonWithGson(s, AddJFEntity.class);
                        if (addJFEntity.getData().getState() == 1) {
                            if (FG_personal.instance != null) {
                                FG_personal.instance.get_userInfo();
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

    private void guanbi() {
        // Stopping the counter first fixes mCount before it is sent. finish runs at once while the
        // post is still in flight, so the reply may be handled after the screen is gone.
        mHander.removeCallbacks(mCounter);
        addjifen();
        finish();
    }

    // 阅读计时，每秒加一
    private Handler mHander = new Handler();
    /**
     * Seconds counted by mCounter on mHander. That Handler is created with the activity and so
     * posts to the main thread's looper.
     */
    private int mCount = 0;
    private Runnable mCounter = new Runnable() {
        @Override
        public void run() {
            // The first run comes from post in onCreate, so the count is already 1 at the start.
            // For example, closing after 2.5 seconds gives runs at 0, 1 and 2 seconds, so the
            // count is 3.
            mCount++;
            mHander.postDelayed(this, 1000);
        }
    };

}
