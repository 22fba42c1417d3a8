/*
 * Decodes the picked image and shows it. On 确定 it turns the image into a small JPEG that is both
 * uploaded and handed back to the caller. The upload runs on an IO thread through an Observable,
 * and its result arrives on the main thread. There the activity sets RESULT_OK and finishes
 * whether or not the upload worked. Every failure inside the upload collapses to an empty pic_data
 * string, which is how accept tells success from failure.
 */
package learn.longjiang.hearttoheart.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.config.Get_User_Id_Name;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 头像预览: shows the picture FG_personal passes as the intent's data. 确定 scales it down, uploads
 * it with the user's id to Macth_Urlroot + update_img and returns it to FG_personal: byte[] extra
 * "bitmap" and, when the upload answered, String extra "pic_data" (JSON object with the stored
 * "filename"). 取消 returns no data.
 */
public class PreviewActivity extends Activity {
    /** Longest side of the uploaded avatar in pixels. */
    private static final int MAX_SIDE = 300;
    private ImageView iv_preview;
    /**
     * The full-size decoded picture, kept for the 确定 handler, which scales it down at click time.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        iv_preview = (ImageView) findViewById(R.id.iv_preview);
        // An exception while opening or decoding leaves bitmap null, and the check below turns
        // that into a toast and an early finish.
        try {
            InputStream in = getContentResolver().openInputStream(getIntent().getData());
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // decodeStream also returns null for data it cannot decode, not only when an exception is
        // thrown.
        if (bitmap == null) {
            ToastUtil.showToast("图片读取失败");
            finish();
            return;
        }
        iv_preview.setImageBitmap(bitmap);

        Button btn_preview_cancel = (Button) findViewById(R.id.btn_preview_cancel);
        btn_preview_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_CANCELED with no intent tells the caller that no picture was chosen.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button btn_preview_ok = (Button) findViewById(R.id.btn_preview_ok);
        btn_preview_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scaling runs on the main thread when the button is clicked, and each click
                // starts its own upload.
                upload(scaleDown(bitmap));
            }
        });
    }

    /** JPEG bytes of the picture, its longest side at most MAX_SIDE. */
    private byte[] scaleDown(Bitmap src) {
        // For a 1200x800 picture, scale = min(1, 300/1200) = 0.25, which gives 300x200; a 200x150
        // picture keeps scale 1, so small images are never enlarged.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(src.getWidth(), src.getHeight()));
        // Math.max(1, ...) keeps each side at least one pixel, which createScaledBitmap requires;
        // for example, a 3000x4 strip scales to 300x1 instead of 300x0.
        Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                Math.max(1, Math.round(src.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 85 keeps the bytes small, which matters because the same array goes into the
        // upload and into an intent extra.
        small.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    private void upload(final byte[] jpeg) {
        // The user id is read on the main thread, before the work moves to the IO scheduler.
        final String webuser_id = Get_User_Id_Name.get_User_Id(this);
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Starts empty, so an exception and a state other than 1 both produce the same
                // failure value.
                String pic_data = "";
                try {
                    // The answer is a JSON object; state 1 means stored, under "filename".
                    JSONObject answer = new JSONObject(postAvatar(UrlConfig.Macth_Urlroot + UrlConfig.update_img, webuser_id, jpeg));
                    // getInt throws if state is missing or not a number, and the catch below turns
                    // that into failure too.
                    if (answer.getInt("state") == 1) {
                        pic_data = answer.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Exactly one value is emitted per upload, whether it succeeded or failed.
                emitter.onNext(pic_data);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String pic_data) throws Exception {
                        Intent data = new Intent();
                        // The scaled JPEG is returned in every case; only pic_data depends on the
                        // upload.
                        data.putExtra("bitmap", jpeg);
                        if (pic_data.equals("")) {
                            ToastUtil.showToast("头像上传失败");
                        } else {
                            data.putExtra("pic_data", pic_data);
                        }
                        // RESULT_OK is set even after a failed upload; the caller tells the two
                        // cases apart by whether pic_data is present.
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
    }

    /** multipart/form-data POST of webuser_id and the picture as "file"; the response body. */
    private static String postAvatar(String url, String webuser_id, byte[] jpeg) throws Exception {
        // Putting the current time in milliseconds into the boundary makes it unlikely to appear
        // inside the JPEG bytes.
        String boundary = "----avatar" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Only the connect timeout is set; reads use the connection's default timeout.
        conn.setConnectTimeout(UrlConfig.timeout);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        // Writes two parts in order: the text field webuser_id, then the file part headed as
        // image/jpeg. Each part starts with "--", the boundary and CRLF, and a blank line
        // separates a part's headers from its content.
        out.write(("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"webuser_id\"\r\n\r\n"
                + webuser_id + "\r\n"
                + "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"avatar.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
        out.write(jpeg);
        // The CRLF ends the file content, and the boundary with "--" on both sides closes the
        // whole body.
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        // getInputStream throws for an HTTP error status, and upload's catch turns that into
        // failure.
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Copies the response in 4096-byte chunks until read returns -1 at the end of the stream.
        while ((n = in.read(buf)) != -1) {
            body.write(buf, 0, n);
        }
        in.close();
        conn.disconnect();
        // The body is decoded as UTF-8 whatever charset the response declares.
        return body.toString("UTF-8");
    }
}
