/*
 * Parses news feeds, search results and a channel-update value from JSON that the ZhangZhen_
 * server fetches by URL. Each public method wraps sugar_getJson_ONE in try/catch and lets the
 * callback fill final locals, which the method then returns. If the call throws, the method builds
 * blank placeholders and sets B_zz on them or on the result. xinwen_jiexi is the shared per-item
 * mapper for both news arrays of the main list.
 */
package learn.longjiang.hearttoheart.toparticle.jiexi;

import java.util.ArrayList;
import java.util.List;

import learn.longjiang.hearttoheart.Entity.Entity_;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Seven_JieXi_Impl implements Seven_JieXi_ {
    /**
     * Single fetcher shared by all four public methods.
     */
    ZhangZhen_ server = new ZhangZhen_Impl();

    @Override
    public Entity_ getzhuliebiao(String url) throws Exception {
        final Entity_ all = new Entity_();
        // lb is created outside the callback, so the catch branch can append to the same list.
        final List<Entity_> lb = new ArrayList<>();
        try {
            server.sugar_getJson_ONE(url, new ZhangZhen_.sugar_JsonCallback() {
                @Override
                public void sugar_getJSON(JSONObject json) throws JSONException {
                    JSONArray lht = json.getJSONArray("rotation_graph_list");
                    // An empty rotation_graph_list leaves list_a unset and lht untouched, rather
                    // than storing an empty carousel.
                    if (lht.length() > 0) {
                        List<Entity_> list_a = new ArrayList<>();
                        for (int a = 0; a < lht.length(); a++) {
                            JSONObject object = lht.getJSONObject(a);
                            Entity_ entity_ = new Entity_();
                            entity_.set_id(object.getString("_id"));
                            entity_.setNews_type(object.getInt("news_type"));
                            entity_.setHead_image(object.getString("head_image"));
                            entity_.setTitle(object.getString("title"));
                            list_a.add(entity_);
                        }
                        all.setLht(true);
                        all.setList_a(list_a);
                    }
                    // group_news_list items come first, then news_list items, in one list: two
                    // group items and three news items give five entries in that order.
                    JSONArray group_news_list = json.getJSONArray("group_news_list");
                    for (int a = 0; a < group_news_list.length(); a++) {
                        JSONObject object_group_news_list = group_news_list.getJSONObject(a);
                        lb.add(xinwen_jiexi(false, object_group_news_list));
                    }

                    JSONArray news_list = json.getJSONArray("news_list");
                    for (int b = 0; b < news_list.length(); b++) {
                        JSONObject object_news_list = news_list.getJSONObject(b);
                        lb.add(xinwen_jiexi(false, object_news_list));
                    }
                    all.setList_b(lb);
                }
            });
        } catch (Exception e) {
            // The same blank entity is added twice, so list_a holds two entries that are one
            // object.
            final List<Entity_> list_c = new ArrayList<>();
            Entity_ entity_ = new Entity_();
            entity_.setLht(true);
            list_c.add(entity_);
            list_c.add(entity_);
            all.setLht(true);
            all.setList_a(list_c);
            /*list_b*/
            Entity_ entity_1 = new Entity_();
            entity_1.setTitle("");
            entity_1.setPublish_time("");
            entity_1.set_id("");
            entity_1.setNews_type(1);
            entity_1.setHead_image("");
            lb.add(entity_1);
            all.setList_b(lb);
            all.setB_zz(true);
        }
        return all;
    }

    @Override
    public Entity_ getSearchliebiao(String url) throws Exception {
        final Entity_ result = new Entity_();
        final List<Entity_> lb = new ArrayList<>();
        try {
            server.sugar_getJson_ONE(url, new ZhangZhen_.sugar_JsonCallback() {
                @Override
                public void sugar_getJSON(JSONObject json) throws JSONException {
                    String error = json.getString("error");

                    // Only the value sen_word takes the message branch, which returns an empty
                    // list_a and no num. A missing error key throws JSONException.
                    if (error.equals("sen_word")) {
                        result.setError(error);
                        result.setMessage(json.getString("message"));
                        result.setList_a(lb);
                    } else {
                        JSONObject object = json.getJSONObject("page");
                        // total is kept as text in num, whatever its JSON type.
                        result.setNum(object.getString("total"));
                        JSONArray jsonArray = json.getJSONArray("data");
                        for (int a = 0; a < jsonArray.length(); a++) {
                            Entity_ entity_ = new Entity_();
                            JSONObject item = jsonArray.getJSONObject(a);
                            entity_.setNews_type(item.getInt("news_type"));
                            entity_.set_id(item.getString("_id"));
                            entity_.setTitle(item.getString("title"));
                            // summary is stored under describe, as in get24sousuoliebiao.
                            entity_.setDescribe(item.getString("summary"));
                            entity_.setChannel_id(item.getString("channel_id"));
                            entity_.setPublish_time(item.getString("publish_time"));
                            lb.add(entity_);
                        }
                        result.setList_a(lb);
                    }
                }
            });
        } catch (Exception e) {
            // On failure the result gets no error or num, only a blank entry and B_zz.
            Entity_ entity_2 = new Entity_();
            entity_2.setNews_type(1);
            entity_2.set_id("");
            entity_2.setTitle("");
            entity_2.setPublish_time("");
            lb.add(entity_2);
            result.setList_a(lb);
            result.setB_zz(true);
        }
        return result;
    }

    @Override
    public List<Entity_> get24sousuoliebiao(String url) throws Exception {
        final List<Entity_> lb = new ArrayList<>();
        try {
            server.sugar_getJson_ONE(url, new ZhangZhen_.sugar_JsonCallback() {
                @Override
                public void sugar_getJSON(JSONObject json) throws JSONException {
                    JSONArray array = json.getJSONArray("data");
                    for (int a = 0; a < array.length(); a++) {
                        Entity_ entity_ = new Entity_();
                        JSONObject object = array.getJSONObject(a);
                        entity_.setNews_type(object.getInt("news_type"));
                        entity_.set_id(object.getString("_id"));
                        entity_.setTitle(object.getString("title"));
                        entity_.setDescribe(object.getString("summary"));
                        entity_.setPublish_time(object.getString("publish_time"));
                        lb.add(entity_);
                    }
                }
            });
        } catch (Exception e) {
            // Placeholder appended after any items already parsed, and flagged with B_zz.
            final Entity_ entity_ = new Entity_();
            entity_.setB_zz(true);
            entity_.setNews_type(1);
            entity_.set_id("");
            entity_.setTitle("");
            entity_.setPublish_time("");
            lb.add(entity_);
        }
        return lb;
    }

    @Override
    public Entity_ gx_json(String url) throws Exception {
        final Entity_ e = new Entity_();
        try {
            server.sugar_getJson_ONE(url, new ZhangZhen_.sugar_JsonCallback() {
                @Override
                public void sugar_getJSON(JSONObject json) throws JSONException {
                    // Only data.channel_update is copied; on failure e carries B_zz and no
                    // channel_update.
                    JSONObject object = json.getJSONObject("data");
                    e.setChannel_update(object.getString("channel_update"));
                }
            });
        } catch (Exception ex) {
            e.setB_zz(true);
        }
        return e;

    }

    /**
     * Maps one news object to an Entity_ with title, publish_time, _id, news_type and head_image.
     * A missing key throws JSONException, which leaves the callback and abandons the rest of the
     * loop.
     */
    private Entity_ xinwen_jiexi(boolean b, JSONObject object) throws JSONException {
        Entity_ entity_ = new Entity_();
        entity_.setTitle(object.getString("title"));
        entity_.setPublish_time(object.getString("publish_time"));
        entity_.set_id(object.getString("_id"));
        entity_.setNews_type(object.getInt("news_type"));
        entity_.setHead_image(object.getString("head_image"));
        return entity_;
    }
}
