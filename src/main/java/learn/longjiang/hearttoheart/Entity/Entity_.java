/*
 * Holds one record as mutable fields with plain getters and setters and no other logic. Every
 * String field starts as an empty string rather than null, success starts true, news_type starts
 * at 1, and b_zz and lht start false, so a fresh instance can be read without null checks. The
 * four lists hold further instances of this same class, so one object can carry nested groups of
 * records. Callers fill an instance through the setters and read it back through the getters;
 * nothing enforces an order of calls.
 */
package learn.longjiang.hearttoheart.Entity;

import java.util.ArrayList;
import java.util.List;

public class Entity_{
    private boolean b_zz = false;

    private String id = "";
    private String name= "";
    private String message = "";
    private String func_name = "";
    private String error = "";
    /**
     * Starts true, so an instance reports success unless a caller sets it false, while error stays
     * empty until set.
     */
    private boolean success = true;
    /**
     * Each list field is initialised to its own new ArrayList per instance, so two instances share
     * a list only if a setter installs the same reference in both.
     */
    private List<Entity_> list_a = new ArrayList<>();
    private List<Entity_> list_b = new ArrayList<>();
    private List<Entity_> list_c = new ArrayList<>();
    private List<Entity_> list_d = new ArrayList<>();

    /**
     * Defaults to 1, not 0, so a reader of an instance that never had this set sees 1.
     */
    private int news_type = 1;

    /**
     * Separate from id; setting one leaves the other unchanged, and get_id and getId each read
     * only their own field.
     */
    private String _id = "";
    private String head_image= "";
    private String title = "";
    private String publish_time = "";
    private String channel_numid = "";
    private String channel_id = "";
    private String summary = "";
    private String channel_name = "";
    private String url = "";
    private String describe = "";
    private String page= "";
    private String channel_update = "";
    private String num = "";

    private boolean lht = false;

    public boolean isB_zz() {
        return b_zz;
    }
    public void setB_zz(boolean b_zz) {
        this.b_zz = b_zz;
    }

    public boolean isLht() {
        return lht;
    }

    public void setLht(boolean lht) {
        this.lht = lht;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getChannel_update() {
        return channel_update;
    }

    public void setChannel_update(String channel_update) {
        this.channel_update = channel_update;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this object's contents.
     */
    public List<Entity_> getList_d() {
        return list_d;
    }

    /**
     * Stores the given reference as it is; passing null makes getList_d return null afterwards
     * instead of an empty list.
     */
    public void setList_d(List<Entity_> list_d) {
        this.list_d = list_d;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public int getNews_type() {
        return news_type;
    }

    public void setNews_type(int news_type) {
        this.news_type = news_type;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getChannel_numid() {
        return channel_numid;
    }

    public void setChannel_numid(String channel_numid) {
        this.channel_numid = channel_numid;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Like the other list getters, this hands out the live list, so changes through it show up in
     * every later call.
     */
    public List<Entity_> getList_a() {
        return list_a;
    }

    /**
     * Replaces the whole list; the previous list is no longer reachable from this object.
     */
    public void setList_a(List<Entity_> list_a) {
        this.list_a = list_a;
    }

    public List<Entity_> getList_b() {
        return list_b;
    }

    public void setList_b(List<Entity_> list_b) {
        this.list_b = list_b;
    }

    public List<Entity_> getList_c() {
        return list_c;
    }

    public void setList_c(List<Entity_> list_c) {
        this.list_c = list_c;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFunc_name() {
        return func_name;
    }

    public void setFunc_name(String func_name) {
        this.func_name = func_name;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
