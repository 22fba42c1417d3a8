/*
 * Holds the parsed getuserinfo reply: the outer object only wraps data, and DataBean carries the
 * user's profile as flat fields named after the reply's keys. The numeric keys state, jifen and
 * age are ints and keep Java's default 0 if never set. Every other key is a String and stays null
 * if absent. There are only getters, so the values change only when a new reply is parsed.
 */
package learn.longjiang.hearttoheart.Entity;

/**
 * Reply of getuserinfo: {"data":{"state":1,"name":..,"jifen":..,"age":.., ...}}.
 */
public class Get_UserInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * As with the other replies' state, compare this with 1; a reply with no state leaves it
         * at 0.
         */
        private int state;
        private String name;
        private int jifen;
        private int age;
        private String gender;
        private String zhicheng;
        private String zhiwu;
        private String job_exp;
        private String study_exp;
        private String danwei;
        private String politics_state;
        private String xueli;
        private String xuewei;
        private String suoshu_n;
        private String shenfen;
        private String suoshu;

        public int getState() {
            return state;
        }

        public String getName() {
            return name;
        }

        public int getJifen() {
            return jifen;
        }

        public int getAge() {
            return age;
        }

        public String getGender() {
            return gender;
        }

        public String getZhicheng() {
            return zhicheng;
        }

        public String getZhiwu() {
            return zhiwu;
        }

        public String getJob_exp() {
            return job_exp;
        }

        public String getStudy_exp() {
            return study_exp;
        }

        public String getDanwei() {
            return danwei;
        }

        public String getPolitics_state() {
            return politics_state;
        }

        public String getXueli() {
            return xueli;
        }

        public String getXuewei() {
            return xuewei;
        }

        public String getSuoshu_n() {
            return suoshu_n;
        }

        public String getShenfen() {
            return shenfen;
        }

        public String getSuoshu() {
            return suoshu;
        }
    }
}
