/*
 * Checks a server for a newer app version and, if the reported version differs from the installed
 * one, offers an update dialog that downloads the APK. The constructor stores the context and
 * endpoint and asks for storage permission. hello() then posts one message to a fresh
 * HandlerThread, whose GiraffeHandler calls dialog() there, so the HTTP request runs off the
 * caller's thread. dialog() reads the installed versionName, fetches and parses the JSON through
 * jx_apk_url, and wires the dialog buttons. The confirm button checks permission with qx_sd and
 * either opens setting() or hands the URL to DownloadManager; Set_GX overrides dialog() while
 * reusing these helpers.
 */
package learn.longjiang.hearttoheart.gx;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.azhon.appupdate.manager.DownloadManager;

import java.util.Random;

import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.utils.GsonUtil;

import lin.jiu.zz.lin_library.giraffe.Giraffe_AlertDialog;
import lin.jiu.zz.lin_library.giraffe.Giraffe_RoundProgressBar;
import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;

import org.json.JSONException;
import org.json.JSONObject;

public class GX_1 {
    /**
     * Bound to the worker thread's looper; set by hello() and null until then.
     */
    private GiraffeHandler giraffehandler = null;
    public Context context;
    private View view;
    GX_Entity apkEntity;
    private Giraffe_RoundProgressBar roundProgressBar;
    /**
     * Field initializers such as url = "" run before this body, so the url argument assigned here
     * is the value dialog() later requests. The context must be an Activity whenever storage
     * permission is not yet granted, because qxshenqing casts it.
     */
    public GX_1(Context context, View view, String url){
        this.context = context;
        this.view = view;
        this.url = url;
        qxshenqing(context);
    }
    ZhangZhen_ zhangZhenHelper = new ZhangZhen_Impl();
    public String url = "";
    /**
     * Random suffix for the downloaded APK name; empty until GX_1.dialog() draws one.
     */
    public String s_r = "";
    public Random random = new Random();
    /**
     * The message carries no data; GiraffeHandler reacts to any message by running dialog() on the
     * new worker thread.
     */
    public void hello(){
        //创建工作者线程及Handler对象
        HandlerThread thread=new HandlerThread("MyThread");
        thread.start();
        giraffehandler = new GiraffeHandler(thread.getLooper());
        //向工作者线程中的子线程发送消息
        Message msg=giraffehandler.obtainMessage();
        msg.sendToTarget();
        //消息处理完后结束线程
        thread.quitSafely();
    }

    /**
     * @Function 请求手机读写权限
     *
     * @param context
     * @return   void  返回类型
     */
    private void qxshenqing(Context context){
        //申请权限
        if (ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            // Uses request code 1; the user's answer arrives in the Activity's
            // onRequestPermissionsResult, so this call does not wait for it.
            ActivityCompat.requestPermissions((Activity)context,new String[]{Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }

    }
    //获取版本号
    public String getVersionName() throws Exception{
        //获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        //获取当前应用的包信息
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
        String version = packInfo.versionName;
        return version;
    }
    //json转实体
    public GX_Entity jx_apk_url(String json) throws Exception {
        // Reset first so a result from an earlier call is never returned; if the callback has not
        // run by the time sugar_getJson_ONE returns, the caller gets this empty GX_Entity.
        apkEntity = new GX_Entity();
        zhangZhenHelper.sugar_getJson_ONE(json, new ZhangZhen_.sugar_JsonCallback() {
            @Override
            public void sugar_getJSON(JSONObject jsonobject) throws JSONException {
                // Parses the raw json string with Gson rather than the JSONObject handed to the
                // callback, and the result replaces the field returned below.
                apkEntity = GsonUtil.parseJsonWithGson(json,GX_Entity.class);
            }
        });
        return apkEntity;
    }

    protected void dialog() throws Exception{
        String versionName = getVersionName();
        if (zhangZhenHelper.isNetworkAvailable(context.getApplicationContext())){
            //进行网络请求
            String json = zhangZhenHelper.sugar_HttpGet(url);
            //解析json
            GX_Entity entity = jx_apk_url(json);
            // Plain string inequality, not an ordering: installed "1.2.0" against server "1.1.9"
            // still shows the dialog, and only an exact match skips it. Without network the method
            // does nothing.
            if (!versionName.equals(entity.getData().getVersion())){
                /*保持final型*/
                String u = entity.getData().getUrl();
                String lv = entity.getData().getVersion();
                //准备随机数
                s_r=random.nextInt(1000)+"";
                Giraffe_AlertDialog grad =new Giraffe_AlertDialog(context, new Giraffe_AlertDialog.Giraffe_AlertCallback() {
                    @Override
                    public void setAlertTitle(TextView title, ProgressBar probar) {
                        title.setText("更新");
                        title.setTextSize(30);
                        title.setTextColor(Color.WHITE);
                    }

                    @Override
                    public void setAlertMessage(TextView text) {
                        // Masks uiMode down to the night bits; UI_MODE_NIGHT_YES picks gray text,
                        // any other value, including undefined, picks black.
                        if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES){
                            //夜间模式 设置灰色
                            text.setTextColor(Color.GRAY);
                        }else {
                            text.setTextColor(Color.BLACK);
                        }
                        // Each !{}! in the description becomes a line break, e.g. "a!{}!b" shows
                        // as two lines.
                        String msg = entity.getData().getDescribe().replace("!{}!","\n");
                        String s = "当前版本为"+versionName+"，最新版本为"+entity.getData().getVersion()+"，是否更新？\n"+msg;
                        text.setText(s);
                    }
                });
                grad.setPositiveButton(new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
                    @Override
                    public void setButtonAttribute(Button button) {
                        button.setText("确定");
                    }
                }, new Giraffe_AlertDialog.Giraffe_setPositiveButton11() {
                    @Override
                    public void setPositiveButton123(LinearLayout lin, Button button, ProgressBar probar) {
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                /*点击事件*/
                                //判断权限。进行权限设置
                                if (!qx_sd(context)){
                                    setting();
                                    grad.dismiss();
                                }else {
                                    // u and lv were copied into locals when the dialog was built,
                                    // so the download uses the URL and version of this particular
                                    // check.
                                    DownloadManager manager = DownloadManager.getInstance(context);
                                    manager.setApkName("AppUpdate_"+lv+"_"+s_r+".apk")
                                            .setApkUrl(u)
                                            .setSmallIcon(R.mipmap.ic_launcher)
                                            .download();
                                    grad.dismiss();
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
                }, new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
                    @Override
                    public void setButtonAttribute(Button button) {
                        button.setText("取消");
                    }
                });
            }
        }
    }
    /**
     * 设置存储权限
     */
    public void setting() {
        // Has a positive button only; it targets the system Settings app's installed-app details
        // screen explicitly through the component, with the package: URI selecting this app.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setIcon(R.mipmap.ic_launcher)//设置标题的图片
                .setTitle("温馨提示")//设置对话框的标题
                .setMessage("版本更新需要SD卡读写权限，请在设置中赋予。")//设置对话框的内容
                //设置对话框的按钮
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        ComponentName comp = new ComponentName("com.android.settings","com.android.settings.applications.InstalledAppDetails");
                        intent.setComponent(comp);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(intent);
                    }
                }).create();
        dialog.show();
    }
    /**
     * 判断是否有存储权限
     */
    public boolean qx_sd(Context context) {
        // Checks only WRITE_EXTERNAL_STORAGE, the same permission the constructor requests
        // alongside MOUNT_UNMOUNT_FILESYSTEMS.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Runs on the HandlerThread created in hello(), so dialog(), including its HTTP call, executes
     * on that worker thread; dynamic dispatch means a subclass override such as Set_GX.dialog()
     * runs instead.
     */
    class GiraffeHandler extends Handler {
        public GiraffeHandler(Looper looper) {
            super(looper);
        }

        //接收消息并检查更新
        @Override
        public void handleMessage(Message msg) {
            try {
                dialog();
            } catch (Exception e) {
                // Any failure, such as the version lookup, network, parsing or null data, is only
                // logged with its message; no dialog appears and the user is not told.
                zSugar.log(context,e.getMessage());
            }
        }
    }
}
