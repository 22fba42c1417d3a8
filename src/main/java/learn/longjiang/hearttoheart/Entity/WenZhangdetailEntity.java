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

        public static class NewslistBean {
            private String _id;
            private String title;
            private String type;
            private String click_temp;
            private String media_url;
            private String guideimg;
            private String channel;
            /** Set on the phone once the item was opened, not sent by the server. */
            private boolean is_click;

            public String get_id() {
                return _id;
            }

            public String getTitle() {
                return title;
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

            public String getGuideimg() {
                return guideimg;
            }

            public String getChannel() {
                return channel;
            }

            public boolean isIs_click() {
                return is_click;
            }

            public void setIs_click(boolean is_click) {
                this.is_click = is_click;
            }
        }
    }
}
