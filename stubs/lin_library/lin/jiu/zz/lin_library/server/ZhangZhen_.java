// Stand-in for the ZhangZhen_ helper interface of the lin_library Android library (lin.jiu.zz),
// which no registry serves: HTTP GET/POST, JSON callback, list-valued preferences, network state,
// screen size and asset text. Only the members this app calls.
package lin.jiu.zz.lin_library.server;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public interface ZhangZhen_ {

    /** Receives the parsed JSON object of sugar_getJson_ONE. */
    interface sugar_JsonCallback {
        void sugar_getJSON(JSONObject json) throws JSONException;
    }

    /** GET; the response body, or null on failure or a non-2xx answer. */
    String sugar_HttpGet(String url) throws Exception;

    /** POST of form parameters; the response body, or null on failure or a non-2xx answer. */
    String sugar_HttpPost(String url, Map<String, String> params) throws Exception;

    /** Parses JSON text and hands the object to the callback at once. */
    void sugar_getJson_ONE(String json, sugar_JsonCallback callback) throws JSONException;

    /** Stores a list of strings under a key. */
    void sugar_setSharedPreferencesEditor(Context context, String key, List<String> values);

    /** Element index of the list stored under key; "" when the key or the index is missing. */
    String sugar_getSharedPreferences(Context context, String key, int index);

    /** Type of the active network, -1 when there is none. */
    int sugar_getAPNType(Context context);

    boolean isNetworkAvailable(Context context);

    /** Screen width and height in pixels. */
    int[] sugar_get_width_height(Context context);

    /** Text of an asset file. */
    String get_Assets(Context context, String fileName) throws IOException;

    /** Opened HTTPS connection to url. */
    HttpsURLConnection downFileConnection2(String url) throws IOException;
}
