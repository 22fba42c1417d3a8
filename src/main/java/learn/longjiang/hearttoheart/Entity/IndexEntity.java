/*
 * Holds the parsed index reply: the user's point total, a list of headline items, a list of
 * notices and a list of channels. Notices reuse the headline item class through TonggaoBean, so
 * code written for ToutiBean also reads notices. ToutiBean is also the base of the news items in
 * SearchEntity, ZhuanTiEntity and scANDdzEntity, so any field added to it appears in all of those
 * classes.
 */
package learn.longjiang.hearttoheart.Entity;

import java.util.List;

/**
 * Reply of index: {"data":{"jifen":..,"touti":[...],"tonggao":[...],"channels":[...]}}.
 */
public class IndexEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The point total is an int and stays 0 when the reply omits it.
         */
        private int jifen;
        private List<ToutiBean> touti;
        private List<TonggaoBean> tonggao;
        private List<ChannelsBean> channels;

        public int getJifen() {
            return jifen;
        }

        public List<ToutiBean> getTouti() {
            return touti;
        }

        public List<TonggaoBean> getTonggao() {
            return tonggao;
        }

        public List<ChannelsBean> getChannels() {
            return channels;
        }

        public static class ToutiBean {
            private String _id;
            private String title;
            private String guideimg;
            private String click_temp;
            private String media_url;
            private String type;

            /**
             * The field is named exactly like the reply's "_id" key, leading underscore included.
             */
            public String get_id() {
                return _id;
            }

            public String getTitle() {
                return title;
            }

            /**
             * This is ToutiBean's only setter, so title is the one headline field that code can
             * change after parsing.
             */
            public void setTitle(String title) {
                this.title = title;
            }

            public String getGuideimg() {
                return guideimg;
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

        /** A notice has a banner item's keys (its guideimg unused). */
        public static class TonggaoBean extends ToutiBean {
        }

        /**
         * Channels are a separate class from headline items and carry only an id, a name and an
         * image.
         */
        public static class ChannelsBean {
            private String _id;
            private String name;
            private String guideimg;

            public String get_id() {
                return _id;
            }

            public String getName() {
                return name;
            }

            public String getGuideimg() {
                return guideimg;
            }
        }
    }
}
