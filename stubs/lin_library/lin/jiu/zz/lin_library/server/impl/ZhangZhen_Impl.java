// Stand-in for lin_library's ZhangZhen_Impl (lin.jiu.zz), which no registry serves: plain
// HttpURLConnection requests, org.json parsing, list-valued SharedPreferences kept as a JSON array
// string, ConnectivityManager network state, display metrics and asset reading.
package lin.jiu.zz.lin_library.server.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import lin.jiu.zz.lin_library.server.ZhangZhen_;

public class ZhangZhen_Impl implements ZhangZhen_ {

    private static final String PREFS = "lin_library_sugar";

    @Override
    public String sugar_HttpGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            return readBody(conn);
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public String sugar_HttpPost(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            byte[] body = form.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            return readBody(conn);
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (code < 200 || code > 299) {
            return null;
        }
        InputStream in = conn.getInputStream();
        try {
            return new String(readAll(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    @Override
    public void sugar_getJson_ONE(String json, sugar_JsonCallback callback) throws JSONException {
        callback.sugar_getJSON(new JSONObject(json));
    }

    @Override
    public void sugar_setSharedPreferencesEditor(Context context, String key, List<String> values) {
        JSONArray array = new JSONArray();
        for (String v : values) {
            array.put(v == null ? "" : v);
        }
        prefs(context).edit().putString(key, array.toString()).apply();
    }

    @Override
    public String sugar_getSharedPreferences(Context context, String key, int index) {
        String stored = prefs(context).getString(key, null);
        if (stored == null) {
            return "";
        }
        try {
            JSONArray array = new JSONArray(stored);
            if (index < 0 || index >= array.length()) {
                return "";
            }
            return array.optString(index, "");
        } catch (JSONException e) {
            return "";
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public int sugar_getAPNType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    @Override
    public boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    @Override
    public int[] sugar_get_width_height(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    @Override
    public String get_Assets(Context context, String fileName) throws IOException {
        InputStream in = context.getAssets().open(fileName);
        try {
            return new String(readAll(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    @Override
    public HttpsURLConnection downFileConnection2(String url) throws IOException {
        HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
        conn.connect();
        return conn;
    }
}
