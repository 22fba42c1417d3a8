package learn.longjiang.hearttoheart.Entity;

import java.util.List;

/**
 * Reply of studyindex: {"data":{"news":[...],"channels":[...]}}.
 */
public class ZhuanTiEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<NewsBean> news;
        private List<ChannelsBean> channels;

        public List<NewsBean> getNews() {
            return news;
        }

        public List<ChannelsBean> getChannels() {
            return channels;
        }

        public static class NewsBean {
            private String _id;
            private String title;
            private String guideimg;
            private String channel;
            private String type;
            private String click_temp;
            private String media_url;
            /** Set on the phone once the item was opened, not sent by the server. */
            private boolean is_click;

            public String get_id() {
                return _id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getGuideimg() {
                return guideimg;
            }

            public String getChannel() {
                return channel;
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

            public boolean isIs_click() {
                return is_click;
            }

            public void setIs_click(boolean is_click) {
                this.is_click = is_click;
            }
        }

        public static class ChannelsBean {
            private String _id;
            private String name;
            private String level;
            private String type;
            private String guideimg;

            public String get_id() {
                return _id;
            }

            public String getName() {
                return name;
            }

            public String getLevel() {
                return level;
            }

            public String getType() {
                return type;
            }

            public String getGuideimg() {
                return guideimg;
            }
        }
    }
}
