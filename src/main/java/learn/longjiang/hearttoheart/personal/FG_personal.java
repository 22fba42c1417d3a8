/*
 * Runs the personal tab, which shows either a login form or the user's profile panel, depending on
 * whether a stored user id is empty. Login and profile loading each post a form on an RxJava IO
 * thread and handle the reply on the main thread; a successful login stores the id, swaps the
 * panels and then loads the profile. The profile is stored as a positional string list under the
 * key user_info. After each of these steps the home and learning-centre fragments are refreshed
 * through their static instances. The avatar flow runs from the chooser dialog to the camera
 * (request 2) or the gallery (request 1), then to PreviewActivity (request 3), and ends in
 * onActivityResult; the score screen (request 222) is handled in the same method.
 */
package learn.longjiang.hearttoheart.personal;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import learn.longjiang.hearttoheart.Entity.Get_UserInfo;
import learn.longjiang.hearttoheart.Entity.LoginEntity;
import learn.longjiang.hearttoheart.R;
import learn.longjiang.hearttoheart.Tab;
import learn.longjiang.hearttoheart.config.Get_User_Id_Name;
import learn.longjiang.hearttoheart.config.UrlConfig;
import learn.longjiang.hearttoheart.gx.Set_GX;
import learn.longjiang.hearttoheart.home.FG_home;
import learn.longjiang.hearttoheart.home.Media_Activity;
import learn.longjiang.hearttoheart.home.Study_Score;
import learn.longjiang.hearttoheart.learningcenter.FG_learncenter;
import learn.longjiang.hearttoheart.utils.CheckNetwork;
import learn.longjiang.hearttoheart.utils.GsonUtil;
import learn.longjiang.hearttoheart.utils.No_Click;
import learn.longjiang.hearttoheart.utils.SDPathUtils;
import learn.longjiang.hearttoheart.utils.ToastUtil;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick method serves every clickable view here, and it dispatches on the view id; any new
 * clickable view needs both a setOnClickListener call in initView and a case in that switch.
 */
public class FG_personal extends Fragment implements View.OnClickListener {
    private LinearLayout ll_login, ll_woinfo;
    private Button btn_login, btn_exitlogin;
    private TextView tv_register, tv_name, tv_czmm, tv_bbgx,tv_jifen;
    private LinearLayout ll_wddz, ll_wdsc, ll_xxbb, ll_jfgz, ll_wsxx, ll_zhmm, ll_dqbb,
            ll_xxjf, ll_yszc, ll_fwxy, ll_gywm;
    private EditText et_num, et_pw;
    /**
     * Every preference read and write and every HTTP post in this class goes through this one
     * helper instance.
     */
    private ZhangZhen_ sugarHelper = new ZhangZhen_Impl();
    /**
     * The trimmed phone number and password are copied into these fields on the main thread before
     * ToLogin runs, so the IO-thread subscriber reads settled values instead of touching the
     * EditTexts.
     */
    private String str_num;
    private String str_pw;
    private CircleImageView iv_head;
    /**
     * These are filled inside the JSON callback in onActivityResult and read straight after it to
     * build the Media_Activity intent; they keep their previous values when pagetype is not "3".
     */
    String tiao_type, media_url, media_id, media_title, media_type;
    /**
     * Points at the same cache directory and file name that the camera intent is told to write to,
     * so a successful capture result can be read back from here.
     */
    File temp = new File(SDPathUtils.getCachePath(), "temp.jpg");
    /**
     * Holds the filename parsed from the preview screen's pic_data reply; it is appended to the
     * avatar base URL for Glide.
     */
    private String url_my_header;
    /**
     * Built lazily on the first setImageUrl call and then reused, so only the default image passed
     * on that first call takes effect.
     */
    private DisplayImageOptions options;
    private TextView tv_font_da, tv_font_zhong, tv_font_xiao;
    /**
     * Set on every onCreateView, so it refers to the most recently created view of this fragment;
     * other classes use it to call get_userInfo.
     */
    public static FG_personal instance;
    /**
     * Assigned only when a login succeeds; logout clears the stored preference but not this field.
     */
    private String webuser_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fg_wo, container, false);
        instance = this;
        initView(view);
        // An empty stored id means logged out, which is the value the logout button writes. With
        // an empty id the login form shows; otherwise the profile panel shows and is filled from
        // the network.
        if (Get_User_Id_Name.get_User_Id(getActivity()).equals("")) {
            ll_login.setVisibility(View.VISIBLE);
            ll_woinfo.setVisibility(View.GONE);
        } else {
            ll_login.setVisibility(View.GONE);
            ll_woinfo.setVisibility(View.VISIBLE);
            // When offline with a stored id, the profile panel stays visible but keeps the
            // layout's default name and score, because get_userInfo is skipped.
            if (!CheckNetwork.isNetworkConnected(getActivity())) {
                ToastUtil.showToast(getResources().getString(R.string.error_net));
            } else {
                get_userInfo();
            }
        }
        return view;
    }

    /**
     * Falls back to an empty string if the package lookup fails; the error is logged with an empty
     * tag.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionName;
    }

    private void initView(View view) {
        tv_bbgx = (TextView) view.findViewById(R.id.tv_bbgx);
        // Prefixes the version name, so a versionName of "1.2" is displayed as "v1.2", and a
        // failed lookup shows just "v".
        tv_bbgx.setText("v" + getAppVersionName(getActivity()));
        tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
        iv_head.setOnClickListener(this);
        tv_register = (TextView) view.findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        btn_login = (Button) view.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        btn_exitlogin = (Button) view.findViewById(R.id.btn_exitlogin);
        btn_exitlogin.setOnClickListener(this);
        ll_login = (LinearLayout) view.findViewById(R.id.ll_login);
        ll_woinfo = (LinearLayout) view.findViewById(R.id.ll_woinfo);
        et_num = (EditText) view.findViewById(R.id.et_num);
        et_pw = (EditText) view.findViewById(R.id.et_pw);

        ll_wddz = (LinearLayout) view.findViewById(R.id.ll_wddz);
        ll_wddz.setOnClickListener(this);
        ll_wdsc = (LinearLayout) view.findViewById(R.id.ll_wdsc);
        ll_wdsc.setOnClickListener(this);
        ll_xxbb = (LinearLayout) view.findViewById(R.id.ll_xxbb);
        ll_xxbb.setOnClickListener(this);
        ll_jfgz = (LinearLayout) view.findViewById(R.id.ll_jfgz);
        ll_jfgz.setOnClickListener(this);
        ll_wsxx = (LinearLayout) view.findViewById(R.id.ll_wsxx);
        ll_wsxx.setOnClickListener(this);
        ll_zhmm = (LinearLayout) view.findViewById(R.id.ll_zhmm);
        ll_zhmm.setOnClickListener(this);
        ll_dqbb = (LinearLayout) view.findViewById(R.id.ll_dqbb);
        ll_dqbb.setOnClickListener(this);
        tv_czmm = (TextView) view.findViewById(R.id.tv_czmm);
        tv_czmm.setOnClickListener(this);

        tv_font_xiao = (TextView) view.findViewById(R.id.tv_font_xiao);
        tv_font_xiao.setOnClickListener(this);
        tv_font_zhong = (TextView) view.findViewById(R.id.tv_font_zhong);
        tv_font_zhong.setOnClickListener(this);
        tv_font_da = (TextView) view.findViewById(R.id.tv_font_da);
        tv_font_da.setOnClickListener(this);

        // Highlights the stored font choice. LARGER marks the large label and SMALLER marks the
        // small one; any other value, including the empty string written on logout, marks the
        // medium label.
        if (sugarHelper.sugar_getSharedPreferences(getActivity(),"FONT",0).equals("LARGER")){
            tv_font_da.setTextColor(getResources().getColor(R.color.red_top));
        }else if (sugarHelper.sugar_getSharedPreferences(getActivity(),"FONT",0).equals("SMALLER")){
            tv_font_xiao.setTextColor(getResources().getColor(R.color.red_top));
        }else {
            tv_font_zhong.setTextColor(getResources().getColor(R.color.red_top));
        }

        ll_xxjf = (LinearLayout) view.findViewById(R.id.ll_xxjf);
        ll_xxjf.setOnClickListener(this);
        ll_yszc = (LinearLayout) view.findViewById(R.id.ll_yszc);
        ll_yszc.setOnClickListener(this);
        ll_fwxy = (LinearLayout) view.findViewById(R.id.ll_fwxy);
        ll_fwxy.setOnClickListener(this);
        ll_gywm = (LinearLayout) view.findViewById(R.id.ll_gywm);
        ll_gywm.setOnClickListener(this);

                /*夜间模式*/
        Configuration configuration = getActivity().getResources().getConfiguration();
        // The mask isolates the night bits of uiMode, so the comparison below is not affected by
        // the other mode flags packed into the same int.
        int flag = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // In night mode the four login-form texts are set to grey; otherwise they take the
        // tv_color and black resources.
        if (flag == Configuration.UI_MODE_NIGHT_YES) {
            tv_czmm.setTextColor(Color.GRAY);
            tv_register.setTextColor(Color.GRAY);
            et_num.setTextColor(Color.GRAY);
            et_pw.setTextColor(Color.GRAY);
        } else {
            tv_czmm.setTextColor(getActivity().getResources().getColor(R.color.tv_color));
            tv_register.setTextColor(getActivity().getResources().getColor(R.color.tv_color));
            et_num.setTextColor(getActivity().getResources().getColor(R.color.black));
            et_pw.setTextColor(getActivity().getResources().getColor(R.color.black));
        }
    }


    @Override
    public void onClick(View v) {
        // The double-click guard runs before the network check. Every case below, including font
        // size and local screens such as the privacy page, is therefore blocked while offline.
        if (No_Click.isFastDoubleClick()) {
            return;
        }
        if (!CheckNetwork.isNetworkConnected(getActivity())) {
            ToastUtil.showToast(getResources().getString(R.string.error_net));
            return;
        }
        // A single Intent is prepared for whichever case runs; list_font_choice is only filled by
        // the three font cases.
        Intent intent = new Intent();
        List<String> list_font_choice = new ArrayList<>();
        switch (v.getId()) {
            case R.id.iv_head:
                showSheetDialog();
                break;
            case R.id.tv_register:
                intent.setClass(getActivity(), Activity_Register.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                // Validation runs in order: phone length must be exactly 11 after trimming, then
                // the password must be non-empty, then 6 to 20 characters. For example, a
                // 3-character password fails the third check, an empty one the second, and the
                // phone's characters themselves are not checked.
                if (!(et_num.getText().toString().trim().length() == 11)) {
                    ToastUtil.showToast("请填写正确手机号");
                } else if (et_pw.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast("请输入6-20位密码");
                } else if (!(et_pw.getText().toString().trim().length() >= 6 && et_pw.getText().toString().trim().length() <= 20)) {
                    ToastUtil.showToast("密码为6~20位字母或数字");
                } else {
                    str_num = et_num.getText().toString().trim();
                    str_pw = et_pw.getText().toString().trim();
                    // ToLogin is asynchronous, so the keyboard is hidden below before the server
                    // replies.
                    ToLogin();
                    InputMethodManager imm_menu = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm_menu.hideSoftInputFromWindow(et_num.getWindowToken(), 0);
                    imm_menu.hideSoftInputFromWindow(et_pw.getWindowToken(), 0);
                }
                break;
            case R.id.btn_exitlogin:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle("温馨提示")
                        .setMessage("确定要退出么？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ll_login.setVisibility(View.VISIBLE);
                                ll_woinfo.setVisibility(View.GONE);
                                List<String> list = new ArrayList<>();
                                list.add("");
                                sugarHelper.sugar_setSharedPreferencesEditor(getActivity(), "webuser_id", list);
                                List<String> list_user_info = new ArrayList<>();
                                list_user_info.add("");
                                sugarHelper.sugar_setSharedPreferencesEditor(getActivity(), "user_info", list_user_info);
                                List<String> list_font = new ArrayList<>();
                                list_font.add("");
                                sugarHelper.sugar_setSharedPreferencesEditor(getActivity(), "FONT", list_font);
                                // The other tabs are refreshed only if they have been created; a
                                // null instance is skipped rather than forced.
                                if (FG_home.instance!=null){
                                    FG_home.instance.shuaxinJiFen();
                                }
                                if (FG_learncenter.instance!=null){
                                    FG_learncenter.instance.shuaxin();
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
            case R.id.ll_wddz:
                intent.setClass(getActivity(), Activity_WODE_DZ_SC.class);
                // Both "my likes" and "my collections" open the same activity, and the sc_dz extra
                // ("dz" or "sc") selects which list it shows.
                intent.putExtra("sc_dz", "dz");
                startActivity(intent);
                break;
            case R.id.ll_wdsc:
                intent.setClass(getActivity(), Activity_WODE_DZ_SC.class);
                intent.putExtra("sc_dz", "sc");
                startActivity(intent);
                break;
            case R.id.ll_xxbb:
                intent.setClass(getActivity(), Activity_xxbb.class);
                startActivity(intent);
                break;
            case R.id.ll_jfgz:
                intent.setClass(getActivity(), Activity_jfgz.class);
                startActivity(intent);
                break;
            case R.id.ll_wsxx:
                intent.setClass(getActivity(), Activity_wsxx.class);
                startActivity(intent);
                break;
            // The reset-password text and the account-password row lead to the same screen.
            case R.id.tv_czmm:
            case R.id.ll_zhmm:
                intent.setClass(getActivity(), Activity_czmm.class);
                startActivity(intent);
                break;
            // Each font case colours its own label red, resets the other two to tv_color, and
            // stores a one-element list that initView reads next time.
            case R.id.tv_font_da:
                tv_font_da.setTextColor(getResources().getColor(R.color.red_top));
                tv_font_zhong.setTextColor(getResources().getColor(R.color.tv_color));
                tv_font_xiao.setTextColor(getResources().getColor(R.color.tv_color));
                list_font_choice.add("LARGER");
                sugarHelper.sugar_setSharedPreferencesEditor(getActivity(), "FONT", list_font_choice);
                break;
            case R.id.tv_font_zhong:
                tv_font_da.setTextColor(getResources().getColor(R.color.tv_color));
                tv_font_zhong.setTextColor(getResources().getColor(R.color.red_top));
                tv_font_xiao.setTextColor(getResources().getColor(R.color.tv_color));
                list_font_choice.add("NORMAL");
                sugarHelper.sugar_setSharedPreferencesEditor(getActivity(), "FONT", list_font_choice);
                break;
            case R.id.tv_font_xiao:
                tv_font_da.setTextColor(getResources().getColor(R.color.tv_color));
                tv_font_zhong.setTextColor(getResources().getColor(R.color.tv_color));
                tv_font_xiao.setTextColor(getResources().getColor(R.color.red_top));
                list_font_choice.add("SMALLER");
                sugarHelper.sugar_setSharedPreferencesEditor(getActivity(), "FONT", list_font_choice);
                break;
            case R.id.ll_xxjf:
                intent.setClass(getActivity(), Study_Score.class);
                // Request code 222 is matched in onActivityResult, which reads a news_detail extra
                // from this screen's result.
                startActivityForResult(intent, 222);
                break;
            case R.id.ll_yszc:
                intent.setClass(getActivity(), Activity_yszc.class);
                startActivity(intent);
                break;
            case R.id.ll_fwxy:
                intent.setClass(getActivity(), Activity_fwxy.class);
                startActivity(intent);
                break;
            case R.id.ll_gywm:
                intent.setClass(getActivity(), Activity_gywm.class);
                startActivity(intent);
                break;
            case R.id.ll_dqbb:
                // The update checker is built with the version URL formed from Url_root plus
                // version and started through hello().
                Set_GX set_gx = new Set_GX(getActivity(), null, UrlConfig.Url_root + UrlConfig.version);
                set_gx.hello();
                break;
        }
    }

    /**
     * Posts phone and password from the IO scheduler and handles the reply on the main thread.
     * Success is decided by an exact match of the server message against the success text; any
     * other message is shown as a toast. An exception thrown while parsing in the first consumer
     * is routed by RxJava to the error consumer, so a malformed reply shows the network error
     * toast.
     */
    private void ToLogin() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Map<String, String> map = new HashMap<>();
                map.put("phone", str_num);
                map.put("password", str_pw);
                String result_data = sugarHelper.sugar_HttpPost(UrlConfig.CompleteUrl + UrlConfig.login, map);
                // A null response (the request failed) goes to the error consumer, which shows
                // the network error and leaves the views unchanged.
                if (result_data != null) {
                    emitter.onNext(result_data);
                } else {
                    emitter.onError(new IOException("no reply"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        LoginEntity loginEntity = GsonUtil.parseJsonWithGson(result, LoginEntity.class);
                        if (loginEntity.getData().getMsg().equals("登录成功")) {
                            // The id is stored before get_userInfo runs, because that method takes
                            // the id from Get_User_Id_Name rather than from this field.
                            webuser_id = loginEntity.getData().getWebuser_id();
                            List<String> list = new ArrayList<>();
                            list.add(webuser_id);
                            sugarHelper.sugar_setSharedPreferencesEditor(getActivity(), "webuser_id", list);
                            ll_login.setVisibility(View.GONE);
                            ll_woinfo.setVisibility(View.VISIBLE);
                            if (FG_home.instance!=null){
                                FG_home.instance.shuaxinList();
                            }
                            get_userInfo();
                            // The inputs are cleared only on success; a rejected login leaves them
                            // in place for another try.
                            et_num.setText("");
                            et_pw.setText("");
                        } else {
                            ToastUtil.showToast(loginEntity.getData().getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showToast(getResources().getString(R.string.error_net));
                    }
                });
    }

    /**
     * Public so other classes can reload the profile through instance. A state of 1 counts as
     * success. The name and score are then shown, and the profile is saved as a positional list
     * whose index meanings are given by the comments beside each add.
     */
    public void get_userInfo() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Map<String, String> map = new HashMap<>();
                // The id is read on the IO thread at subscribe time, so it reflects whatever was
                // stored just before the call.
                map.put("webuser_id", Get_User_Id_Name.get_User_Id(getActivity()));
                String result_data = sugarHelper.sugar_HttpPost(UrlConfig.CompleteUrl + UrlConfig.getuserinfo, map);
                if (result_data != null) {
                    emitter.onNext(result_data);
                } else {
                    emitter.onError(new IOException("no reply"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        Get_UserInfo get_userInfo = GsonUtil.parseJsonWithGson(result, Get_UserInfo.class);
                        if (get_userInfo.getData().getState() == 1) {
                            tv_name.setText(get_userInfo.getData().getName());
                            // Appending "" selects the CharSequence overload of setText; if the
                            // score is an int, setText(int) would treat it as a resource id.
                            tv_jifen.setText(get_userInfo.getData().getJifen()+"");
                            List<String> list_user_info = new ArrayList<>();
                            // The list holds exactly 15 entries, indexes 0 to 14, and readers
                            // fetch them by position. Inserting an entry anywhere but the end
                            // shifts every later index, so the score moves from index 9 and the
                            // affiliation id from index 14.
                            list_user_info.add(String.valueOf(get_userInfo.getData().getAge())); // 0 年龄
                            list_user_info.add(get_userInfo.getData().getGender()); // 性别
                            list_user_info.add(get_userInfo.getData().getZhicheng()); // 职称
                            list_user_info.add(get_userInfo.getData().getZhiwu()); // 职务
                            list_user_info.add(get_userInfo.getData().getJob_exp());// 工作经历
                            list_user_info.add(get_userInfo.getData().getStudy_exp());// 学习经历
                            list_user_info.add(get_userInfo.getData().getDanwei());// 工作单位
                            list_user_info.add(get_userInfo.getData().getPolitics_state());// 政治面貌
                            list_user_info.add(get_userInfo.getData().getName());// 姓名
                            list_user_info.add(String.valueOf(get_userInfo.getData().getJifen()));// 积分
                            list_user_info.add(get_userInfo.getData().getXueli());// 学历
                            list_user_info.add(get_userInfo.getData().getXuewei());// 学位
                            list_user_info.add(get_userInfo.getData().getSuoshu_n());// 所属
                            list_user_info.add(get_userInfo.getData().getShenfen());// 身份
                            list_user_info.add(get_userInfo.getData().getSuoshu());// 所属id
                            sugarHelper.sugar_setSharedPreferencesEditor(getActivity(), "user_info", list_user_info);
                            // The other tabs are refreshed only after user_info is saved, so they
                            // read the new values.
                            if (FG_home.instance!=null){
                                FG_home.instance.shuaxinJiFen();
                            }
                            if (FG_learncenter.instance!=null){
                                FG_learncenter.instance.shuaxin();
                            }
                        }else {
                            ToastUtil.showToast("获取用户信息失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The same toast covers a failed request and any exception thrown while
                        // parsing in the first consumer.
                        ToastUtil.showToast("获取用户信息失败");
                    }
                });
    }

    /**
     * Shows a full-width bottom menu with camera, gallery and cancel buttons; each button either
     * dismisses it or starts an activity for result.
     */
    private void showSheetDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.sp_photo_choose_dialog, null);
        Button btn_take_photo, btn_pick_photo, btn_cancel;
        final Dialog dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The window's y offset is set to the full display height, and onWindowAttributesChanged
        // applies these values together with the full width and wrap-content height.
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        btn_take_photo = (Button) view.findViewById(R.id.btn_to_camera);
        btn_pick_photo = (Button) view.findViewById(R.id.btn_to_photo);
        btn_cancel = (Button) view.findViewById(R.id.btn_to_cancel);
        btn_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The three permissions are checked one at a time. Each missing one triggers a
                // request and a return, so the user has to tap again after granting it. The
                // requests go through the activity, so their results reach its
                // onRequestPermissionsResult rather than this fragment's onActivityResult, and
                // sharing code 222 with the score screen does not collide.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 222);
                    return;
                }
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
                    return;
                }
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 222);
                    return;
                }
                final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // Below Android N a file Uri is passed. From N on, a file Uri in an intent throws
                // FileUriExposedException, so a FileProvider content Uri is used with a read
                // grant; its authority must match the provider declared in the manifest.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SDPathUtils.getCachePath(), "temp.jpg")));
                    startActivityForResult(intent, 2);
                } else {
                    Uri contentUri = FileProvider.getUriForFile(getActivity(), "learn.longjiang.hearttoheart.fileprovider", new File(SDPathUtils.getCachePath(), "temp.jpg"));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                    startActivityForResult(intent, 2);
                }
            }
        });
        btn_pick_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only write storage is checked here. The dialog stays open when the permission is
                // missing and is dismissed only once the gallery is about to start.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
                    return;
                }
                dialog.dismiss();
                // The picker returns the chosen image's Uri in data.getData(), which
                // onActivityResult passes on under request code 1.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, 1);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Both the camera and the gallery paths end here; PreviewActivity's result comes back under
     * request code 3 and is handled by setPicToView plus the pic_data branch.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent(getActivity(), PreviewActivity.class);
        intent.setDataAndType(uri, "image/*");
        startActivityForResult(intent, 3);
    }

    /**
     * Holds the name of the last saved avatar copy, of the form <current millis>.JPEG, so each
     * save writes a new file instead of overwriting the previous one.
     */
    private String localImg = "";

    private void setPicToView(Intent picdata) {
        byte[] mContent = picdata.getByteArrayExtra("bitmap");
        // decodeByteArray returns null for bytes it cannot decode, and in that case nothing is
        // saved or shown.
        Bitmap photo = BitmapFactory.decodeByteArray(mContent, 0, mContent.length);
        localImg = System.currentTimeMillis() + ".JPEG";
        if (photo != null) {
            SDPathUtils.saveBitmap(photo, localImg);
            Log.e("本地图片绑定", SDPathUtils.getCachePath() + localImg + "");
            setImageUrl(iv_head, "file://" + SDPathUtils.getCachePath() + localImg + "", R.mipmap.logo_login);
        }
    }

    public void setImageUrl(ImageView iv, String path, int intDefaultImg) {
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    // 设置图片在下载期间显示的图片
                    .showImageOnLoading(intDefaultImg)
                    // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageForEmptyUri(intDefaultImg)
                    // 设置图片加载或解码过程中发生错误显示的图片
                    .showImageOnFail(intDefaultImg)
                            // 设置下载的图片是否缓存在内存中
                    .cacheInMemory(true)
                            // 设置下载的图片是否缓存在SD卡中
                    .cacheOnDisk(true)
                            // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .considerExifParams(true)
                            // 设置图片以如何的编码方式显示
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();// 构建完成
        }

        // Loads through the shared ImageLoader singleton with the cached options, using the
        // default image while loading, for an empty Uri and on failure.
        ImageLoader.getInstance().displayImage(path, iv, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base call runs first; every request code this fragment uses is then checked
        // independently below.
        super.onActivityResult(requestCode, resultCode, data);

        // The score screen's news_detail JSON decides where to go. pagetype "3" opens
        // Media_Activity with the four media fields, and any other value is parsed as an int tab
        // index, so "2" calls Click_Tab(2).
        if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            String news_detail = data.getStringExtra("news_detail");
            if (news_detail != null) {
                try {
                    // The check below reads tiao_type straight after this call, so it depends on
                    // the callback having assigned it by then.
                    sugarHelper.sugar_getJson_ONE(news_detail, new ZhangZhen_.sugar_JsonCallback() {
                        @Override
                        public void sugar_getJSON(JSONObject result) throws JSONException {
                            tiao_type = result.getString("pagetype");
                            if (tiao_type.equals("3")) {
                                media_url = result.getString("media_url");
                                media_id = result.getString("_id");
                                media_title = result.getString("title");
                                media_type = result.getString("click_temp");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tiao_type.equals("3")) {
                    Intent intent = new Intent();
                    intent.putExtra("media_url", media_url);
                    intent.putExtra("media_id", media_id);
                    intent.putExtra("media_title", media_title);
                    intent.putExtra("media_type", media_type);
                    intent.setClass(getActivity(), Media_Activity.class);
                    startActivity(intent);
                } else {
                    Tab.instance.Click_Tab(Integer.valueOf(tiao_type));
                }
            }
        }

        // Request 1 is the gallery pick; its content Uri goes directly to the preview screen.
        if (requestCode == 1 && null != data) {
            startPhotoZoom(data.getData());
        } else if (requestCode == 2) {
            // The camera writes its picture to the EXTRA_OUTPUT file, so RESULT_OK with a null
            // data Intent is treated as the success case and the picture is read back from temp.
            // A cancelled capture, or a non-null Intent, is treated as cancelled.
            if (resultCode == Activity.RESULT_OK && data == null) {
                startPhotoZoom(Uri.fromFile(temp));
            } else {
                ToastUtil.showToast("取消相机");
            }
        } else if (requestCode == 3 && null != data) {
            // The saved local bitmap is shown first. If the preview also returned pic_data, Glide
            // then loads the server avatar into the same view.
            setPicToView(data);
            String pic_data = data.getStringExtra("pic_data");
            if (pic_data != null) {
                try {
                    sugarHelper.sugar_getJson_ONE(pic_data, new ZhangZhen_.sugar_JsonCallback() {
                        @Override
                        public void sugar_getJSON(JSONObject result) throws JSONException {
                            url_my_header = result.getString("filename");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The avatar URL is Macth_Urlroot plus Url_avatar plus the returned filename.
                Glide.with(getActivity()).load(UrlConfig.Macth_Urlroot + UrlConfig.Url_avatar + url_my_header).into(iv_head);
            }
        }
    }
}
