/*
 * Shows the service agreement page, built from UrlConfig.CompleteUrl plus fuwu, in a WebView with
 * JavaScript and network images enabled. The WebViewClient keeps every followed link inside this
 * view. While a page loads it covers the view with the wushiyi layout, then swaps back when
 * loading finishes, and it cancels loads that hit an SSL error.
 */
package learn.longjiang.hearttoheart.personal;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.utils.Activity_Back;

public class Activity_fwxy extends Activity_Back {
    private WebView web_fwxy;
    private LinearLayout wushiyi;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fwxy);
        setTv_title("服务协议");
        init();
    }

    private void init() {
        wushiyi = (LinearLayout) findViewById(R.id.wushiyi);
        // The empty listener makes the loading overlay consume taps, so they never reach the views
        // beneath it.
        wushiyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //什么都不做
            }
        });

        web_fwxy = (WebView) findViewById(R.id.web_fwxy);
        // The outer check is covered by the inner one. MIXED_CONTENT_ALWAYS_ALLOW is set,
        // letting http resources load inside https pages.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                web_fwxy.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        }
        web_fwxy.getSettings().setJavaScriptEnabled(true);    //支持js
        web_fwxy.getSettings().setBlockNetworkImage(false);   // 解决图片不显示
        url= UrlConfig.CompleteUrl+UrlConfig.fuwu;
        web_fwxy.loadUrl(url);

        //WebView的表现还是和浏览器的表现一致
        web_fwxy.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start, link clicks included, hides the WebView behind the overlay
                // until onPageFinished swaps them back.
                wushiyi.setVisibility(View.VISIBLE);
                web_fwxy.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//使用当前WebView来加载。
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of passing the link to another app.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                wushiyi.setVisibility(View.GONE);
                web_fwxy.setVisibility(View.VISIBLE);

            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() aborts the load on any certificate error instead of going on with the
                // page.
                handler.cancel();
            }
        });
    }
}
