/*
 * Static settings for the news service. They cover root addresses, mobile page prefixes, versioned
 * API bases, channel values, image size query strings and endpoint paths. Composite values are
 * built by concatenation at class initialization, so later edits to their parts do not propagate.
 * Paths containing {ChannelID} or {_id} are templates whose placeholder the caller must fill.
 */
package learn.longjiang.hearttoheart.config;

public class new_config {
    public static String FuWu = "https://www.news.example";
    /**
     * Each channel value joins an id string and "true" with the "!_!" separator.
     */
    public static String JIAOYU = "5acac20f886bab65ec03c65e!_!true";
    public static String LONGJIANG = "576500b1dcc88e31a7d2e4b8!_!true";
    public static String ZHUANTI = "5facbec5441cb3426800fc71!_!true";
    private static String ROOTURL_Test = "https://test1.news.example";
    private static String ROOTURL = "https://www.news.example";
    public static String ROOTURL_h5 = "https://m.news.example";
    private static String APP_app="/app";
    private static String APP_news="/news";
    public static String ROOTURLH5 = ROOTURL_h5 + APP_app + APP_news+ "/";
    public static String ROOTURLH5_fx = ROOTURL_h5 + APP_news+ "/";
    public static String ROOTURL_test = "https://www.news.example";
    private static String API = "/api";
    private static String LV = "/v1";

    private static String APP_ = "/News";
    private static String APP_2 = "/News_v2";
    private static String APP_3 = "/News_v3";
    private static String APP_zwnews="/zwnews";
    private static String ZW_root_url=ROOTURL_h5;
    public static String zwnews=ZW_root_url+APP_zwnews+"/";
    public static String app_zwnews=APP_app+APP_zwnews+"/";
    public static String ZW_fx_URL=ZW_root_url+app_zwnews;

    public static String URL = ROOTURL + API + LV + APP_;
    public static String URL22 = ROOTURL + API + LV + APP_2;
    public static String URL23 = ROOTURL + API + LV + APP_3;
    public static String URL2 = ROOTURL + API + LV;
    /**
     * ROOTURL_test holds the same address as ROOTURL, so this evaluates to the same string as
     * URL23.
     */
    public static String ROOTURL_test_All = ROOTURL_test + API + LV + APP_3;
    //获取设备设备ID
    public static String getdeviceid = "/getdeviceid/";
    public static String govchannel = "/govchannel/";
    public static String govnewslist = "/govnewslist/";

    //图片地址拼接 (图片配置项w,h)
    public static String pic_url = "https://www.pictures.example/";
    //图片地址拼接 上分辨率 //?w=330&h=200
    public static String picwh = "?w=330&h=200";
    //测试  参数待定  图片上分辨率，轮换图蓝色图片
    public static String piclunhuantu = "?w=640&h=410";
    //测试  参数待定  图片上分辨率，轮换图红色分辨率
    public static String picwhda = "?w=640&h=272";
    public static String picwhxiao = "?w=260&h=170&p=0";
    //LOGO
    public static String logo_url="https://www.pictures.example/c7b8a4534280b83dd7686725c2bc7e5b?w=65";
    //一级分类查询
    public static String mobile = "/mobile";
    public static String Search = "/Search";
    public static String get_img_recommend = "/get_img_recommend";
    //栏目列表接口
    public static String pindao2 = "/list";
    /**
     * Evaluates to "/list/{ChannelID}".
     */
    public static String news_list = pindao2 + "/{ChannelID}";
    public static String hc_news_list = "hc_news_list";
    //栏目标题接口
    public static String OneLevelChannel = "/Android/OneLevelChannel";
    /**
     * Evaluates to "/News_v3/OneLevelChannel", meant to follow URL2 rather than the APP_-suffixed
     * bases.
     */
    public static String OneLevelChanne3 = APP_3 + "/OneLevelChannel";
    public static String lmbb = "OneLevelChannel_vision";
    //关于接口
    public static String aboutus = "/aboutus";
    //新闻详情接口
    public static String detail_text = "/detail/text/";
    //新闻详情接口
    public static String detail3_text = "/detail_v3/text/";
    //12小时接口
    public static String search_24H = "/IndexNews/58d0cf8cc3666e1ec12e6cef?skip=0&limit=8";
    //图集详情接口
    public static String detail_images = "/detail/images/{_id}";
    //分享
    public static String share = "/share/{_id}";
    //爆料
    public static String baoliao = "/baoliao";
    //爆料上传文件
    public static String baoliao_upload = "/baoliao_upload/";
    //一键爆料视频
    public static int baoliao_video_min = 10;
    /**
     * Together with baoliao_video_min, this bounds the allowed range for a reported video.
     */
    public static int baoliao_video_max = 600;
}
