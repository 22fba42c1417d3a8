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

        /** A news item with a banner item's keys and addtime. */
        public static class NewsBean extends IndexEntity.DataBean.ToutiBean {
            private String addtime;

            public String getAddtime() {
                return addtime;
            }
        }
    }
}
