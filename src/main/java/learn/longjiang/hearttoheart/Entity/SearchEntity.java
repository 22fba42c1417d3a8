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

        public static class NewsBean {
            private String _id;
            private String title;
            private String click_temp;
            private String media_url;
            private String type;

            public String get_id() {
                return _id;
            }

            public String getTitle() {
                return title;
            }

            public String getClick_temp() {
                return click_temp;
            }

            public String getMedia_url() {
                return media_url;
            }

            public String getType() {
                return type;
            }
        }
    }
}
