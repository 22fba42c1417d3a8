package learn.longjiang.hearttoheart.Entity;

import java.util.List;

/**
 * Reply of search: {"data":{"news":[...]}}.
 */
public class SearchEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<NewsBean> news;

        public List<NewsBean> getNews() {
            return news;
        }

        /** A news item with a banner item's keys (guideimg unset here). */
        public static class NewsBean extends IndexEntity.DataBean.ToutiBean {
        }
    }
}
