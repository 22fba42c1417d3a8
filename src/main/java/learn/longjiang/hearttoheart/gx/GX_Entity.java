/*
 * Holds the parsed version-check reply as three strings: the offered version, a download url and
 * its description. The version stays a string, so any comparison is left to the caller.
 */
package learn.longjiang.hearttoheart.gx;

/**
 * Reply of the version check: {"data":{"version":..,"url":..,"describe":..}}.
 */
public class GX_Entity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String version;
        private String url;
        private String describe;

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public String getDescribe() {
            return describe;
        }
    }
}
