/*
 * Returns the current user id. When UrlConfig.Fz_yhID is true it returns a fixed id. Otherwise it
 * returns the "webuser_id" value read through sugar_getSharedPreferences in private mode.
 */
package learn.longjiang.hearttoheart.config;

import android.content.Context;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

public class Get_User_Id_Name {
    static ZhangZhen_ zz_ = new ZhangZhen_Impl();

    public static String get_User_Id (Context context) {
        if (UrlConfig.Fz_yhID)
            return "5faf82588445f313ac7172bf";
        return zz_.sugar_getSharedPreferences(context, "webuser_id", Context.MODE_PRIVATE);
    }
}
