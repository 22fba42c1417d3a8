/*
 * Shows the points-rules page, built from UrlConfig.Url_root plus jfgz, in a WebView with
 * JavaScript and network images enabled. The attached WebViewClient routes every followed link
 * back into the same view. It covers the view with the wushiyi layout from the start of each page
 * load until it finishes, and it cancels any load that hits an SSL error.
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

/**
 * des ：积分规则
 */
public class Activity_jfgz extends Activity_Back {
    private WebView web_jfgz;
    private LinearLayout wushiyi;
    String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfgz);
        setTv_title("积分规则");
        init();
    }
    private void init() {
        wushiyi = (LinearLayout) findViewById(R.id.wushiyi);
        // A listener that does nothing still marks the overlay clickable, so it swallows taps
        // while a page loads.
        wushiyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //什么都不做
            }
        });

        web_jfgz = (WebView) findViewById(R.id.web_jfgz);
        // MIXED_CONTENT_ALWAYS_ALLOW lets http resources load inside https pages. It
        // only exists from API 21.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                web_jfgz.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        }
        web_jfgz.getSettings().setJavaScriptEnabled(true);    //支持js
        web_jfgz.getSettings().setBlockNetworkImage(false);   // 解决图片不显示
        // The base here is UrlConfig.Url_root, not CompleteUrl, so this page depends on that root
        // setting.
        url= UrlConfig.Url_root+UrlConfig.jfgz;
        web_jfgz.loadUrl(url);

        //WebView的表现还是和浏览器的表现一致
        web_jfgz.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each load, including one started by a followed link, shows the overlay and
                // removes the WebView from layout with GONE.
                wushiyi.setVisibility(View.VISIBLE);
                web_jfgz.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Reloading in the same view and returning true stops the system from opening the
                // link in a browser.
                view.loadUrl(url);//使用当前WebView来加载。
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The overlay is hidden and the page shown again only once loading has finished.
                wushiyi.setVisibility(View.GONE);
                web_jfgz.setVisibility(View.VISIBLE);

            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() refuses the load on any certificate problem rather than proceeding.
                handler.cancel();
            }
        });
    }
}
