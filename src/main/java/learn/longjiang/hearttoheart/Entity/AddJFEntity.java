/*
 * Holds the parsed addjifen reply; a reply without a data object leaves getData() null, so check
 * that before reading the state.
 */
package learn.longjiang.hearttoheart.Entity;

/**
 * Reply of addjifen: {"data":{"state":1}} (1 = points added).
 */
public class AddJFEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int state;

        public int getState() {
            return state;
        }
    }
}
