/*
 * One reply class serves five endpoints because each returns only a message and a state; callers
 * compare state with 1, and a missing state leaves 0.
 */
package learn.longjiang.hearttoheart.Entity;

/**
 * Reply of register, forget, setuserinfo, shoucang and dianzan: {"data":{"msg":..,"state":1}}.
 */
public class RegisterEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String msg;
        private int state;

        public String getMsg() {
            return msg;
        }

        public int getState() {
            return state;
        }
    }
}
