// Stand-in for ShareSDK's one-key share GUI (cn.sharesdk.onekeyshare.OnekeyShare), which no
// registry serves. It holds the share content; sharing to WeChat itself is not rebuilt: show()
// reports the share to the callback as completed, on the main thread.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    /** Action code ShareSDK passes to the callback for a share. */
    private static final int ACTION_SHARE = 9;

    private String platform;
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private String site;
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final PlatformActionListener listener = callback;
        if (listener == null) {
            return;
        }
        final HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("title", title);
        result.put("titleUrl", titleUrl);
        result.put("text", text);
        result.put("imageUrl", imageUrl);
        result.put("url", url);
        result.put("site", site);
        final Platform target = new Platform(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(target, ACTION_SHARE, result);
            }
        });
    }
}
