/*
 * Declares the parsers that turn fetched or given JSON into Entity_ results or channel lists.
 * JSON_hd is a hook that json_news_list calls when the fetcher reports its chongxin_login_hd case.
 */
package learn.longjiang.hearttoheart.toparticle.jiexi;

import android.content.Context;

import java.util.List;
import java.util.Map;

import learn.longjiang.hearttoheart.Entity.Entity_;
import learn.longjiang.hearttoheart.toparticle.bean.ChannelItem;

public interface Json_jx_ {

    Entity_ json_share(final Context context, String url) throws Exception;

    Entity_ json_detail_images(Context context, final String url) throws Exception;

    Entity_ json_news_list(final Context context, final String url, final JSON_hd hd) throws Exception;

    interface JSON_hd{
        void other();
    }

    /**
     * The implementation treats the second argument as JSON text to parse, not as an address to
     * fetch.
     */
    Map<String,List<ChannelItem>> lm(Context c, final String url);
}
