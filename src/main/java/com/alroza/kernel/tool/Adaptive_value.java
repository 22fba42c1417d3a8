/*
 * Static helpers with no shared state. shuzichuli shortens counts of a thousand or more,
 * base64_Bitmap turns Base64 text into a Bitmap, and getMap_get appends map entries to a URL as a
 * GET query string.
 */
package com.alroza.kernel.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 适配方法
 */
public class Adaptive_value {
    //千级数字处理
    public static String shuzichuli(String s) throws Exception{
        // Non-numeric input leaves reString empty, so "" is returned. Integer division truncates:
        // "1500" gives 1500/1000 = 1, so "1k", while "999" stays "999".
        int i = 0;
        String reString = "";
        try {
            i = Integer.valueOf(s);
            if (i>999){
                reString = i/1000+"k";
            }else{
                reString = i+"";
            }
        }catch (Exception e){}
        return reString;
    }
    /**
     * base64转位图
     * @param base64Data
     * @return
     */
    public static Bitmap base64_Bitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * get拼接
     *
     * @param url
     * @param map
     * @return
     */
    public static String getMap_get(String url, Map<String, String> map) {
        Set<Map.Entry<String, String>> entrySet =  map.entrySet();
        Iterator<Map.Entry<String,String>> iterator = entrySet.iterator();
        StringBuffer sb = new StringBuffer();
        while (iterator.hasNext())
        {
            Map.Entry<String, String> mapentry =iterator.next();
            sb.append(mapentry.getKey()+"="+mapentry.getValue());
            sb.append("&");
        }
        // The trailing "&" is cut off, so {a=1,b=2} gives url?a=1&b=2, in the map's iteration
        // order. Values go in as they are, without URL encoding.
        String getString = url +"?"+ sb.toString().substring(0,sb.toString().length()-1);

        return getString;
    }
}
