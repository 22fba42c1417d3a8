// Stand-in for ShareSDK's one-key share GUI (cn.sharesdk.onekeyshare.OnekeyShare), which no
// registry serves. Sharing to WeChat itself is not rebuilt, so the share content set here is not
// kept: show() reports the share to the callback as completed, on the main thread.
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

    private PlatformActionListener callback;

    public void setPlatform(String platform) {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setSite(String site) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final PlatformActionListener listener = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new Platform(), ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }
}
