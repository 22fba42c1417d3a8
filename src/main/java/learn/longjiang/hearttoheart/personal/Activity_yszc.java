/*
 * Shows the privacy policy page in a WebView, loaded from a server address built from the app's
 * URL configuration. A layout shown in place of the page while it loads is swapped with the
 * WebView by the page-start and page-finish callbacks, and links open inside the same view.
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

public class Activity_yszc extends Activity_Back {
    String url;
    private WebView web_yszc;
    private LinearLayout wushiyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yszc);
        setTv_title("隐私政策");
        init();
    }

    private void init() {
        wushiyi = (LinearLayout) findViewById(R.id.wushiyi);
        wushiyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        web_yszc = (WebView) findViewById(R.id.web_yszc);
        // On API levels below Lollipop nothing is set, since the two checks together only pass
        // from Lollipop up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lets the page load http sub-resources even when the page itself is served over
                // https.
                web_yszc.getSettings().setMixedContentMode(
                        WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        }
        web_yszc.getSettings().setJavaScriptEnabled(true); //支持js
        web_yszc.getSettings().setBlockNetworkImage(false); // 解决图片不显示
        // The page address is the shared base URL followed by the policy path.
        url = UrlConfig.CompleteUrl + UrlConfig.zhengce;
        web_yszc.loadUrl(url);
        web_yszc.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Hides the page and shows the placeholder layout at the start of each navigation,
                // including link clicks handled below.
                wushiyi.setVisibility(View.VISIBLE);
                web_yszc.setVisibility(View.GONE);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Reloads the clicked link in this WebView and returns true, so navigation never
                // leaves the screen for an outside browser.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                wushiyi.setVisibility(View.GONE);
                web_yszc.setVisibility(View.VISIBLE);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops any page whose certificate fails; the placeholder stays shown,
                // because onPageFinished is what swaps the views back.
                handler.cancel();
            }
        });
    }
}
