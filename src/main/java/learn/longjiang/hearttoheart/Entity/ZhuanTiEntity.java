/*
 * Holds the parsed studyindex reply: news items and channels. NewsBean extends the banner item
 * class with its channel name and a flag that the phone sets once the item has been opened.
 * WenZhangdetailEntity's related items and Brick's news list reuse this class, so the flag goes
 * with them.
 */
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

        /** A news item with a banner item's keys and its channel's name. */
        public static class NewsBean extends IndexEntity.DataBean.ToutiBean {
            /**
             * The channel's name as text, not its id; ChannelsBean holds the id separately.
             */
            private String channel;
            /** Set on the phone once the item was opened, not sent by the server. */
            private boolean is_click;

            public String getChannel() {
                return channel;
            }

            public boolean isIs_click() {
                return is_click;
            }

            /**
             * The flag is a plain field, so it lasts only as long as this object; a fresh parse
             * starts it at false again.
             */
            public void setIs_click(boolean is_click) {
                this.is_click = is_click;
            }
        }

        public static class ChannelsBean {
            private String _id;
            private String name;
            /**
             * level and type are kept as the strings sent; this class does not interpret them.
             */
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
