/*
 * Holds the parsed list reply for every channel except the headline one, also read from the top
 * level. It has rotation_graph_list where ListOneEntity has top and immediate lists. Its news
 * items reuse the headline NewsListBean, so any code that reads ListOneEntity.NewsListBean accepts
 * them as well.
 */
package learn.longjiang.hearttoheart.Entity;

import java.util.List;

/**
 * Reply of the other channels' lists (News_v3/list/{id}), at top level:
 * {"lastcount":..,"datetime_now":..,"rotation_graph_list":[...],"news_list":[...]}.
 */
public class ListOtherEntity {
    private int lastcount;
    private String datetime_now;
    private List<RotationGraphListBean> rotation_graph_list;
    private List<NewsListBean> news_list;

    public int getLastcount() {
        return lastcount;
    }

    public String getDatetime_now() {
        return datetime_now;
    }

    public List<RotationGraphListBean> getRotation_graph_list() {
        return rotation_graph_list;
    }

    public List<NewsListBean> getNews_list() {
        return news_list;
    }

    public static class RotationGraphListBean {
        private String _id;
        private String title;
        private String head_image;
        /**
         * news_type is a String here but an int in ListOneEntity's items.
         */
        private String news_type;

        public String get_id() {
            return _id;
        }

        public String getTitle() {
            return title;
        }

        public String getHead_image() {
            return head_image;
        }

        public String getNews_type() {
            return news_type;
        }
    }

    /** The same news_list item as the headline channel's (summary and channel_id unset here). */
    public static class NewsListBean extends ListOneEntity.NewsListBean {
    }
}
