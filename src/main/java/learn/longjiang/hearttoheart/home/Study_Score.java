/*
 * Shows the signed-in user's study points page in a WebView, with the address built from a base
 * URL, a path and the stored user id. While each page loads, the wushiyi overlay replaces the
 * WebView, and the two swap back when loading finishes. Page JavaScript can call goPage through
 * the "android" bridge to hand a string back to the launching screen and close this one.
 * getDetail, when called, posts to the details endpoint on an IO thread and stores the returned
 * news URL in the shared url field.
 */
package learn.longjiang.hearttoheart.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import learn.longjiang.hearttoheart.Entity.WenZhangdetailEntity;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.Get_User_Id_Name;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.utils.Activity_Back;
import learn.longjiang.hearttoheart.utils.CheckNetwork;
import learn.longjiang.hearttoheart.utils.GsonUtil;
import learn.longjiang.hearttoheart.utils.ToastUtil;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

// 学习积分
public class Study_Score extends Activity_Back {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_score);
        setTv_title("学习积分");
        init();
        // The connectivity check only warns: init has already started the page load, so it still
        // goes ahead offline.
        if (!CheckNetwork.isNetworkConnected(Study_Score.this)) {
            ToastUtil.showToast(getResources().getString(R.string.error_net));
        }

    }


    private WebView web_study_score;
    private LinearLayout wushiyi;
    String url ;
    ZhangZhen_ httpService = new ZhangZhen_Impl();
    private void init() {
        wushiyi = (LinearLayout) findViewById(R.id.wushiyi);
        // An empty listener still makes the overlay clickable, so taps land on it instead of
        // passing to views underneath while it is visible.
        wushiyi.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

            }
        });
        web_study_score = (WebView) findViewById(R.id.web_study_score);
        // The outer check admits API 20 too, but only the inner Lollipop branch changes anything,
        // since setMixedContentMode exists from API 21. Pages served over HTTPS then cannot load
        // HTTP subresources.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                web_study_score.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
        }
        web_study_score.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        web_study_score.getSettings().setJavaScriptEnabled(true);
        web_study_score.getSettings().setUseWideViewPort(true);
        web_study_score.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts reach the bridge as window.android, and only methods marked
        // @JavascriptInterface are callable.
        web_study_score.addJavascriptInterface(new MyJavaScriptInterface(Study_Score.this), "android");
        web_study_score.getSettings().setBlockNetworkImage(false);
        // The user id is appended directly, with no separator added here, so any "?" or "=" must
        // already end UrlConfig.study.
        url = UrlConfig.CompleteUrl + UrlConfig.study + Get_User_Id_Name.get_User_Id(Study_Score.this);
        web_study_score.loadUrl(url);
        web_study_score.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Hiding the WebView during every navigation keeps half-rendered pages from
                // showing; onPageFinished reverses this.
                wushiyi.setVisibility(View.VISIBLE);
                web_study_score.setVisibility(View.GONE);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link here keeps every navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                wushiyi.setVisibility(View.GONE);
                web_study_score.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // Cancelling rejects any page whose certificate fails validation.
                handler.cancel();
            }
        });
    }


    /* 提供给 WebView 中页面的 JavaScript 调用的本地接口 */
    private class MyJavaScriptInterface {

        private Context mContext;

        public MyJavaScriptInterface(Context mContext) {
            this.mContext = mContext;
        }

        /** 该方法是可以让JS将信息传递给Java */
        @JavascriptInterface
        public void goPage(String news_detail) {

            // The launching Intent is reused as the result data, so the caller gets RESULT_OK with
            // the page's string under the "news_detail" extra.
            Intent intent = getIntent();
            intent.putExtra("news_detail", news_detail);
            setResult(RESULT_OK, intent);
            Study_Score.this.finish();
        }

    }
    private void getDetail() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                HashMap<String, String> map = new HashMap<>();
                String url = UrlConfig.CompleteUrl + UrlConfig.details;
                // The request is posted with an empty parameter map. A null response emits
                // nothing, so accept never runs and url keeps its earlier value.
                String detail = httpService.sugar_HttpPost(url, map);
                if (detail != null) {
                    emitter.onNext(detail);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        WenZhangdetailEntity entity = GsonUtil.parseJsonWithGson(s, WenZhangdetailEntity.class);
                        // This overwrites the url field only after init has used it, so the new
                        // value affects later reads, not the page already loading.
                        url = entity.getData().getNews_url();
                    }
                });
    }


}
