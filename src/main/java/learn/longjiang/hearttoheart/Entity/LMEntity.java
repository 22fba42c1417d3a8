/*
 * Holds channel lists from two sources that share one shape: the OneLevelChannel asset and the
 * onechannel reply. Both lists hold the same item type through SecondBean, so an item can be moved
 * from one list to the other without conversion.
 */
package learn.longjiang.hearttoheart.Entity;

import java.util.List;

/**
 * Channel list (asset OneLevelChannel and reply of onechannel):
 * {"data":{"first":[{"_id":..,"name":..}],"second":[...]}}. first = shown channels.
 */
public class LMEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<FirstBean> first;
        private List<SecondBean> second;

        public List<FirstBean> getFirst() {
            return first;
        }

        public List<SecondBean> getSecond() {
            return second;
        }

        /**
         * Each channel item is just an id and a display name, both strings.
         */
        public static class FirstBean {
            private String _id;
            private String name;

            public String get_id() {
                return _id;
            }

            public String getName() {
                return name;
            }
        }

        /** Same keys as a first item. */
        public static class SecondBean extends FirstBean {
        }
    }
}
