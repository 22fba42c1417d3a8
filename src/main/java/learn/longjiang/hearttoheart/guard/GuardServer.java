/*
 * Declares the parsing operations that GuardServerImpl provides. Each takes a JSON response string
 * and returns either one Brick or a list of Brick, and every one may throw Exception.
 */
package learn.longjiang.hearttoheart.guard;

import android.content.Context;

import java.util.List;

import learn.longjiang.hearttoheart.Entity.Brick;

public interface GuardServer {
    Brick wql_json_send_sms(String json) throws Exception;

    List<Brick> getjson_erji_list(String json, Context context) throws Exception;

    Brick fxhuidiao(String json) throws Exception;

    List<Brick> getNewslistSY(String json, Context context) throws Exception;

    List<Brick> getNewslist(String json, Context context) throws Exception;

    Brick getStudyindex(String json, Context context) throws Exception;

    Brick getwodescdz(String json, Context context) throws Exception;

}
