/*
 * Keeps the locally stored channel list in step with the server. run() starts LoadTask_, which
 * fetches a channel version number and compares it with the one kept in SharedPreferences under
 * new_config.lmbb. When the server's number is higher, it starts LoadTask_LM to download the list
 * and write it to the database through ChannelManage. ZhiJierun() skips the version check and runs
 * LoadTask_LMZhiJIe, which does the same download and save but reports to a ZhiJIeGX callback.
 * Both entry points treat an APN type of -1 as no network.
 */
package learn.longjiang.hearttoheart.gx;

import android.content.Context;
import android.os.AsyncTask;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import learn.longjiang.hearttoheart.Entity.Entity_;
import learn.longjiang.hearttoheart.config.BrainApplication;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.config.new_config;
import learn.longjiang.hearttoheart.toparticle.bean.ChannelItem;
import learn.longjiang.hearttoheart.toparticle.bean.ChannelManage;
import learn.longjiang.hearttoheart.toparticle.jiexi.Json_jx_Impl;
import learn.longjiang.hearttoheart.toparticle.jiexi.Seven_JieXi_;
import learn.longjiang.hearttoheart.toparticle.jiexi.Seven_JieXi_Impl;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class LanMuGengXin {
    /**
     * Endpoint returning the channel version; Url_LM below returns the channel list itself.
     */
    private String Url = UrlConfig.CompleteUrl+UrlConfig.channelvision;
    private String Url_LM = UrlConfig.CompleteUrl+UrlConfig.onechannel;
    private ZhangZhen_ zhangZhenHelper = new ZhangZhen_Impl();
    private Context context;
    private Seven_JieXi_ seven_jieXi_ = new Seven_JieXi_Impl();
    public LanMuGengXin(Context context){
        this.context=context;
    }
    public void run(){
        // Without network nothing is started and no caller is told.
        if(!(zhangZhenHelper.sugar_getAPNType(context)==-1)){
            new LoadTask_().execute();
        }
    }
    public void ZhiJierun(ZhiJIeGX channelCallback){
        if(!(zhangZhenHelper.sugar_getAPNType(context)==-1)){
            new LoadTask_LMZhiJIe(channelCallback).execute();
        }else {
            //无网络
            channelCallback.wuwangluo();
        }

    }
    /*直接运行*/
    private class LoadTask_LMZhiJIe extends AsyncTask<String,Void,Map<String, List<ChannelItem>>> {
        ZhiJIeGX channelCallback;
        public LoadTask_LMZhiJIe(ZhiJIeGX channelCallback){
            this.channelCallback=channelCallback;
        }
        @Override
        protected Map<String, List<ChannelItem>> doInBackground(String... strings) {
            // Stays null when the request or parsing throws, which onPostExecute reports as
            // wuwangluo even though the network was present.
            Map<String, List<ChannelItem>> map = null;
            try {
                //获取栏目列表
                String jsonc = zhangZhenHelper.sugar_HttpGet(Url_LM);
                Json_jx_Impl json_jx_ = new Json_jx_Impl();
                map = json_jx_.lm(context,jsonc);
            } catch (Exception e) {
                e.printStackTrace();
                // Storing "-1" as the version makes the next LoadTask_ check see a local value
                // lower than any non-negative server version, so the list is fetched again.
                List<String> lmbb = new ArrayList<>();
                lmbb.add("-1");
                zhangZhenHelper.sugar_setSharedPreferencesEditor(context, new_config.lmbb, lmbb);
            }
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, List<ChannelItem>> map) {
            super.onPostExecute(map);
            //获取失败时不更新
            if (map == null) {
                channelCallback.wuwangluo();
                return;
            }
            /*这里拿到list<userLM> list<otherLM>*/
            List<ChannelItem> user = map.get("user");
            List<ChannelItem> other = map.get("other");
            //将实体栏目插入数据库内
            ChannelManage cgx = null;
            try {
                cgx = ChannelManage.getManage(BrainApplication.getInstance().getSQLHelper());
                cgx.initDefaultChannel_gx(user,other);
                // success() fires only after the save; on an SQLException the trace is printed and
                // neither callback runs, so the caller hears nothing.
                channelCallback.success();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    /*异步栏目列表获取 放线程里跑*/
    private class LoadTask_LM extends AsyncTask<String,Void,Map<String, List<ChannelItem>>>{

        @Override
        protected Map<String, List<ChannelItem>> doInBackground(String... strings) {
            Map<String, List<ChannelItem>> map = null;
            try {
                //获取栏目列表
                String jsonc = zhangZhenHelper.sugar_HttpGet(Url_LM);
                Json_jx_Impl json_jx_ = new Json_jx_Impl();
                map = json_jx_.lm(context,jsonc);
            } catch (Exception e) {
                e.printStackTrace();
                List<String> lmbb = new ArrayList<>();
                lmbb.add("-1");//-1代表失败
                zhangZhenHelper.sugar_setSharedPreferencesEditor(context, new_config.lmbb, lmbb);
            }
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, List<ChannelItem>> map) {
            super.onPostExecute(map);
            //获取失败时不更新
            if (map == null) {
                // No callback exists on this path, so a failed fetch simply leaves the database
                // untouched.
                return;
            }
            //将这里拿到list<userLM> list<otherLM>
            List<ChannelItem> user = map.get("user");
            List<ChannelItem> other = map.get("other");
            //将实体栏目插入数据库内
            ChannelManage cgx = null;
            try {
                cgx = ChannelManage.getManage(BrainApplication.getInstance().getSQLHelper());
                cgx.initDefaultChannel_gx(user,other);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 功能：获取栏目版本号，判断是否更新
     */
    private class LoadTask_ extends AsyncTask<String,Void,Entity_> {
        @Override
        protected Entity_ doInBackground(String... strings) {
            Entity_ entity_ = null;
            try {
                String j_rukou = zhangZhenHelper.sugar_HttpGet(Url);
                entity_ = seven_jieXi_.gx_json(j_rukou);
            }catch (Exception e){
                e.printStackTrace();
            }
            return entity_;
        }

        @Override
        protected void onPostExecute(Entity_ entity_) {
            super.onPostExecute(entity_);
            //获取失败时不更新
            if (entity_ == null) {
                return;
            }
            //将栏目版本号存入SharedPreferences中
            List<String> lmbb = new ArrayList<>();
            String lmbb_ld = new_config.lmbb;
            // The stored version defaults to 0, so a first run with server version "1" or higher
            // always fetches the list; Integer.valueOf needs both values to be decimal integers.
            int ld_bb = Integer.valueOf(zhangZhenHelper.sugar_getSharedPreferences(context,lmbb_ld,0));
            int new_bb = Integer.valueOf(entity_.getChannel_update());
            if(ld_bb<new_bb){
                //进行栏目更新
                new LoadTask_LM().execute();
                lmbb.add(entity_.getChannel_update());
                zhangZhenHelper.sugar_setSharedPreferencesEditor(context,new_config.lmbb,lmbb);
            }
        }
    }
    /**
     * Callback for ZhiJierun: success() after the channels are saved, wuwangluo() when there is no
     * network or the fetch or parsing failed.
     */
    public interface ZhiJIeGX{
        void success();
        void wuwangluo();
    }
}
