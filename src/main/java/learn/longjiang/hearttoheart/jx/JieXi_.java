/*
 * Declares a fetch of JSON by URL whose callback keeps replies flagged unsuccessful, with their
 * message, apart from full JSON objects, and adds a re-login hook.
 */
package learn.longjiang.hearttoheart.jx;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public interface JieXi_ {
    void sugar_getJson_ONE(Context context, String url, JieXi_.sugar_JsonCallback callback)throws Exception;
    public interface sugar_JsonCallback{
        /**
         * 重新登录回调
         */
        void chongxin_login_hd();
        void success_false_message(boolean success, String message);
        void sugar_getJSON(JSONObject json)throws JSONException;
    }
}
