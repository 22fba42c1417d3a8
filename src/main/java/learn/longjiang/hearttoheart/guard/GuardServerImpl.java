/*
 * Turns JSON response strings into Brick objects. Five methods pass the string to jsonFetcher's
 * sugar_getJson_ONE with a callback that reads fields into a final Brick or list, which the method
 * then returns. The other two parse the whole string with Gson into an entity class and copy its
 * lists onto a Brick.
 */
package learn.longjiang.hearttoheart.guard;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import learn.longjiang.hearttoheart.Entity.Brick;
import learn.longjiang.hearttoheart.Entity.ZhuanTiEntity;
import learn.longjiang.hearttoheart.Entity.scANDdzEntity;
import learn.longjiang.hearttoheart.utils.GsonUtil;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuardServerImpl implements GuardServer {
    /**
     * Shared by every callback-based parser in this class.
     */
    ZhangZhen_ jsonFetcher = new ZhangZhen_Impl();

    @Override
    public Brick wql_json_send_sms(String json) throws Exception {

        final Brick result = new Brick();

        // result is filled inside the callback and returned once sugar_getJson_ONE returns, so it
        // carries msg and state only if the callback has run by then.
        jsonFetcher.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {

            @Override
            public void sugar_getJSON(JSONObject jsonObj) throws org.json.JSONException {

                String errormsg =jsonObj.getString("msg");
                result.setMsg(errormsg);

                // msg is set before state is read, so a missing state key throws JSONException
                // after msg is already stored.
                boolean state=jsonObj.getBoolean("state") ;
                result.setSuccess(state);


            }

        });

        return result;
    }


    @Override
    public List<Brick> getjson_erji_list(String json, Context c) throws Exception {

        final List<Brick> lb = new ArrayList<Brick>();

        jsonFetcher.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {

            @Override
            public void sugar_getJSON(JSONObject jsonObj) throws JSONException {

                // Any exception inside the loop is caught below and dropped. The list keeps the
                // items parsed before the failure, and nothing is thrown to the caller.
                try{
                JSONObject datas=jsonObj.getJSONObject("data");
                JSONArray groupjs = datas.getJSONArray("second");
                // Each element of data.second becomes one Brick with only its title (from Name)
                // and id (from _id) set.
                for (int group = 0; group < groupjs.length(); group++) {
                    Brick it = new Brick();

                    JSONObject groupj = groupjs
                            .getJSONObject(group);
                    String mingzi = groupj.getString("Name");
                    it.setTitle(mingzi);

                    String ids = groupj.getString("_id");
                    it.setId(ids);

                    lb.add(it);

                }

            }
                catch (Exception e)
            {
                e.getMessage();
            }

            }

        });

        return lb;
    }

    @Override
    public List<Brick> getNewslistSY(String json, Context c) throws Exception {
        final List<Brick> lb = new ArrayList<Brick>();

        jsonFetcher.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {

            @Override
            public void sugar_getJSON(JSONObject jsonObj) throws JSONException {

                // A missing key in any news item ends parsing there. Earlier items stay in the
                // list, and the exception is swallowed below.
                try{
                JSONObject datas=jsonObj.getJSONObject("data");
                JSONArray groupjs = datas.getJSONArray("news");

                for (int group = 0; group < groupjs.length(); group++) {
                    Brick item = new Brick();

                    JSONObject groupj = groupjs
                            .getJSONObject(group);

                    // Eight fields are read for each item, including click_temp and media_url,
                    // which getNewslist does not read.
                    String guideimg = groupj.getString("guideimg");
                    item.setGuideimg(guideimg);

                    String title = groupj.getString("title");
                    item.setTitle(title);

                    String addtim = groupj.getString("addtime");
                    item.setAddtime(addtim);

                    String ids = groupj.getString("_id");
                    item.setId(ids);

                    String types = groupj.getString("type");
                    item.setType(types);

                    String channel = groupj
                            .getString("channel");
                    item.setChannel(channel);

                    String click_temp= groupj.getString("click_temp");
                    item.setClick_temp(click_temp);

                    String media_url= groupj.getString("media_url");
                    item.setMedia_url(media_url);

                    lb.add(item);

                }
            }
            catch (Exception e)
            {
                e.getMessage();
            }

            }

        });

        return lb;
    }

    @Override
    public List<Brick> getNewslist(String json, Context c) throws Exception {

        final List<Brick> lb = new ArrayList<Brick>();

        jsonFetcher.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {

            @Override
            public void sugar_getJSON(JSONObject jsonObj) throws JSONException {

               // Works like getNewslistSY except that click_temp and media_url are not read, so
               // those fields stay unset on each Brick.
               try{
                JSONObject datas=jsonObj.getJSONObject("data");
                JSONArray groupjs = datas.getJSONArray("news");

                for (int group = 0; group < groupjs.length(); group++) {
                    Brick item = new Brick();

                    JSONObject groupj = groupjs
                            .getJSONObject(group);

                   String guideimg = groupj.getString("guideimg");
                    item.setGuideimg(guideimg);

                    String title = groupj.getString("title");
                    item.setTitle(title);

                   String addtim = groupj.getString("addtime");
                   item.setAddtime(addtim);

                   String ids = groupj.getString("_id");
                   item.setId(ids);

                   String types = groupj.getString("type");
                   item.setType(types);

                   String channel = groupj
                            .getString("channel");
                   item.setChannel(channel);

                    lb.add(item);

                }
            }
            catch (Exception e)
            {
                e.getMessage();
            }

            }

        });

        return lb;
    }

    @Override
    public Brick getStudyindex(String json, Context c) throws Exception {
        // 解析json得到专题的新闻列表和频道列表

        Brick gl = new Brick();
        List<ZhuanTiEntity.DataBean.NewsBean> news = new ArrayList<ZhuanTiEntity.DataBean.NewsBean>();
        List<ZhuanTiEntity.DataBean.ChannelsBean> ls = new ArrayList<ZhuanTiEntity.DataBean.ChannelsBean>();


        // If getData() or getNews() returns null, the size() call below throws
        // NullPointerException, which leaves this method.
        ZhuanTiEntity entity = GsonUtil.parseJsonWithGson(json, ZhuanTiEntity.class);

        // Each pass assigns the same list. With 3 news items gl gets the entity's own list. With 0
        // items the loop never runs and gl keeps the empty ArrayList created above.
        for (int i = 0; i < entity.getData().getNews().size(); i++) {
            news = entity.getData().getNews();

        }


        gl.setNews(news);

        // Channels follow the same rule: a non-empty channel list is passed on as it is, and an
        // empty one leaves ls as the new empty list.
        for (int i = 0; i < entity.getData().getChannels().size(); i++) {

            ls = entity.getData().getChannels();

        }
        gl.setChannels(ls);


        return gl;
    }

    @Override
    public Brick fxhuidiao(String json) throws Exception {

        final Brick result = new Brick();

        jsonFetcher.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {

            @Override
            public void sugar_getJSON(JSONObject jsonObj) throws org.json.JSONException {

                // The state under data is read as a string and stored in msg, not in success. A
                // missing data object or state key throws JSONException from the callback.
                JSONObject data=jsonObj.getJSONObject("data");
                String state=data.getString("state");
                result.setMsg(state);

            }

        });

        return result;
    }

    @Override
    public Brick getwodescdz(String json, Context c) throws Exception {
        Brick brick = new Brick();
        List<scANDdzEntity.DataBean.NewsBean> news = new ArrayList<scANDdzEntity.DataBean.NewsBean>();
        //解析json获取收藏的数据表
        scANDdzEntity entity = GsonUtil.parseJsonWithGson(json, scANDdzEntity.class);

        // As in getStudyindex, a non-empty news list is handed to setScdzList unchanged, and an
        // empty one is replaced by the new empty list.
        for (int i=0;i<entity.getData().getNews().size();i++) {
            news = entity.getData().getNews();
            
        }
        brick.setScdzList(news);
        return brick;
    }
}
