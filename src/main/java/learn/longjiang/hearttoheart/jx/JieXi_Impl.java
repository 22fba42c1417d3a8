/*
 * Fetches JSON from a URL through a ZhangZhen_Impl helper and routes each reply by its "success"
 * flag. A false flag goes to success_false_message with the reply's message text, and a true flag
 * passes the whole object to sugar_getJSON.
 */
package learn.longjiang.hearttoheart.jx;

import android.content.Context;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import org.json.JSONException;
import org.json.JSONObject;

public class JieXi_Impl implements JieXi_ {
    ZhangZhen_ httpHelper;
    public JieXi_Impl(){
        httpHelper = new ZhangZhen_Impl();
    }

    @Override
    public void sugar_getJson_ONE(Context context, String url, final sugar_JsonCallback callback) throws Exception {
        httpHelper.sugar_getJson_ONE(url, new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                // If reading "success" throws, both defaults stand, so a reply without a boolean
                // success field counts as a failure with an empty message. If only "message" is
                // missing, success is already true and the object goes through.
                boolean success = false;
                String message = "";
                try {
                    success = jsonObject.getBoolean("success");
                    message = jsonObject.getString("message");
                } catch (Exception e) {
                }
                if (success == false) {
                    callback.success_false_message(success, message);
                } else {
                    callback.sugar_getJSON(jsonObject);
                }
            }
        });
    }
}
