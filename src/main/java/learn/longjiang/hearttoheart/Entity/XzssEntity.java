/*
 * Unlike most replies here, data is itself a list rather than an object, so getData() returns the
 * organisations directly; each id is a String, not a number.
 */
package learn.longjiang.hearttoheart.Entity;

import java.util.List;

/**
 * Reply of suoshu (organisations to choose from): {"data":[{"id":..,"name":..}]}.
 */
public class XzssEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
