/*
 * Holds the parsed details reply for one article: the page URL to load, two flags saying whether
 * the user has collected and liked it, the topic's header image, and a list of related items. The
 * related items reuse the studyindex news class, so they carry the same is_click flag that is set
 * on the phone.
 */
package learn.longjiang.hearttoheart.Entity;

import java.util.List;

/**
 * Reply of details: {"data":{"news_url":..,"is_shoucang":0|1,"is_dianzan":0|1,
 * "zhuanti":{"guideimg":..},"newslist":[...]}}.
 */
public class WenZhangdetailEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String news_url;
        /**
         * is_shoucang and is_dianzan are ints rather than booleans, so test them against 1.
         */
        private int is_shoucang;
        private int is_dianzan;
        private ZhuantiBean zhuanti;
        private List<NewslistBean> newslist;

        public String getNews_url() {
            return news_url;
        }

        public int getIs_shoucang() {
            return is_shoucang;
        }

        public int getIs_dianzan() {
            return is_dianzan;
        }

        public ZhuantiBean getZhuanti() {
            return zhuanti;
        }

        public List<NewslistBean> getNewslist() {
            return newslist;
        }

        public static class ZhuantiBean {
            private String guideimg;

            public String getGuideimg() {
                return guideimg;
            }
        }

        /** The same keys as a studyindex news item. */
        public static class NewslistBean extends ZhuanTiEntity.DataBean.NewsBean {
        }
    }
}
