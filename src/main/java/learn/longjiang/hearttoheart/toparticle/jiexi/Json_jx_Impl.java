/*
 * Parses server JSON into Entity_ objects and into channel maps. json_share and json_news_list
 * fetch through the JieXi_ helper with a Context, while json_detail_images fetches through the
 * ZhangZhen_ server. In each case an anonymous callback copies fields from the received JSON into
 * a final Entity_, which the method then returns. lm fetches nothing and parses the JSON text it
 * is given with Gson. json_detail_images turns a thrown fetch into a placeholder entry flagged
 * with B_zz; the other two fetching methods let such exceptions propagate.
 */
package learn.longjiang.hearttoheart.toparticle.jiexi;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import learn.longjiang.hearttoheart.Entity.Entity_;
import learn.longjiang.hearttoheart.Entity.LMEntity;
import learn.longjiang.hearttoheart.jx.JieXi_;
import learn.longjiang.hearttoheart.jx.JieXi_Impl;
import learn.longjiang.hearttoheart.toparticle.bean.ChannelItem;
import learn.longjiang.hearttoheart.utils.GsonUtil;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Json_jx_Impl implements Json_jx_ {
    /**
     * Fetcher for the methods that take a Context; it is public, so code outside this class can
     * reach it.
     */
    public JieXi_ jx = new JieXi_Impl();
    /**
     * Context-free fetcher, used here only by json_detail_images.
     */
    ZhangZhen_ server = new ZhangZhen_Impl();

    @Override
    public Entity_ json_share(Context context, String url) throws Exception {
        final Entity_ entity_ = new Entity_();
        // The callback writes into entity_, so the result holds only what sugar_getJSON or
        // success_false_message have set; chongxin_login_hd leaves it untouched.
        jx.sugar_getJson_ONE(context, url, new JieXi_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject json) throws JSONException {
                entity_.setSuccess(json.getBoolean("success"));
                entity_.setMessage(json.getString("message"));
                // data is read as text and parsed again; if it does not hold a JSON object, the
                // cast fails with ClassCastException.
                String data = json.getString("data");
                JSONObject jsonObject_data = (JSONObject) new JSONTokener(data).nextValue();
                entity_.set_id(jsonObject_data.getString("_id"));
                entity_.setSummary(jsonObject_data.getString("summary"));
                entity_.setUrl(jsonObject_data.getString("url"));
                entity_.setTitle(jsonObject_data.getString("title"));
            }

            @Override
            public void success_false_message(boolean s, String message) {
                entity_.setSuccess(s);
                entity_.setMessage(message);
            }

            @Override
            public void chongxin_login_hd() {
            }
        });
        return entity_;
    }

    @Override
    public Entity_ json_detail_images(Context context, final String url) throws Exception {
        final Entity_ read = new Entity_();
        final List<Entity_> list = new ArrayList<>();
        try {
            // Each element of data.images becomes one Entity_ that also carries the shared
            // top-level title.
            server.sugar_getJson_ONE(url, new ZhangZhen_.sugar_JsonCallback() {
                @Override
                public void sugar_getJSON(JSONObject json) throws JSONException {
                    String data = json.getString("data");
                    JSONObject dataObject = (JSONObject) new JSONTokener(data).nextValue();
                    String title = dataObject.getString("title");
                    JSONArray jsonArray = dataObject.getJSONArray("images");
                    for (int a = 0; a < jsonArray.length(); a++) {
                        JSONObject object = jsonArray.getJSONObject(a);
                        Entity_ entity_ = new Entity_();
                        entity_.setUrl(object.getString("url"));
                        entity_.setPage(object.getString("page"));
                        entity_.setDescribe(object.getString("describe"));
                        entity_.setTitle(title);
                        list.add(entity_);
                    }
                    // list_a is assigned only after the loop, so a missing key in any image throws
                    // before the assignment happens.
                    read.setList_a(list);

                }
            });
        } catch (Exception e) {
            // If the fetch throws, one blank entry flagged with B_zz is appended. Entries added
            // before the failure stay in front of it, so callers must check the flag rather than
            // the list size.
            Entity_ entity_ = new Entity_();
            entity_.setUrl("");
            entity_.setPage("");
            entity_.setDescribe("");
            list.add(entity_);
            entity_.setB_zz(true);
            read.setList_a(list);
        }
        return read;
    }


    @Override
    public Entity_ json_news_list(final Context context, final String url, final JSON_hd hd) throws Exception {
        final Entity_ read = new Entity_();
        final List<Entity_> list = new ArrayList<>();
        List<Entity_> list_b = new ArrayList<>();
        jx.sugar_getJson_ONE(context, url, new JieXi_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject json) throws JSONException {
                // Only rotation_graph_list is read; each item keeps _id, news_type, head_image and
                // title.
                JSONArray array = json.getJSONArray("rotation_graph_list");
                for (int a = 0; a < array.length(); a++) {
                    JSONObject object = array.getJSONObject(a);
                    Entity_ entity_ = new Entity_();
                    entity_.set_id(object.getString("_id"));
                    entity_.setNews_type(object.getInt("news_type"));
                    entity_.setHead_image(object.getString("head_image"));
                    entity_.setTitle(object.getString("title"));
                    list.add(entity_);
                }
                read.setList_a(list);
            }

            @Override
            public void chongxin_login_hd() {
                // Passes this case to the caller's hook and leaves read as it was.
                hd.other();
            }

            @Override
            public void success_false_message(boolean s, String message) {
                // An empty list is set as list_a, so callers can iterate it while they check
                // success and message.
                read.setList_a(new ArrayList<>());
                read.setSuccess(s);
                read.setMessage(message);
            }
        });

        return read;
    }

    @Override
    public Map<String, List<ChannelItem>> lm(Context c, String data) {
        Map<String, List<ChannelItem>> channels = new HashMap<>();

        List<ChannelItem> channelItemList_user = new ArrayList<>();
        List<ChannelItem> channelItemList_other = new ArrayList<>();

        // Gson maps the text onto LMEntity; its first and second lists become the user and other
        // channel lists.
        LMEntity entity = GsonUtil.parseJsonWithGson(data, LMEntity.class);
        for (int i = 0; i < entity.getData().getFirst().size(); i++) {
            LMEntity.DataBean.FirstBean f = entity.getData().getFirst().get(i);
            // Every id gets the suffix !_!true. The third argument numbers first items 1, 2, 3 and
            // so on, and the last argument is 1 here and 0 for the other list.
            channelItemList_user.add(new ChannelItem(f.get_id() + "!_!true", f.getName(), i + 1, 1));
        }

        for (int i = 0; i < entity.getData().getSecond().size(); i++) {
            LMEntity.DataBean.SecondBean s = entity.getData().getSecond().get(i);
            // Second items are numbered from 100, so two items get 100 and 101. These overlap the
            // user numbers only if the user list has 100 or more entries.
            channelItemList_other.add(new ChannelItem(s.get_id() + "!_!true", s.getName(), i + 100, 0));
        }

        channels.put("user", channelItemList_user);
        channels.put("other", channelItemList_other);
        return channels;
    }
}
