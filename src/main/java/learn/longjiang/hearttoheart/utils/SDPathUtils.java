package learn.longjiang.hearttoheart.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import learn.longjiang.hearttoheart.config.BrainApplication;

/**
 * The app's cache folder on external storage (photos taken and cropped for the avatar).
 */
public class SDPathUtils {
    /** The folder, created if needed, ending with "/". */
    public static String getCachePath() {
        File dir = BrainApplication.getInstance().getExternalCacheDir();
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** Writes the bitmap as JPEG into the cache folder under the given name. */
    public static void saveBitmap(Bitmap bitmap, String fileName) {
        try {
            FileOutputStream out = new FileOutputStream(new File(getCachePath(), fileName));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
