/*
 * Mutable static endpoint settings. Two base addresses are concatenated once at class
 * initialization. Path fragments are meant to be appended to a base: most start with a slash, and
 * a few do not, so the joining base must supply the separator. Fz_yhID switches get_User_Id to a
 * fixed user id.
 */
package learn.longjiang.hearttoheart.config;

public class UrlConfig {
    /*
    * 访问API BaseUrl
    * */

    public static String RootURL = "http://backend.example";//域名
    public static String Url_avatar = "/static/upload/";//图片
    public static int timeout = 2000;  //socket
    /**
     * This is evaluated once when the class loads, so reassigning RootURL later does not change
     * BaseURL.
     */
    public static String BaseURL = RootURL + "/api";
    //APP信息书库地址
    public static String Url_root = "https://portal.example/";
    // No leading slash: Url_root already ends with one.
    public static String API = "api";
    public static String v1 = "/v1";
    public static String CompleteUrl = Url_root + API + v1;
    //启动页下载
    public static String qidong = "static/wap/images/qidong/qidong1.png";
    //分享接口
    public static String share = "share/";
    //分享图标路径
    public static String url_fx_pic = "static/wap/images/logo120.png";

    public static String search = "/search/";
    /**
     * There is no leading slash, unlike most paths here, so it reads correctly only after a base
     * that ends with "/".
     */
    public static String version = "eva/version/";
    public static String register = "/register/";
    public static String login = "/login/";
    public static String getuserinfo = "/getuserinfo/";
    public static String forget = "/forget/";
    public static String setuserinfo = "/setuserinfo/";
    public static String newslist = "/newslist/";
    public static String details = "/details/";
    public static String index = "/index/";
    public static String channelvision = "/channelvision/";
    public static String onechannel = "/onechannel/";
    public static String studyindex = "/studyindex/";
    public static String jfgz = "eva/jfgz";
    /**
     * The string ends with "yhid=", so the user id must be appended directly as the query value.
     */
    public static String xxbb = "eva/xxbb?yhid=";
    public static String addjifen = "/addjifen/";
    public static String register_yzm = "/register_yzm/";
    public static String forget_yzm = "/forget_yzm/";
    public static String shoucang = "/shoucang/";
    public static String dianzan = "/dianzan/";
    public static String myshoucang = "/myshoucang/";
    public static String mydianzan = "/mydianzan/";
    public static String study = "/study/";
    public static String dushu = "/dushu/";
    //为true时使用固定的用户ID
    public static boolean Fz_yhID = false;
    //政策解读
    public static String zhengce = "/zhengce/";
    //服务案例
    public static String fuwu = "/fuwu/";
    //启动页
    public static String qidongye = "/qidongye/";
    //所属机构
    public static String suoshu = "/suoshu/";
    //分享回调 积分
    public static String fxhuidiao = "/fxhuidiao/";
    //启动页接口
    public static String startup = "/startup/";
    //计划内容简介接口
    public static String jianjie = "/jianjie/";
    //头像更新
    public static String update_img = "/user/avatar";

    //Macthweb
    public static String Macth_Urlroot = "http://backend.example";
    /**
     * A slash-prefixed path, intended to follow Macth_Urlroot.
     */
    public static String cms_column_info="/cms/column/info";

}
