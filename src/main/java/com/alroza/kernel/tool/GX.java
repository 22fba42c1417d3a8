/*
 * Checks a server for another app version and, if the version name differs, shows a dialog that
 * downloads and installs the APK. hello() runs dialog() on a fresh HandlerThread; dialog() fetches
 * JSON from url, parses it with jx_apk_url and builds the dialog. The confirm button starts
 * MyThreads, whose down_file streams the file to PATH1. Progress and completion reach zyb_handler
 * through sendMsg: it updates the dialog's bar and grb and, once the download is done, opens the
 * installer only for an APK matching this app's package name and signatures. The byte counters and
 * jcgx_pb are shared between the download thread and that handler.
 */
package com.alroza.kernel.tool;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alroza.kernel.R;
import com.alroza.kernel.server.Json_Server;
import com.alroza.kernel.server.impl.Json_Server_Impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import javax.net.ssl.HttpsURLConnection;

import lin.jiu.zz.lin_library.giraffe.Giraffe_AlertDialog;
import lin.jiu.zz.lin_library.giraffe.Giraffe_RoundProgressBar;
import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新
 */
public class GX {
    /**
     * Taken from the response's Content-Length and used as the divisor for grb's percentage.
     */
    private int jcgx_fileSize;//文件大小
    /**
     * Running total of bytes written, reset to 0 at the start of each download.
     */
    private int jcgx_downLoadFileSize;//下载文件大小
    /**
     * Assigned only in the dialog's title callback, so it stays null until an update dialog has
     * been built.
     */
    private ProgressBar jcgx_pb;//下载进度条
    private View view;
    private GiraffeHandler giraffehandler = null;
    private Context context;
    Json_Server js = new Json_Server_Impl();
    ZhangZhen_ zz_ = new ZhangZhen_Impl();
    private QuanXian_6_0 quanXian_6_0;//六零以上的权限处理
    /**
     * Fixed download target on external storage. The constructor and each download delete any
     * earlier file here first.
     */
    public String PATH1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.hljxx/client/hljxw.apk";
    private String url = "";
    private Giraffe_RoundProgressBar grb;

    /**
     * Permissions are requested first. Directory setup and old-file removal happen only when SD
     * access is already granted; the grb lookup happens either way.
     */
    public GX(Context context, View view, String url) {
        this.context = context; //获取该程序的上下文
        this.view = view; //获取该页面的View_
        this.url = url;
        quanXian_6_0 = new QuanXian_6_0();
        quanXian_6_0.run(context);
        if (quanXian_6_0.qx_sd(context)) {
            //先删除文件建立目录
            File file_one = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.hljxx/client");
            if (!file_one.exists()) {
                // mkdirs also creates ".hljxx" when it does not exist yet.
                file_one.mkdirs();
            }

            File file = new File(PATH1);
            if (file.exists()) {
                file.delete();
            }

        }
        // grb is looked up in the passed view, so that view must contain R.id.grb for the
        // percentage updates to have a target.
        grb = (Giraffe_RoundProgressBar) view.findViewById(R.id.grb);
    }

    //在后台线程中检查更新
    public void hello() {
        // Each call starts a new HandlerThread. The single empty message makes GiraffeHandler run
        // dialog(), and with it the HTTP check, off the calling thread; the thread ends after it.
        HandlerThread hand = new HandlerThread("MyThread");
        hand.start();
        giraffehandler = new GiraffeHandler(hand.getLooper());
        Message m = giraffehandler.obtainMessage();
        m.sendToTarget();
        hand.quitSafely();

    }

    //1：返回版本名称
    private String getVersionName() throws Exception {
        // Reads the installed app's versionName, which dialog() compares as a plain string with
        // the server's "vision" value.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    //安装包须与本程序包名一致且签名相同
    private boolean matchesInstalledSignature(File file) {
        // Returns true only when the archive parses, names this app's package, and both sides have
        // non-empty signature arrays whose sets are equal. Any exception yields false.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] a = archive.signatures;
            Signature[] b = installed.signatures;
            if (a == null || b == null || a.length == 0 || b.length == 0) {
                return false;
            }
            // Set comparison ignores order and duplicates, so signatures [A,B] match [B,A].
            return new HashSet<Signature>(Arrays.asList(a)).equals(new HashSet<Signature>(Arrays.asList(b)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 数据更新处理
     */
    private Handler zyb_handler = new Handler() {

        // The no-argument Handler binds to the looper of the thread that constructs GX, so
        // messages sent from the download thread are handled on that thread.
        @Override
        public void handleMessage(Message msg) {

            if (!Thread.currentThread().isInterrupted()) {

                // Codes from down_file: 0 sets the bar's max before the first chunk, 1 follows
                // each chunk, and 2 marks the end of the download.
                switch (msg.what) {
                    case 0:
                        jcgx_pb.setMax(jcgx_fileSize);
                        // Percentage for grb: 512 of 2048 bytes gives 512*100/2048 = 25.
                        grb.setProgress(jcgx_downLoadFileSize * 100 / jcgx_fileSize);
                        jcgx_pb.setProgress(jcgx_downLoadFileSize);
                        break;
                    case 1:
                        grb.setProgress(jcgx_downLoadFileSize * 100 / jcgx_fileSize);
                        jcgx_pb.setProgress(jcgx_downLoadFileSize);
                        break;
                    case 2:
                        //安装
                        File file = new File(PATH1);
                        // A file that fails the package and signature check is deleted instead of
                        // installed.
                        if (file.exists() && !matchesInstalledSignature(file)) {
                            file.delete();
                        } else if (file.exists()) {
                            Intent i = new Intent();
                            // NEW_TASK is required because context may not be an Activity.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.setAction(Intent.ACTION_VIEW);
                            i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            context.startActivity(i);
                        }
                        break;
                    case -1:
                        msg.getData().getString("error");
                        jcgx_pb.setVisibility(View.VISIBLE);
                        break;
                    case -2:
                        jcgx_pb.setVisibility(View.VISIBLE);
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    //5:多线程下载服务器文件
    public class MyThreads extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            File file = new File(PATH1);
            if (file.exists()) {
                file.delete();
            }
            // SD access may have been granted only after the constructor, which then made no folder.
            file.getParentFile().mkdirs();
            zSugar.log(context, "版本更新地址:" + params[0]);
            // Runs the whole download synchronously on this AsyncTask's background thread. The
            // returned value is never used.
            down_file(params[0]);

            return null;
        }
    }

    //6：下载文件流
    public void down_file(String url) {
        InputStream is = null;
        FileOutputStream fos = null;
        HttpsURLConnection conn = null;
        try {
            conn = zz_.downFileConnection2(url);
            is = conn.getInputStream();
            // The total size is taken from the response header before any bytes are counted.
            jcgx_fileSize = conn.getContentLength();
            fos = new FileOutputStream(PATH1);
            byte[] buf = new byte[1024];
            int ch = -1;
            // The counter is reset and message 0 sent before the loop, so the bar has its max
            // before the per-chunk updates arrive.
            jcgx_downLoadFileSize = 0;
            sendMsg(0);
            // Reads up to 1024 bytes per pass. Each chunk adds its real length ch to the counter
            // and sends message 1.
            while ((ch = is.read(buf)) != -1) {
                fos.write(buf, 0, ch);
                jcgx_downLoadFileSize += ch;
                sendMsg(1);
            }
            // Message 2 makes zyb_handler run the signature check and then the installer.
            sendMsg(2);
            fos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            e.toString();
            e.getMessage();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    //7：进行更新处理
    public GX_Entity jx_apk_url(String json_datas) throws Exception {
        // Expects JSON shaped {data:{android:{url, vision, describe}}}; the three strings fill a
        // new GX_Entity.
        GX_Entity gx_Entity = new GX_Entity();
        zz_.sugar_getJson_ONE(json_datas, new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonMessage) throws JSONException {
                JSONObject data = jsonMessage.getJSONObject("data");
                JSONObject android = data.getJSONObject("android");
                gx_Entity.setB_gx_url(android.getString("url"));
                gx_Entity.setB_gx_version(android.getString("vision"));
                gx_Entity.setB_gx_describe(android.getString("describe"));

            }
        });

        return gx_Entity;
    }

    //通知主线程更新UI
    private void sendMsg(int what) {
        Message msg = new Message();
        msg.what = what;
        zyb_handler.sendMessage(msg);
    }


    //8：对话框运行处理
    protected void dialog() throws Exception {
        // Does nothing when no network is available. Otherwise it fetches url, which is why
        // hello() calls it on a background thread.
        String name = getVersionName();
        if (zz_.isNetworkAvailable(context.getApplicationContext())) {
            HashMap<String, String> map = new HashMap<String, String>();
            String json = zz_.sugar_HttpGet(url);
            final GX_Entity brick = jx_apk_url(json);
            // Plain string inequality, so any differing version name, older or newer, brings up
            // the dialog.
            if (!name.equals(brick.getB_gx_version())) {

                final Giraffe_AlertDialog grad = new Giraffe_AlertDialog(context,new Giraffe_AlertDialog.Giraffe_AlertCallback(){

                    @Override
                    public void setAlertTitle(TextView title, ProgressBar progressBar) {
                        title.setText("更新");
                        title.setTextSize(30);
                        title.setTextColor(Color.WHITE);
                        // Keeps the dialog's bar so zyb_handler can update it during the download.
                        jcgx_pb = progressBar;
                    }

                    @Override
                    public void setAlertMessage(TextView message) {
                        message.setTextSize(20);
                        message.setTextColor(Color.BLACK);
                        String ex = brick.getB_gx_describe();

                        // The server marks line breaks with "!{}!", so "a!{}!b" is shown as two
                        // lines.
                        ex = ex.replace("!{}!", "\n");
                        message.setText("当前版本为" + name + "，最新版本为" + brick.getB_gx_version() + "，是否更新？\n" + ex);
                    }
                });

                grad.setPositiveButton(new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
                    @Override
                    public void setButtonAttribute(Button positiveButton) {
                        positiveButton.setText("确定");
                    }
                }, new Giraffe_AlertDialog.Giraffe_setPositiveButton11() {
                    @Override
                    public void setPositiveButton123(LinearLayout myLayout, Button positiveButton, ProgressBar progressBar) {
                        positiveButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Permission is checked again at click time, because the
                                // constructor's request may not have been granted.
                                if (!quanXian_6_0.qx_sd(context)) {
                                    zSugar.toast(context, "需要SD卡读写权限，请在设置中赋予");
                                    grad.dismiss();
                                } else {
                                    // Each click starts a new MyThreads download of the server's
                                    // url.
                                    new MyThreads().execute(brick.getB_gx_url());
                                }
                            }
                        });
                    }
                });
                grad.setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        grad.dismiss();
                    }
                },new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
                    @Override
                    public void setButtonAttribute(Button negativeButton) {
                        negativeButton.setText("取消");
                    }
                });

            }

        }
    }

    //后台线程执行更新检查
    class GiraffeHandler extends Handler {
        public GiraffeHandler() {
        }

        public GiraffeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Exceptions from dialog(), such as a failed version lookup or parse, are only
                // logged, and no dialog appears.
                dialog();
            } catch (Exception e) {
                zSugar.log(context, e.getMessage());
            }

        }
    }
}
