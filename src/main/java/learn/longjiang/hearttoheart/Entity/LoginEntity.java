/*
 * Holds the parsed login reply as two strings and, unlike most replies here, has no state field;
 * webuser_id is the same name PreviewActivity sends in its upload form.
 */
package learn.longjiang.hearttoheart.Entity;

/**
 * Reply of login: {"data":{"msg":..,"webuser_id":..}}.
 */
public class LoginEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String msg;
        private String webuser_id;

        public String getMsg() {
            return msg;
        }

        public String getWebuser_id() {
            return webuser_id;
        }
    }
}
