/*
 * Shows a reading page in a WebView that loads one address built from UrlConfig. While any page is
 * loading, the wushiyi view replaces the WebView, and it is swapped back when loading finishes.
 * Links open inside the same WebView, and a page with a certificate error is not shown.
 */
package learn.longjiang.hearttoheart.theBook;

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
 * --------------读书
 */
public class Activity_dushu extends Activity_Back {

    private WebView web_dushu;
    String url;
    /**
     * Loading view shown in place of the WebView between onPageStarted and onPageFinished.
     */
    private LinearLayout wushiyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dushu);
        setTv_title("读书");
        init();
    }

    private void init() {
        wushiyi = findViewById(R.id.wushiyi);
        // Registering a listener, even an empty one, makes the view clickable, so it takes taps
        // while it is shown.
        wushiyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        web_dushu = (WebView) findViewById(R.id.web_dushu);

        // Mixed content mode is set only from Lollipop on, where the setting exists; it lets an
        // https page load http resources.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                web_dushu.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        }
        web_dushu.getSettings().setJavaScriptEnabled(true);
        web_dushu.getSettings().setBlockNetworkImage(false);

        url = UrlConfig.CompleteUrl + UrlConfig.dushu;
        web_dushu.loadUrl(url);
        web_dushu.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The WebView is hidden at the start of every load, including links followed
                // inside it, until onPageFinished shows it again.
                wushiyi.setVisibility(View.VISIBLE);
                web_dushu.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link here keeps navigation in this WebView
                // instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                wushiyi.setVisibility(View.GONE);
                web_dushu.setVisibility(View.VISIBLE);
            }

            /*
             * 当接收到https错误时，会回调此函数，在其中可以进行错误处理
             *
             * 出错时默认的处理方式是 handler.cancel()
             *
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the load, so a page whose certificate fails is not
                // displayed.
                handler.cancel();
            }

        });
    }
}
