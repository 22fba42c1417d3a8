package learn.longjiang.hearttoheart.Entity;

import java.util.List;

/**
 * Reply of myshoucang / mydianzan: {"data":{"news":[...]}}.
 */
public class scANDdzEntity {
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
            private String addtime;
            private String guideimg;
            private String type;
            private String click_temp;
            private String media_url;

            public String get_id() {
                return _id;
            }

            public String getTitle() {
                return title;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getGuideimg() {
                return guideimg;
            }

            public String getType() {
                return type;
            }

            public String getClick_temp() {
                return click_temp;
            }

            public String getMedia_url() {
                return media_url;
            }
        }
    }
}
