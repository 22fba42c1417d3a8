/*
 * Mutable holder that is filled through its setters rather than parsed directly. A Brick either
 * stands for one item through its string and flag fields, or carries whole lists taken from
 * studyindex and myshoucang/mydianzan replies. b_c nests further Bricks, so one holder can group
 * item Bricks. The getters return the stored lists themselves, so adding to a returned list
 * changes this Brick.
 */
package learn.longjiang.hearttoheart.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One parsed item (message, news row, channel, organisation) or a holder of parsed lists. The
 * lists start empty, so a fresh Brick can be shown before any data arrives.
 */
public class Brick {
    private String msg;
    private boolean success;
    private String title;
    private String id;
    private String guideimg;
    private String addtime;
    private String type;
    private String channel;
    private String click_temp;
    private String media_url;
    /**
     * Copies the phone-side "opened" flag of a studyindex news item; it starts false.
     */
    private boolean is_click;
    /**
     * The list setters store the reference they are given; passing null replaces this empty
     * default with null.
     */
    private List<ZhuanTiEntity.DataBean.NewsBean> news = new ArrayList<>();
    private List<ZhuanTiEntity.DataBean.ChannelsBean> channels = new ArrayList<>();
    private List<scANDdzEntity.DataBean.NewsBean> scdzList = new ArrayList<>();
    /**
     * Child Bricks for grouping; a child keeps no reference back to its parent.
     */
    private List<Brick> b_c = new ArrayList<>();

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGuideimg() {
        return guideimg;
    }

    public void setGuideimg(String guideimg) {
        this.guideimg = guideimg;
    }

    /**
     * addtime is kept as the raw string it is given, with no date parsing.
     */
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getClick_temp() {
        return click_temp;
    }

    public void setClick_temp(String click_temp) {
        this.click_temp = click_temp;
    }

    public String getMedia_url() {
        return media_url;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public boolean isIs_click() {
        return is_click;
    }

    public void setIs_click(boolean is_click) {
        this.is_click = is_click;
    }

    public List<ZhuanTiEntity.DataBean.NewsBean> getNews() {
        return news;
    }

    public void setNews(List<ZhuanTiEntity.DataBean.NewsBean> news) {
        this.news = news;
    }

    public List<ZhuanTiEntity.DataBean.ChannelsBean> getChannels() {
        return channels;
    }

    public void setChannels(List<ZhuanTiEntity.DataBean.ChannelsBean> channels) {
        this.channels = channels;
    }

    public List<scANDdzEntity.DataBean.NewsBean> getScdzList() {
        return scdzList;
    }

    public void setScdzList(List<scANDdzEntity.DataBean.NewsBean> scdzList) {
        this.scdzList = scdzList;
    }

    /**
     * Returns the live list rather than a copy, so callers share it with this Brick.
     */
    public List<Brick> getB_c() {
        return b_c;
    }

    public void setB_c(List<Brick> b_c) {
        this.b_c = b_c;
    }
}
