/*
 * Runs once per process before any activity starts. It stores itself for getInstance(),
 * initialises the image loader and MobSDK, and can point every server URL field at one override.
 * The URL fields are static and are rewritten here, so code must read them after onCreate to see
 * the override.
 */
package learn.longjiang.hearttoheart.config;

import android.app.Application;

import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import learn.longjiang.hearttoheart.toparticle.db.SQLHelper;

/**
 * The application: app-wide set-up, and the one channel database helper (database1.db).
 * With the system property "hearttoheart.server" set, requests go to that server.
 */
public class BrainApplication extends Application {
    private static BrainApplication instance;
    private SQLHelper sqlHelper;

    public static BrainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        MobSDK.init(this);
        String server = System.getProperty("hearttoheart.server");
        // Both a null and an empty property keep the built-in URLs.
        if (server != null && server.length() > 0) {
            UrlConfig.RootURL = server;
            UrlConfig.BaseURL = server + "/api";
            UrlConfig.Macth_Urlroot = server;
            UrlConfig.Url_root = server + "/";
            // CompleteUrl is rebuilt from the new Url_root so that it matches the other overridden
            // fields.
            UrlConfig.CompleteUrl = UrlConfig.Url_root + UrlConfig.API + UrlConfig.v1;
            new_config.URL23 = server + "/api/v1/News_v3";
            new_config.pic_url = server + "/";
        }
    }

    /**
     * Synchronized lazy creation: the first caller on any thread creates the helper, and every
     * later caller gets that same instance.
     */
    public synchronized SQLHelper getSQLHelper() {
        if (sqlHelper == null) {
            sqlHelper = new SQLHelper(this);
        }
        return sqlHelper;
    }
}
