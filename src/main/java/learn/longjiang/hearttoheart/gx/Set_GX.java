/*
 * Overrides GX_1.dialog() with the same fetch, compare and download dialog, adding one toast when
 * the installed version already matches and another when there is no network. Started through
 * hello(), it still runs on GX_1's worker thread.
 */
package learn.longjiang.hearttoheart.gx;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.azhon.appupdate.manager.DownloadManager;

import java.util.HashMap;
import java.util.Map;

import learn.longjiang.hearttoheart.R;

import lin.jiu.zz.lin_library.giraffe.Giraffe_AlertDialog;
import lin.jiu.zz.lin_library.tool.zSugar;

public class Set_GX extends GX_1{
    /**
     * Passes everything to GX_1, so the storage permission request also happens on construction.
     */
    public Set_GX(Context context, View view, String url) {
        super(context, view, url);
    }

    @Override
    protected void dialog() throws Exception {
        String versionName = getVersionName();
        if (zhangZhenHelper.isNetworkAvailable(context.getApplicationContext())){
            //进行网络请求
            Map<String,String> map = new HashMap<>();
            String json = zhangZhenHelper.sugar_HttpGet(url);
            //解析json
            GX_Entity entity = jx_apk_url(json);
            // Same exact-string comparison as GX_1: any difference, newer or older, prompts.
            if (!versionName.equals(entity.getData().getVersion())){
                /*保持final型*/
                String u = entity.getData().getUrl();
                String lv = entity.getData().getVersion();
                Giraffe_AlertDialog grad = new Giraffe_AlertDialog(context, new Giraffe_AlertDialog.Giraffe_AlertCallback() {
                    @Override
                    public void setAlertTitle(TextView title, ProgressBar probar) {
                        title.setText("更新");
                        title.setTextSize(30);
                        title.setTextColor(Color.WHITE);
                    }

                    @Override
                    public void setAlertMessage(TextView text) {
                        // Text is black regardless of night mode, unlike GX_1.
                        text.setTextColor(Color.BLACK);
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
                                    DownloadManager manager = DownloadManager.getInstance(context);
                                    // s_r is not drawn in this override, so the name uses whatever
                                    // the inherited field holds rather than a fresh random number.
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
            }else{
                // Reached only when the server version string equals versionName exactly.
                zSugar.toast(context,"当前已经是最新版本了。 ");
            }
        }else{
            // The network check failed; the error_net resource supplies the message.
            zSugar.toast(context,context.getString(R.string.error_net));
        }
    }
}
