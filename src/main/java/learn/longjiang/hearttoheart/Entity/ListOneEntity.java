/*
 * Holds the parsed list reply for the headline channel, read from the top level with no data
 * wrapper. It keeps three lists. Pinned top items and ordinary items both use NewsListBean,
 * because TopNewsListBean adds nothing. Immediate items carry only an id, a title and a news_type.
 * ListOtherEntity's news items extend NewsListBean, so these fields are shared with the other
 * channels' replies.
 */
package learn.longjiang.hearttoheart.Entity;

import java.util.List;

/**
 * Reply of the headline channel's list (News_v3/list/{id}), at top level:
 * {"lastcount":..,"datetime_now":..,"top_news_list":[...],"immediate_news_list":[...],"news_list":[...]}.
 */
public class ListOneEntity {
    private int lastcount;
    /**
     * datetime_now stays the string that was sent; this class does not parse it into a date.
     */
    private String datetime_now;
    private List<TopNewsListBean> top_news_list;
    private List<ImmediateNewsListBean> immediate_news_list;
    private List<NewsListBean> news_list;

    public int getLastcount() {
        return lastcount;
    }

    public String getDatetime_now() {
        return datetime_now;
    }

    public List<TopNewsListBean> getTop_news_list() {
        return top_news_list;
    }

    public List<ImmediateNewsListBean> getImmediate_news_list() {
        return immediate_news_list;
    }

    public List<NewsListBean> getNews_list() {
        return news_list;
    }

    public static class NewsListBean {
        private String _id;
        /**
         * news_type is an int here, while ListOtherEntity's rotation items carry it as a String,
         * so the two cannot be compared without converting one of them.
         */
        private int news_type;
        private int show_type;
        private String title;
        private String summary;
        private String channel_id;
        private String source;
        /**
         * publish_time is kept as an unparsed string, like datetime_now.
         */
        private String publish_time;
        private String head_image;

        public String get_id() {
            return _id;
        }

        public int getNews_type() {
            return news_type;
        }

        public int getShow_type() {
            return show_type;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public String getSource() {
            return source;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public String getHead_image() {
            return head_image;
        }
    }

    /** Same fields as a news_list item. */
    public static class TopNewsListBean extends NewsListBean {
    }

    /**
     * Immediate items do not extend NewsListBean, so code that takes news_list items cannot take
     * these directly.
     */
    public static class ImmediateNewsListBean {
        private String _id;
        private String title;
        private int news_type;

        public String get_id() {
            return _id;
        }

        public String getTitle() {
            return title;
        }

        public int getNews_type() {
            return news_type;
        }
    }
}
